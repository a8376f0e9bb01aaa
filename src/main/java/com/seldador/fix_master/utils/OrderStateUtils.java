/*
 * Maps the integer order states 1 to 14 to what the order screens show: status text, status
 * colour, button labels and styles, and which screen a tap opens. Some states come in pairs of a
 * base state and a _LATE variant (4 and 12, 5 and 13, 6 and 14). Several helpers treat a pair
 * alike, while setActionText, openOrderAction and the predicates do not. Each predicate tests its
 * own fixed set of states, and these sets differ. Navigation goes through
 * CommonUtils.startActivityWithLogin, so a logged-out user lands on the login screen.
 */
package com.seldador.fix_master.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.seldador.fix_master.R;
import com.seldador.fix_master.base.BaseActivity;
import com.seldador.fix_master.bean.MyOrderListBean;
import com.seldador.fix_master.ui.home.PriceFeedBackActivity;
import com.seldador.fix_master.ui.order.OrderDetailActivity;
import com.seldador.fix_master.ui.valuate.NewPriceListActivity;
import com.seldador.fix_master.ui.valuate.PriceListActivity;

public class OrderStateUtils {

    //各种订单状态:
    public static final int STATE_UNASSIGNED = 1;
    public static final int STATE_PENDING_QUOTE = 2;
    public static final int STATE_QUOTE_CONFIRMED = 3;
    public static final int STATE_CONTACT_CLIENT = 4;
    public static final int STATE_ARRIVED = 5;
    public static final int STATE_PENDING_UPLOAD = 6;
    public static final int STATE_VIEW_ORDER = 7;
    /**
     * State 8 is the only state isOrderDone accepts, although 7, 9 and 10 share its label and
     * button layout.
     */
    public static final int STATE_VIEW_ORDER_ALT = 8;
    public static final int STATE_VIEW_ORDER_LATE = 9;
    public static final int STATE_VIEW_ORDER_FINAL = 10;

    /**
     * STATE_EMPTY has empty status text, and in bindActionButtons it falls to the default branch,
     * which hides the contact panel.
     */
    public static final int STATE_EMPTY = 11;


    /**
     * These are the late variants of 4, 5 and 6; getStateText and bindActionButtons give them the
     * same labels as their base states.
     */
    public static final int STATE_CONTACT_CLIENT_LATE = 12;
    public static final int STATE_ARRIVED_LATE = 13;
    public static final int STATE_PENDING_UPLOAD_LATE = 14;

    /**
     * A positive quote opens the price list in mode 3. Zero or a negative quote opens the order
     * detail with a fixed first argument of 1 instead of the order's state.
     */
    public static void openQuoteOrDetail(Activity activity, double quote, int orderId, int productCateId, String orderSn) {
        if (quote > 0) {
            CommonUtils.startActivityWithLogin(activity, NewPriceListActivity.class,
                    PriceListActivity.createArgs(3, productCateId, orderId, orderSn));
        } else {
            CommonUtils.startActivityWithLogin(activity, OrderDetailActivity.class,
                    OrderDetailActivity.buildArguments(1, orderId));
        }
    }

    public static String getStateText(int orderState) {
        // Unlisted states such as 0 or 15 fall through the switch and return the empty string, the
        // same as STATE_EMPTY.
        String stateStr = "";
        switch (orderState) {
            case STATE_UNASSIGNED:
                stateStr = "未分配";
                break;
            case STATE_PENDING_QUOTE:
                stateStr = "去报价";
                break;
            case STATE_QUOTE_CONFIRMED:
                stateStr = "同意报价";
                break;
            case STATE_CONTACT_CLIENT:
            case STATE_CONTACT_CLIENT_LATE:
                stateStr = "联系客户";
                break;
            case STATE_ARRIVED:
            case STATE_ARRIVED_LATE:
                stateStr = "已到场";
                break;
            case STATE_PENDING_UPLOAD:
            case STATE_PENDING_UPLOAD_LATE:
                stateStr = "去上传";
                break;
            case STATE_VIEW_ORDER:
            case STATE_VIEW_ORDER_ALT:
            case STATE_VIEW_ORDER_LATE:
            case STATE_VIEW_ORDER_FINAL:
                stateStr = "查看订单";
                break;
            case STATE_EMPTY:
                stateStr = "";
                break;
        }
        return stateStr;
    }

