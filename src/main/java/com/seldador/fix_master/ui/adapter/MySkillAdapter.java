/*
 * Lists SkillBean entries, each showing a name, a star score with a matching rating bar, a remark
 * and a review count. Tapping the content area opens SkillCommentActivity for that skill's name
 * and masterSkillId. Tapping the menu view passes the row position to the PositionListener set by
 * setMenuListener.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.MySkillListBean.SkillBean;
import com.seldador.fix_master.listener.PositionListener;
import com.seldador.fix_master.ui.person.SkillCommentActivity;
import com.seldador.fix_master.utils.CommonUtils;

import java.util.List;

/**
 * 我的技能列表
 */
public class MySkillAdapter extends RecyclerListAdapter<SkillBean> {

    /**
     * May be null. It is read only at click time, so it can be set after rows are already bound.
     */
    private PositionListener menuListener;

    public MySkillAdapter(List<SkillBean> list) {
        super(list);
    }

    public void setMenuListener(PositionListener menuListener) {
        this.menuListener = menuListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is cached from the first parent's context and kept for later rows.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());

        }

        return new Holder(inflater.inflate(R.layout.item_my_skill, parent, false));
    }

    public class Holder extends BaseViewHolder<SkillBean> {

        @Bind(R.id.content)
        View content;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.score)
        TextView score;
        @Bind(R.id.desc)
        TextView desc;
        @Bind(R.id.comments)
        TextView comments;
        @Bind(R.id.rate_score)
        RatingBar rate_score;
        @Bind(R.id.menu)
        View menu;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, @NonNull final SkillBean skill) {
            title.setText(skill.name);

            // A negative star value shows 5 points and a full rating bar, with a fixed text
            // instead of the review count. Otherwise the real value is shown: star 4 with
            // serviceCount 12 gives "4分", "查看评价(12)" and a rating of 4.0. A star of 0 is not
            // negative, so it shows 0.
            if (skill.star < 0) {
                score.setText("5分");
                comments.setText("参评星不足");
                rate_score.setRating(5f);
            } else {
                score.setText(skill.star + "分");
                comments.setText("查看评价(" + skill.serviceCount + ")");
                rate_score.setRating((float) skill.star);
            }

            desc.setText(skill.remark);
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CommonUtils.startActivityWithLogin(v.getContext(), SkillCommentActivity.class, SkillCommentActivity.newArguments(skill.name, skill.masterSkillId));
                }
            });
            // The listener is set on each bind, so it reports the position of the row the holder
            // now shows. Nothing happens if no listener is set.
            menu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (menuListener != null) {
                        menuListener.onPosition(position);
                    }
                }
            });
        }
    }
}
