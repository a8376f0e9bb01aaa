/*
 * Carries the message list and sorts each message into verification results by its skip code.
 */
package com.seldador.fix_master.bean;

import java.util.List;

/**
 * des: 消息消息通知列表：理工认证，系统通知
 */
public class MsgListBean extends BaseBean {

    public List<MsgBean> MessageServices;

    /**
     * Within this file MsgBean means this inner class, which hides the separate top-level MsgBean
     * in the same package.
     */
    public class MsgBean {
        public String content;
        public String createTime;
        public int id;
        public int isDel;
        // 1 ：已读   0：为度
        public int isRead;
        public int orderId;
        public String repairTime;
        public int skip;
        public String title;
        // 1: 系统消息
        public int type;
        public String updateTime;
        public int userId;

        // skip 大于 0 都是认证审核
        public boolean isAuthInfo() {
            return skip > 0;
        }

        // -审核被拒绝
        public boolean isAuthError() {
            return skip == 1;
        }

        // 审核通过
        public boolean isAuthSuccess() {
            // Skip values above 2 pass isAuthInfo but match neither this method nor isAuthError.
            return  skip == 2;
        }
    }
}