    /**
     * Sets defaults on every call so the switch only overrides what differs: the panel and next
     * button are made visible, the right button gray, the next button green, the middle button
     * hidden, and the left and right labels fixed. This resets those properties on views
     * previously bound to another state. The next button's label is set only in the states that
     * show it.
     */
    public static void bindActionButtons(View contactPanel, TextView leftActionButton, TextView rightActionButton, TextView midActionButton,
                                         TextView nextButton, int orderState, int modifyState) {
        //初始化按钮样式
        contactPanel.setVisibility(View.VISIBLE);
        nextButton.setVisibility(View.VISIBLE);

        //默认样式
        setGrayStyle(rightActionButton);
        setGreenStyle(nextButton);

        leftActionButton.setText("发消息");
        rightActionButton.setText("联系客户");
        midActionButton.setVisibility(View.GONE);

        switch (orderState) {
            case OrderStateUtils.STATE_PENDING_QUOTE: {
                nextButton.setText("去报价");
                break;
            }
            case OrderStateUtils.STATE_QUOTE_CONFIRMED: {
                midActionButton.setVisibility(View.VISIBLE);
                setGreenStyle(midActionButton);
                // modifyState 1 selects the view-changes label, and any other value shows the
                // price-list label; setActionText uses the same rule.
                if (modifyState == 1) {
                    midActionButton.setText("查看修改");
                } else {
                    midActionButton.setText("报价清单");
                }
                nextButton.setText("同意报价");
                break;
            }
            case OrderStateUtils.STATE_CONTACT_CLIENT: {
                nextButton.setText("报价清单");
                break;
            }
            case OrderStateUtils.STATE_CONTACT_CLIENT_LATE: {
                nextButton.setText("报价清单");
                break;
            }
            case OrderStateUtils.STATE_ARRIVED_LATE: {
                nextButton.setText("已到场");
                break;
            }
            case OrderStateUtils.STATE_PENDING_UPLOAD_LATE: {
                nextButton.setText("去上传");
                break;
            }
            case STATE_PENDING_UPLOAD:
                nextButton.setText("去上传");
                break;
            case STATE_ARRIVED:
                nextButton.setText("已到场");
                break;
            case STATE_VIEW_ORDER:
            case STATE_VIEW_ORDER_ALT:
            case STATE_VIEW_ORDER_LATE:
            case STATE_VIEW_ORDER_FINAL:
                // States 7 to 10 keep the contact panel but hide the next button.
                nextButton.setVisibility(View.GONE);
                break;
            default:
                // States 1 and 11, and any unknown value, hide the whole contact panel.
                contactPanel.setVisibility(View.GONE);
                break;
        }
    }


    /**
     * true 样式变化为绿底白字
     */
    public static boolean applyActiveStyle(TextView textView, int orderState) {
        // Only states 2, 3 and 5 are restyled. For any other state the view is left as it was and
        // false is returned, so the caller must style that case itself.
        if (orderState == STATE_PENDING_QUOTE || orderState == STATE_ARRIVED ||
                orderState == OrderStateUtils.STATE_QUOTE_CONFIRMED) {
            textView.setBackgroundDrawable(textView.getResources().getDrawable(R.drawable.bg_btn_green));
            textView.setTextColor(Color.WHITE);
            return true;
        } else {
            return false;
        }
    }

    public static void setGreenStyle(TextView textView) {
        textView.setBackgroundDrawable(textView.getResources().getDrawable(R.drawable.bg_btn_green));
        textView.setTextColor(Color.WHITE);
    }

    public static void setGrayStyle(TextView textView) {
        textView.setBackgroundDrawable(textView.getResources().getDrawable(R.drawable.bg_stat_accept));
        textView.setTextColor(textView.getResources().getColor(R.color.font_light));
    }

