/*
 * Carries the user's withdrawal accounts and marks which one is the default; the list and each
 * account implement Serializable.
 */
package com.seldador.fix_master.bean;

import java.io.Serializable;
import java.util.List;

public class CardListBean extends BaseBean implements Serializable {

    public List<CardBean> withdrawAccounts;

    /**
     * Because this is a non-static inner class, each account keeps a hidden reference to its
     * enclosing list, so serializing one account also writes that whole list.
     */
    public class CardBean implements Serializable{

        public String account;
        public String accountType;
        public String bankName;
        public int id;
        public int isDefault;
        public String url;
        public int userId;
        public String userName;
        public int withdrawType;

        /**
         * True only when isDefault is exactly 1; 0 or any other value means the account is not the
         * default.
         */
        public boolean defaultCard() {
            return isDefault == 1;
        }

        @Override
        public String toString() {
            return "CardBean{" +
                    "account='" + account + '\'' +
                    ", accountType='" + accountType + '\'' +
                    ", bankName='" + bankName + '\'' +
                    ", id=" + id +
                    ", isDefault=" + isDefault +
                    ", url='" + url + '\'' +
                    ", userId=" + userId +
                    ", userName='" + userName + '\'' +
                    ", withdrawType=" + withdrawType +
                    '}';
        }
    }
}
