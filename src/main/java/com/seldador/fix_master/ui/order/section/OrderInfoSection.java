/*
 * Fills the order's detail card: client avatar, name and reward, order state, pay amount, order
 * number, booking, work and finish times, service, address, remark, and a horizontal strip of
 * before-repair video and pictures. The constructor looks up the views once and sets up the strip.
 * Each bind rewrites the card from one OrderBean, choosing captions and visibility by foreman
 * state and money, and installs a fresh picture adapter. A tap on the call icon goes through
 * onClick to the activity's confirmCall, using the phone number saved by the latest bind.
 */
package com.seldador.fix_master.ui.order.section;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.makeramen.roundedimageview.RoundedImageView;
import com.seldador.fix_master.R;
import com.seldador.fix_master.bean.OrderInfoBean;
import com.seldador.fix_master.listener.ItemClickListener;
import com.seldador.fix_master.ui.adapter.PicListAdapter;
import com.seldador.fix_master.ui.common.ImageActivity;
import com.seldador.fix_master.ui.common.VideoPlayerActivity;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.ImageLoader;
import com.seldador.fix_master.utils.TextHelper;
import com.seldador.fix_master.utils.TouchInterceptListener;
import com.seldador.fix_master.utils.WrapContentLinearLayoutManager;

public class OrderInfoSection implements View.OnClickListener, OrderSection {

    private RoundedImageView clientPic;
    private TextView clientName;
    private TextView clientMoney;
    private View stateGroup;
    private TextView stateText;
    private TextView payText;
    private TextView idText;
    private TextView bookTimeText;
    private TextView workTimeText;
    private TextView finishTimeText;
    private TextView serviceText;
    private TextView addressText;
    private TextView contentText;
    private RecyclerView picList;
    private TextView tipText;
    private View noPicView;
    private View callButton;

    private PicListAdapter picAdapter;
    private TouchInterceptListener touchListener;
    private OrderDetailActivity activity;

    /**
     * Holds the number from the most recent bind and is read by onClick; it stays null until bind
     * runs.
     */
    private String phone;