    public static boolean isOrderDone(int orderState) {
        return orderState == STATE_VIEW_ORDER_ALT;
    }

    public static void setActionText(TextView textView, int orderState, int modifyState) {

        // For state 3 the label follows modifyState, as in bindActionButtons; for state 12 it is
        // the price-list label. Both get the green style. Every other state, including 4, gets the
        // gray contact-client label.
        if (orderState == OrderStateUtils.STATE_QUOTE_CONFIRMED) {

            if (modifyState == 1) {
                textView.setText("查看修改");
            } else {
                textView.setText("报价清单");
            }

            textView.setBackgroundDrawable(textView.getResources().getDrawable(R.drawable.bg_btn_green));
            textView.setTextColor(Color.WHITE);
        } else {
            if (orderState == OrderStateUtils.STATE_CONTACT_CLIENT_LATE) {
                textView.setText("报价清单");
                textView.setBackgroundDrawable(textView.getResources().getDrawable(R.drawable.bg_btn_green));
                textView.setTextColor(Color.WHITE);
            } else {
                textView.setText("联系客户");
                setGrayStyle(textView);
            }
        }

    }


    public static boolean isViewableState(int orderState) {
        // Accepts states 8, 9, 10 and 11, but not 7.
        return orderState == OrderStateUtils.STATE_VIEW_ORDER_LATE
                || orderState == OrderStateUtils.STATE_VIEW_ORDER_FINAL
                || orderState == OrderStateUtils.STATE_VIEW_ORDER_ALT
                || orderState == OrderStateUtils.STATE_EMPTY;
    }


    public static String getStateColor(int orderState) {
        // States 2, 3, 5 and 6 get the red hex string and all others the gray one; this is the
        // same set isPendingState tests.
        if (orderState == STATE_PENDING_QUOTE || orderState == STATE_ARRIVED ||
                orderState == OrderStateUtils.STATE_PENDING_UPLOAD || orderState == OrderStateUtils.STATE_QUOTE_CONFIRMED) {
            return "#E13743";
        } else {
            return "#999999";
        }
    }

    public static boolean isPendingState(int orderState) {
        // Late variants 13 and 14 are not pending here, even though they share labels with 5 and
        // 6.
        return orderState == OrderStateUtils.STATE_PENDING_QUOTE
                || orderState == OrderStateUtils.STATE_QUOTE_CONFIRMED
                || orderState == OrderStateUtils.STATE_ARRIVED
                || orderState == OrderStateUtils.STATE_PENDING_UPLOAD;
    }

    /**
     * 订单点击事件
     */
    public static void openOrderAction(BaseActivity activity, MyOrderListBean.OrderBean orderBean) {
        // State 2 opens the price list in mode 1 and state 4 in mode 3, both with the order's
        // repair type, id and name. State 12 opens price feedback with the phone number. Every
        // other state opens the detail screen with the order's actual state, unlike
        // openQuoteOrDetail.
        switch (orderBean.foremanState) {
            case STATE_PENDING_QUOTE: {
                CommonUtils.startActivityWithLogin(activity, NewPriceListActivity.class, PriceListActivity.createArgs(1, orderBean.repairTypeId, orderBean.id, orderBean.name));
                break;
            }
            case STATE_CONTACT_CLIENT: {
                CommonUtils.startActivityWithLogin(activity, NewPriceListActivity.class, PriceListActivity.createArgs(3, orderBean.repairTypeId, orderBean.id, orderBean.name));
                break;
            }
            case OrderStateUtils.STATE_CONTACT_CLIENT_LATE: {
                CommonUtils.startActivityWithLogin(activity, PriceFeedBackActivity.class, PriceFeedBackActivity.createArguments(orderBean.id, orderBean.phone, orderBean.name));
                break;
            }
            default: {
                CommonUtils.startActivityWithLogin(activity, OrderDetailActivity.class, OrderDetailActivity.buildArguments(orderBean.foremanState, orderBean.id));
                break;
            }
        }
    }

    public static boolean isQuoteConfirmed(int foremanState) {
        return foremanState == OrderStateUtils.STATE_QUOTE_CONFIRMED;
    }
}
