/*
 * Shows comments on a skill. Each row has the author's avatar and name, the time, the score as
 * text and as stars, the comment text, a horizontal strip of pictures and any reply comments. At
 * most one row at a time has its replies expanded: expandedPosition records it, and tapping hide
 * toggles it and rebinds every row. Each picture strip gets its own PicListAdapter. Tapping a
 * picture starts ImageActivity on that picture through CommonUtils.startActivityWithLogin.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.OrderCommentListBean;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.ui.common.ImageActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.TextHelper;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class SkillCommentItemListAdapter extends RecyclerListAdapter<OrderCommentListBean.OrderCommentBean> {

    /**
     * Vertical padding in pixels around content, set from 10 dp on the first onCreateViewHolder.
     */
    private int padding;

    //保存当前展开的position
    private int expandedPosition = -1;

    public SkillCommentItemListAdapter(List<OrderCommentListBean.OrderCommentBean> items) {
        super(items);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
            padding = CommonUtils.dpToPixels(parent.getContext(), 10.0F);
        }
        return new Holder(inflater.inflate(R.layout.item_skill_comment_item, parent, false));
    }

    public class Holder extends BaseViewHolder<OrderCommentListBean.OrderCommentBean> {

        @Bind(R.id.avater)
        CircleImageView avater;
        @Bind(R.id.name)
        TextView name;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.score)
        TextView score;
        @Bind(R.id.rate)
        RatingBar rate;
        @Bind(R.id.content)
        TextView content;
        @Bind(R.id.imgs)
        RecyclerView imgs;
        @Bind(R.id.comments)
        TextView comments;
        @Bind(R.id.hide)
        TextView hide;

        public Holder(View view) {
            super(view);
        }

        @Override
        public void bind(final int position, @NonNull final OrderCommentListBean.OrderCommentBean item) {
            ImageLoader.loadAvatarAlt(avater, item.userPic, 0);
            name.setText(item.userName);
            time.setText(item.createTime);
            // The score is shown as text, so 4 gives 4分, and the same value drives the RatingBar.
            score.setText(TextHelper.concat(String.valueOf(item.score), "分"));
            rate.setRating(item.score);
            content.setText(item.content);
            if (CommonUtils.isListEmpty(item.getPics())) {
                imgs.setVisibility(View.GONE);
            } else {
                imgs.setVisibility(View.VISIBLE);
                // A new layout manager and adapter are set on every bind, so a recycled row always
                // shows this item's pictures.
                imgs.setLayoutManager(new WrapContentLinearLayoutManager(
                        imgs.getContext(), LinearLayoutManager.HORIZONTAL, false));
                PicListAdapter adapter = new PicListAdapter(item.getPics());
                // The listener captures item, so the viewer opens on this comment's own pictures,
                // starting at the tapped index.
                adapter.setOnPicClickListener(new ItemClickListener() {
                    @Override
                    public void onItemClick(int index) {
                        //进入照片浏览
                        CommonUtils.startActivityWithLogin(imgs.getContext(), ImageActivity.class,
                                ImageActivity.buildArguments(item.getPics(), index));
                    }
                });
                imgs.setAdapter(adapter);
            }
            //评论信息
            if (CommonUtils.isListEmpty(item.comments)) {
                // Without replies, content gets padding above and below. With replies the bottom
                // padding is dropped so comments sits directly under it.
                content.setPadding(0, padding, 0, padding);
                comments.setVisibility(View.GONE);
                hide.setVisibility(View.GONE);
            } else {
                content.setPadding(0, padding, 0, 0);
                comments.setVisibility(View.VISIBLE);
                hide.setVisibility(View.VISIBLE);
                //判断评论是否展开显示
                if (expandedPosition == position) {
                    // The expanded row gets getLimitText(true) and the label 收起; every other row
                    // gets getLimitText(false).
                    comments.setText(item.getLimitText(true));
                    hide.setText("收起");
                } else {
                    comments.setText(item.getLimitText(false));
                    // hide shows how many replies are hidden, so 3 gives 已隐藏3条. When none are
                    // hidden the toggle is removed from the row.
                    if (item.getHideCount() > 0) {
                        hide.setText("已隐藏" + item.getHideCount() + "条");
                    } else {
                        hide.setVisibility(View.GONE);
                    }
                }
            }
            // The listener is attached even when hide is gone. Tapping the expanded row again
            // collapses it, and tapping another row moves the expansion there.
            hide.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //判断评论是否展开显示
                    if (expandedPosition == position) {
                        expandedPosition = -1;
                    } else {
                        expandedPosition = position;
                    }
                    // A full refresh is needed because the row that was expanded before must
                    // collapse too.
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Builds replier, a grey 回复, then target as one HTML string with both names in green,
         * followed by content, and parses it with Html.fromHtml.
         */
        private Spanned formatReply(String replier, String target, String content) {
            StringBuilder builder = new StringBuilder();
            builder.append("<font color='#1abd88'>")
                    .append(replier)
                    .append("</font>")
                    .append("<font color='#999999'>回复</font>");
            builder.append("<font color='#1abd88'>")
                    .append(target)
                    .append("</font>")
                    .append(content);
            return Html.fromHtml(builder.toString());
        }
    }
}
