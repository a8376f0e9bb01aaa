/*
 * Shows system messages in one of three row layouts, chosen per bean by getItemViewType. A tapped
 * unread row has its position recorded in pendingReadPositions, which hides its dot without
 * changing the bean. getUnreadIds turns those positions into an id list for the caller, and
 * replaceAll or clearPendingReads empties them. Because the entries are positions in the current
 * list, getUnreadIds has to be read before the list is replaced.
 */
package com.seldador.fix_master.ui.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.seldador.fix_master.AppData;
import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseViewHolder;
import com.seldador.fix_master.base.RecyclerListAdapter;
import com.seldador.fix_master.bean.MsgListBean.MsgBean;
import com.seldador.fix_master.ui.MainActivity;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.ui.user.AuthUserActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 系统消息
 */
public class MsgAdapter extends RecyclerListAdapter<MsgBean> {

    /**
     * Each view type maps to its own layout and holder: 1 to item_msg_1 and Holder1, 2 to
     * item_msg_2 and Holder2, 3 to item_msg_3 and Holder3.
     */
    public static final int VIEW_TYPE_1 = 1;
    public static final int VIEW_TYPE_2 = 2;
    public static final int VIEW_TYPE_3 = 3;
    /**
     * Holds the adapter positions of rows tapped while unread, in tap order. markRead keeps each
     * position in it at most once.
     */
    private ArrayList<Integer> pendingReadPositions = new ArrayList<>();
    /**
     * Holds 10dp in pixels and is set when onCreateViewHolder first runs. Until then it is 0.
     */
    private int dotMarginPx;

    public MsgAdapter(List<MsgBean> list) {
        super(list);
    }

    @Override
    public void replaceAll(List<MsgBean> list) {
        super.replaceAll(list);
        // The list is cleared after the new list is in place, so no old position points into the
        // new items.
        pendingReadPositions.clear();
    }

    /**
     * Dropping the pending positions and redrawing brings the dot back on every row whose bean
     * still has isRead other than 1.
     */
    public void clearPendingReads() {
        pendingReadPositions.clear();
        notifyDataSetChanged();
    }

    /**
     * Joins the ids of the pending rows with commas in tap order. For example, taps on positions 3
     * and then 0, holding ids 17 and 5, give "17,5". With nothing pending the builder stays empty.
     */
    public String getUnreadIds() {
        StringBuilder builder = new StringBuilder();
        for (Integer position : pendingReadPositions) {
            if (builder.length() > 0) {
                builder.append(",");
            }
            builder.append(getItem(position).id);
        }
        return builder.toString();
    }

    @Override
    public int getItemViewType(int position) {
        MsgBean bean = getItem(position);
        if (bean.type == 1) {
            if (bean.isAuthInfo()) {
                return VIEW_TYPE_1;
            } else if (!TextUtils.isEmpty(bean.title)) {
                return VIEW_TYPE_2;
            }
            return VIEW_TYPE_3;
        }
        if (!TextUtils.isEmpty(bean.title)) {
            return VIEW_TYPE_1;
        }
        return VIEW_TYPE_3;
    }

    private void markRead(int position, MsgBean item, View unreadDot) {
        // The bean's isRead is left unchanged, so the row's read look comes only from
        // pendingReadPositions. A row tapped again is not added again.
        if (item.isRead != 1 && !pendingReadPositions.contains(position)) { //标记为已读
            pendingReadPositions.add(position);
            // The tapped row's dot is hidden right away. The full rebind that follows also resets
            // its margin through the pendingReadPositions check in bind.
            unreadDot.setVisibility(View.INVISIBLE);
            notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // inflater and dotMarginPx are set together from the first parent's context, so both are
        // ready before any holder binds.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
            dotMarginPx = CommonUtils.dpToPixels(parent.getContext(), 10.0F);
        }

        if (type == VIEW_TYPE_1) {
            return new Holder1(inflater.inflate(R.layout.item_msg_1, parent, false));
        } else if (type == VIEW_TYPE_2) {
            return new Holder2(inflater.inflate(R.layout.item_msg_2, parent, false));
        } else if (type == VIEW_TYPE_3) {
            return new Holder3(inflater.inflate(R.layout.item_msg_3, parent, false));
        }

        // Null is returned for any other type, which getItemViewType never produces.
        return null;
    }

    public class Holder1 extends BaseViewHolder<MsgBean> {

