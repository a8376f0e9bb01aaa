/*
 * Lists master levels in a RecyclerView, one row per level with its picture, name, upgrade
 * condition and, when present, a reward section. The row for the current level is marked selected
 * and its name gets a green suffix. Both the condition and reward texts come from the level bean
 * as HTML, chosen by whether the row is the current level.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.MasterLevelBean;
import com.seldador.fix_master.utils.ImageLoader;

import java.util.List;

public class LevelListAdapter extends RecyclerListAdapter<MasterLevelBean.LevelBean> {

    public LevelListAdapter(List<MasterLevelBean.LevelBean> data) {
        super(data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return new Holder(inflater.inflate(R.layout.item_master_level, parent, false));
    }


    public class Holder extends BaseViewHolder<MasterLevelBean.LevelBean> {
        @Bind(R.id.group)
        View group;
        @Bind(R.id.img)
        ImageView img;
        @Bind(R.id.level)
        TextView level;
        @Bind(R.id.update_condition)
        TextView update_condition;
        @Bind(R.id.divider2)
        View divider2;
        @Bind(R.id.reward)
        View reward;
        @Bind(R.id.reward_desc)
        TextView reward_desc;

        public Holder(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, MasterLevelBean.LevelBean item) {
            // Selection and label are set in both branches because the holder can be reused for a
            // row with the other islevel value.
            if (item.islevel) {
                group.setSelected(true);
                level.setText(buildCurrentLevelLabel(item.levelName));
            } else {
                group.setSelected(false);
                level.setText(item.levelName);
            }
            ImageLoader.loadUrl(img, item.levelPic);
            // getUpdateText receives true only for the current-level row, as getRewardText does.
            update_condition.setText(Html.fromHtml(item.getUpdateText(item.islevel)));
            String rewardText = item.getRewardText(item.islevel);
            // The reward description, its divider and the reward view are shown or hidden
            // together; a null or empty reward text hides all three.
            if (!TextUtils.isEmpty(rewardText)) {
                reward_desc.setVisibility(View.VISIBLE);
                divider2.setVisibility(View.VISIBLE);
                reward.setVisibility(View.VISIBLE);
                reward_desc.setText(Html.fromHtml(rewardText));
            } else {
                reward_desc.setVisibility(View.GONE);
                divider2.setVisibility(View.GONE);
                reward.setVisibility(View.GONE);
            }
        }

        private Spanned buildCurrentLevelLabel(String level) {
            // Appends three non-breaking spaces and a green (当前等级) tag after the level name; the
            // name itself goes into the HTML unescaped.
            return Html.fromHtml(level + "<font color='#1abd88'>&nbsp;&nbsp;&nbsp;(当前等级)</font>");
        }

    }
}