    public OrderInfoSection(OrderDetailActivity activity, View view) {
        this.activity = activity;
        clientPic = view.findViewById(R.id.iv_client_pic);
        clientName = view.findViewById(R.id.tv_client_name);
        clientMoney = view.findViewById(R.id.tv_client_money);
        callButton = view.findViewById(R.id.iv_call);
        callButton.setOnClickListener(this);

        stateGroup = view.findViewById(R.id.group_order_state);
        stateText = view.findViewById(R.id.tv_order_state);
        payText = view.findViewById(R.id.tv_order_pay);
        idText = view.findViewById(R.id.tv_order_id);
        workTimeText = view.findViewById(R.id.tv_order_work_time);
        bookTimeText = view.findViewById(R.id.tv_order_book_time);
        finishTimeText = view.findViewById(R.id.tv_order_finish_time);
        serviceText = view.findViewById(R.id.tv_order_service);
        addressText = view.findViewById(R.id.tv_order_address);
        contentText = view.findViewById(R.id.tv_order_content);
        picList = view.findViewById(R.id.listview);
        tipText = view.findViewById(R.id.tv_tip);
        noPicView = view.findViewById(R.id.tv_no_pic);

        // Lays the pictures out in a horizontal row. The same TouchInterceptListener is attached
        // to the list here and handed to each new adapter as its callback in bind.
        picList.setLayoutManager(new WrapContentLinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        picList.setHasFixedSize(true);
        touchListener = new TouchInterceptListener();
        picList.setOnTouchListener(touchListener);
    }

    /**
     * Builds an HTML span of prefix, a space, then target in a font tag. The colour is #F8421F
     * when warn is set and #333333 otherwise, so the reward line turns red only when a real amount
     * is shown.
     */
    private Spanned formatLabel(String prefix, String target, boolean warn) {
        if (warn) {
            return Html.fromHtml(prefix + " <font color='#F8421F'>" + target + "</font>");
        } else {
            return Html.fromHtml(prefix + " <font color='#333333'>" + target + "</font>");
        }
    }

    @Override
    public void bind(final OrderInfoBean.OrderBean order) {
        phone = order.getPhone();
        // State 1 hides the call icon and the state row; INVISIBLE keeps the icon's space in the
        // layout. Every other state shows both.
        if (order.getForemanState() == 1) {
            callButton.setVisibility(View.INVISIBLE);
            stateGroup.setVisibility(View.GONE);
        } else {
            callButton.setVisibility(View.VISIBLE);
            stateGroup.setVisibility(View.VISIBLE);
        }

        // Only state 2 shows the quote-deadline tip; every other state hides it.
        if (order.getForemanState() == 2) {
            tipText.setVisibility(View.VISIBLE);
            tipText.setText("若超过3个小时未报价，订单将自动分配给其他师傅，并记一次差评。");
        } else {
            tipText.setVisibility(View.GONE);
        }

        ImageLoader.loadAvatar(clientPic, order.getUserPic(), 0);
        clientName.setText(formatLabel("客户", order.getUserName(), false));
        // A positive money total sets the pay text to that total and the reward line to masterFee
        // in red. Zero or a negative value shows a not-yet-quoted pay text and a gray placeholder
        // reward, chosen for state 1, state 2 or any other state.
        if (order.getMoney() > 0) {
            payText.setText(CommonUtils.formatPrice(String.valueOf(order.getMoney())));
            clientMoney.setText(formatLabel("报酬", CommonUtils.formatPrice(String.valueOf(order.getMasterFee())), true));
        } else {
            payText.setText("还未报价");
            if (order.getForemanState() == 1) {
                clientMoney.setText(formatLabel("报酬", "暂无报酬,请先接单", false));
            } else if (order.getForemanState() == 2) {
                clientMoney.setText(formatLabel("报酬", "暂无报酬,请先报价", false));
            } else {
                clientMoney.setText(formatLabel("报酬", "暂无报酬", false));
            }
        }

        stateText.setText(order.getForemanStateStr());
        idText.setText(order.getOrderNumber());
        bookTimeText.setText(order.getCreateTime());
        workTimeText.setText(order.getRepairTime());
        // A null or empty finish time shows a dashed placeholder instead.
        if (!TextUtils.isEmpty(order.getFinishTime())) {
            finishTimeText.setText(order.getFinishTime());
        } else {
            finishTimeText.setText("--------");
        }

        serviceText.setText(order.getName());
        addressText.setText(order.getAddress());
        contentText.setText(order.getRemark());

        // A new adapter is built on every bind from the before-repair video, its thumbnail and the
        // split before-repair picture list. The final argument is false here; RemarkSection passes
        // true only in states 6 and 14.
        picAdapter = new PicListAdapter(order.getRepairBeforeVideo(), order.getRepairBeforeVideoPic(), TextHelper.splitToList(order.getRepairBeforePic()), false);
        picAdapter.setCallback(touchListener);
        picAdapter.setOnPicClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Position 0 plays the video when the adapter holds a video path. Any other
                // position opens the image viewer at the position shifted down by getMissingCount,
                // so it indexes into getPicUrls. Example: if getMissingCount returns 1, tapping
                // position 2 opens picture index 1.
                if (position == 0 && !TextUtils.isEmpty(picAdapter.getVideoPath())) {
                    VideoPlayerActivity.start(activity, order.getRepairBeforeVideo());
                } else {
                    CommonUtils.startActivityWithLogin(activity, ImageActivity.class, ImageActivity.buildArguments(picAdapter.getPicUrls(), position - picAdapter.getMissingCount()));
                }
            }
        });
        picList.setAdapter(picAdapter);
        // An empty adapter swaps the strip for the no-picture label.
        if (picAdapter.getItemCount() == 0) {
            noPicView.setVisibility(View.VISIBLE);
            picList.setVisibility(View.GONE);
        } else {
            noPicView.setVisibility(View.GONE);
            picList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void release() {
        // After this, onClick skips the call.
        if (activity != null) {
            activity = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Calls the phone number saved by the last bind, unless release() already ran.
        if (activity != null) {
            activity.confirmCall(phone);
        }
    }
}
