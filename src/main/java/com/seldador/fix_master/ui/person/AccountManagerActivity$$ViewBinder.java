/*
 * Binds AccountManagerActivity to its layout for ButterKnife: bind looks up each view by id in
 * source, stores five of them in the activity's fields, and attaches debounced click listeners
 * that call changePwd, changePhone, changeWeixin and changeQQ. unbind nulls those five fields
 * again, and the click listeners stay on the views.
 */
package com.seldador.fix_master.ui.person;

import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.seldador.fix_master.R;

public class AccountManagerActivity$$ViewBinder<T extends com.seldador.fix_master.ui.person.AccountManagerActivity> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.tv_phone, "field 'mTvPhone'");
        target.mTvPhone = finder.castView(view, R.id.tv_phone, "field 'mTvPhone'");
        // The reset-password view both fills mTvPwd and triggers changePwd, so one lookup serves
        // the field and the listener.
        view = finder.findRequiredView(source, R.id.tv_reset_pwd, "field 'mTvPwd' and method 'changePwd'");
        target.mTvPwd = finder.castView(view, R.id.tv_reset_pwd, "field 'mTvPwd'");
        // ButterKnife's DebouncingOnClickListener drops rapid repeat taps, so a quick double tap
        // runs changePwd only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePwd();
            }
        });
        view = finder.findRequiredView(source, R.id.divider_reset_pwd, "field 'divider'");
        target.divider = view;
        view = finder.findRequiredView(source, R.id.tv_wx, "field 'mTvWeixin'");
        target.mTvWeixin = finder.castView(view, R.id.tv_wx, "field 'mTvWeixin'");
        view = finder.findRequiredView(source, R.id.tv_qq, "field 'mTvQQ'");
        target.mTvQQ = finder.castView(view, R.id.tv_qq, "field 'mTvQQ'");
        // The three group views are looked up only to attach listeners. No field keeps them, which
        // is why unbind does not touch them.
        view = finder.findRequiredView(source, R.id.group_change_phone, "method 'changePhone'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changePhone();
            }
        });
        view = finder.findRequiredView(source, R.id.group_change_wx, "method 'changeWeixin'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeWeixin();
            }
        });
        view = finder.findRequiredView(source, R.id.group_change_qq, "method 'changeQQ'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.changeQQ();
            }
        });
    }

    @Override
    public void unbind(T target) {
        target.mTvPhone = null;
        target.mTvPwd = null;
        target.divider = null;
        target.mTvWeixin = null;
        target.mTvQQ = null;
    }
}