        @Bind(R.id.group_wrap)
        View group_wrap;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.iv_new)
        ImageView unreadDot;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.content)
        TextView content;

        public Holder1(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, @NonNull MsgBean bean) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markRead(position, bean, unreadDot);

                    if (bean.isAuthError() && AppData.isAuthFailed()) {
                        CommonUtils.startActivityWithLogin(itemView.getContext(), AuthUserActivity.class, AuthUserActivity.buildArguments(AuthUserActivity.MODE_EDIT));
                    } else if (bean.isAuthSuccess() && AppData.isAuthenticated()) {
                        CommonUtils.startActivityWithLogin(itemView.getContext(), MainActivity.class, MainActivity.createGoOrderBundle());
                    } else if (bean.orderId > 0) {
                        CommonUtils.startActivityWithLogin(root.getContext(), OrderDetailActivity.class, OrderDetailActivity.buildArguments(0, bean.orderId));
                    }
                }
            });

            // This cast throws unless group_wrap's parent is a FrameLayout.
            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) group_wrap.getLayoutParams();
            // Every branch sets both the dot and the margin, because a recycled holder keeps
            // whatever state its last row left. A read bean and a pending position look the same;
            // only an untouched unread row shows the dot and moves the wrapper right by
            // dotMarginPx.
            if (bean.isRead == 1) {
                unreadDot.setVisibility(View.INVISIBLE);
                layoutParams.leftMargin = 0;
            } else if (pendingReadPositions.contains(position)) {
                unreadDot.setVisibility(View.INVISIBLE);
                layoutParams.leftMargin = 0;
            } else {
                unreadDot.setVisibility(View.VISIBLE);
                layoutParams.leftMargin = dotMarginPx;
            }
            // The margin only takes effect once the changed params are set back on the view.
            group_wrap.setLayoutParams(layoutParams);

            time.setText(bean.createTime);
            title.setText(bean.title);
            content.setText(bean.content);
        }
    }

    //开工通知
    public class Holder2 extends BaseViewHolder<MsgBean> {

        @Bind(R.id.group_wrap)
        View group_wrap;
        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.dot)
        ImageView unreadDot;
        @Bind(R.id.title)
        TextView title;
        @Bind(R.id.content)
        TextView content;
        @Bind(R.id.work_time)
        TextView workTime;
        @Bind(R.id.more)
        View more;

        public Holder2(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, @NonNull MsgBean bean) {
            root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markRead(position, bean, unreadDot);

                    if (bean.orderId > 0) {
                        CommonUtils.startActivityWithLogin(root.getContext(), OrderDetailActivity.class, OrderDetailActivity.buildArguments(0, bean.orderId));
                    }
                }
            });

            final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) group_wrap.getLayoutParams();
            if (bean.isRead == 1) {
                unreadDot.setVisibility(View.INVISIBLE);
                layoutParams.leftMargin = 0;
            } else if (pendingReadPositions.contains(position)) {
                unreadDot.setVisibility(View.INVISIBLE);
                layoutParams.leftMargin = 0;
            } else {
                unreadDot.setVisibility(View.VISIBLE);
                layoutParams.leftMargin = dotMarginPx;
            }
            group_wrap.setLayoutParams(layoutParams);

            time.setText(bean.createTime);
            title.setText(bean.title);
            content.setText(bean.content);
            // The start-time text is the fixed label followed by bean.repairTime.
            workTime.setText(TextHelper.concat("开工时间：", bean.repairTime));
        }
    }

    public class Holder3 extends BaseViewHolder<MsgBean> {

        @Bind(R.id.time)
        TextView time;
        @Bind(R.id.dot)
        ImageView unreadDot;
        @Bind(R.id.content)
        TextView content;

        public Holder3(View itemView) {
            super(itemView);
        }

        @Override
        public void bind(int position, @NonNull MsgBean bean) {
            this.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    markRead(position, bean, unreadDot);
                    if (bean.orderId > 0) {
                        CommonUtils.startActivityWithLogin(root.getContext(), OrderDetailActivity.class, OrderDetailActivity.buildArguments(0, bean.orderId));
                    } else if (bean.isAuthError() && AppData.isAuthFailed()) {
                        CommonUtils.startActivityWithLogin(itemView.getContext(), AuthUserActivity.class, AuthUserActivity.buildArguments(AuthUserActivity.MODE_EDIT));
                    } else if (bean.isAuthSuccess() && AppData.isAuthenticated()) {
                        CommonUtils.startActivityWithLogin(itemView.getContext(), MainActivity.class, MainActivity.createGoOrderBundle());
                    }
                }
            });

            // The unread indent moves content itself, since this layout has no wrapper view.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) content.getLayoutParams();
            if (bean.isRead == 1) {
                unreadDot.setVisibility(View.INVISIBLE);
                layoutParams.leftMargin = 0;
            } else if (pendingReadPositions.contains(position)) {
                unreadDot.setVisibility(View.INVISIBLE);
                layoutParams.leftMargin = 0;
            } else {
                unreadDot.setVisibility(View.VISIBLE);
                layoutParams.leftMargin = dotMarginPx;
            }

            content.setLayoutParams(layoutParams);
            time.setText(bean.createTime);
            content.setText(bean.content);
        }
    }

}
