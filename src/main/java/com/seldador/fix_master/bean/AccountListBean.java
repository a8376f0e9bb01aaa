/*
 * Carries a list of linked payment accounts on top of the shared success and info fields.
 */
package com.seldador.fix_master.bean;

import java.util.List;

/**
 * des: 微信，支付宝账号列表
 */
public class AccountListBean extends BaseBean {

    public List<AccountBean> list;

    /**
     * Non-static inner class, so each account instance is tied to an enclosing list object.
     */
    public class AccountBean {

        public int id;
        public String name;
        public String openid;
        // 账号类型，1：微信，2：支付宝
        public int type;
        public int userId;
        public String typeStr;
        public String headimgurl;
    }
}
