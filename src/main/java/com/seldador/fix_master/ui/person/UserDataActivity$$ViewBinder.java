/*
 * Attaches the profile screen's views to an activity and connects its tappable rows to its
 * handlers. bind fills the six display fields from views found in the given source and sets a
 * click listener on each of the six row groups. unbind clears the six fields again. The tapped
 * views are the row groups, not the text views inside them, so a tap anywhere on a row reaches the
 * handler.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.makeramen.roundedimageview.RoundedImageView;
import com.seldador.fix_master.R;

public class UserDataActivity$$ViewBinder<T extends UserDataActivity> implements ButterKnife.ViewBinder<T> {
    /**
     * Each findRequiredView call looks up one id in source, and each castView call converts the
     * result to the field's type. The description string names the field or method in the error
     * ButterKnife raises when that id is absent from the layout. A layout that lacks any of these
     * ids therefore makes bind fail before the rest of the wiring runs.
     */
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        // Each view is fetched and then cast in two steps, so a view of the wrong type is reported
        // against the field it was meant for.
        view = finder.findRequiredView(source, R.id.iv_user_avater, "field 'mIvUserAvater'");
        target.mIvUserAvater = finder.castView(view, R.id.iv_user_avater, "field 'mIvUserAvater'");
        view = finder.findRequiredView(source, R.id.tv_nickname, "field 'mTvNickName'");
        target.mTvNickName = finder.castView(view, R.id.tv_nickname, "field 'mTvNickName'");
        view = finder.findRequiredView(source, R.id.tv_sex, "field 'mTvSex'");
        target.mTvSex = finder.castView(view, R.id.tv_sex, "field 'mTvSex'");
        view = finder.findRequiredView(source, R.id.tv_birth, "field 'mTvBirth'");
        target.mTvBirth = finder.castView(view, R.id.tv_birth, "field 'mTvBirth'");
        view = finder.findRequiredView(source, R.id.tv_auth_state, "field 'mTvAuthState'");
        target.mTvAuthState = finder.castView(view, R.id.tv_auth_state, "field 'mTvAuthState'");
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
        target.mTvPhone = finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
        view = finder.findRequiredView(source, R.id.group_avater, "method 'chooseAvater'");
        // DebouncingOnClickListener drops a second click that arrives in quick succession, so a
        // double tap does not open the same picker or screen twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseAvater();
            }
        });
        view = finder.findRequiredView(source, R.id.group_nickname, "method 'chooseName'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseName();
            }
        });
        view = finder.findRequiredView(source, R.id.group_sex, "method 'chooseSex'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseSex();
            }
        });
        view = finder.findRequiredView(source, R.id.group_birth, "method 'chooseBirth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.chooseBirth();
            }
        });
        view = finder.findRequiredView(source, R.id.group_auth, "method 'doAuth'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.doAuth();
            }
        });
        view = finder.findRequiredView(source, R.id.group_phone, "method 'choosePhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.choosePhone();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mIvUserAvater = null;
        target.mTvNickName = null;
        target.mTvSex = null;
        target.mTvBirth = null;
        target.mTvAuthState = null;
        target.mTvPhone = null;
    }
}
