/*
 * Holds review counts per rating group and a list of order evaluations, each with its pictures and
 * its reply thread. getLimitText renders either the first five replies or all of them as styled
 * HTML. getHideCount reports how many replies that five-item limit leaves out, so the two methods
 * together back a collapsed and an expanded view.
 */
package com.seldador.fix_master.bean;

import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.seldador.fix_master.utils.CommonUtils;
import com.seldador.fix_master.utils.TextHelper;

import java.util.ArrayList;
import java.util.List;

public class OrderCommentListBean extends BaseBean {
    public int all;
    public int negative;
    public int positive;
    public int moderate;
    public List<OrderCommentBean> evaluations;

    public class OrderCommentBean {
        public String content;
        public int foremanId;
        public int orderId;
        public String createTime;
        public int score;
        public String userName;
        public String userPic;
        public String pic;
        public List<CommentBean> comments;


        /**
         * Filled on the first getPics call and reused after that, so a later change to pic is not
         * picked up once this is set.
         */
        private ArrayList<String> imgs;
        public ArrayList<String> getPics() {
            if (imgs == null) {
                imgs = TextHelper.splitToList(pic);
            }
            return imgs;
        }

        /**
         * With three replies and showAll false, count is min(5, 3) = 3. Each line holds the name,
         * then an optional "回复" part naming the replied-to user, then a colon and the content.
         * Lines are joined with br tags.
         */
        public Spanned getLimitText(boolean showAll) {
            if (0 == CommonUtils.getListSize(comments)) {
                return Html.fromHtml("");
            }

            int count = 0;
            if (showAll) {
                count = CommonUtils.getListSize(comments);
            } else {
                count = Math.min(5, CommonUtils.getListSize(comments));
            }

            StringBuilder builder = new StringBuilder();

            for(int i = 0; i < count; i++) {
                CommentBean comment = comments.get(i);
                if (builder.length() > 0) {
                    builder.append("<br/>");
                }
                builder.append("<font color='#1abd88'>").append(comment.name).append("</font>");
                if (!TextUtils.isEmpty(comment.byReplyUserName)) {
                    builder.append("<font color='#999999'> 回复 </font>");
                    builder.append("<font color='#1abd88'>").append(comment.byReplyUserName).append("</font>");
                }
                builder.append(":").append(comment.content);
            }
            return Html.fromHtml(builder.toString());
        }

        /**
         * Uses the same limit of five as getLimitText: seven replies give 2, and five or fewer
         * give 0.
         */
        public int getHideCount() {
            int size = CommonUtils.getListSize(comments);
            if (size > 5) {
                return size - 5;
            }
            return 0;
        }
    }

}
