/*
 * Carries the feedback attached to a quote, and wraps one row of a change table whose action word
 * is shown in color.
 */
package com.seldador.fix_master.bean;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

/**
 * des: 反馈信息
 */
public class FeedBackBean extends BaseBean {
    public FeedInfoBean quoteFeedback;

    public class FeedInfoBean {

        public String content;
        public String createTime;
        public int id;
        public int orderId;
        public String remark;
        public long updateTime;
    }

    // 包装信息
    public static class WrapInfoBean {
        public String id;
        public String action;
        public String old;
        public String newAdd;

        /**
         * Every field defaults to "----" so an empty row still shows a placeholder.
         */
        public WrapInfoBean() {
            this.id = "----";
            this.action = "----";
            this.old = "----";
            this.newAdd = "----";
        }

        /**
         * Any null or empty argument becomes "----"; the arguments come in the order id, old,
         * action, newAdd, which differs from the field order.
         */
        public WrapInfoBean(String id, String old, String action, String newAdd) {
            this.id = TextUtils.isEmpty(id) ? "----" : id;
            this.old = TextUtils.isEmpty(old) ? "----" : old;
            this.action = TextUtils.isEmpty(action) ? "----" : action;
            this.newAdd = TextUtils.isEmpty(newAdd) ? "----" : newAdd;
        }

        /**
         * Colors by exact action text: "新增" is green, "删除" is red, and "更改" or "更换" is blue; any
         * other action is parsed as HTML with no color added.
         */
        public Spanned getActionHtml() {
            Spanned spanned;
            if (TextUtils.equals("新增", action)) {
                spanned = Html.fromHtml("<font color='#1abd88'>" + action + "</font>");
            } else if (TextUtils.equals("删除", action)) {
                spanned = Html.fromHtml("<font color='#E13743'>" + action + "</font>");
            } else if (TextUtils.equals("更改", action) || TextUtils.equals("更换", action)) {
                spanned = Html.fromHtml("<font color='#4693EC'>" + action + "</font>");
            } else {
                spanned = Html.fromHtml(action);
            }
            return spanned;
        }
    }
}
