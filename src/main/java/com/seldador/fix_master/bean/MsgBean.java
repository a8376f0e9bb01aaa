/*
 * Holds the message count, head picture and the user's profile with balance, verification flag and
 * withdrawal permission; both it and its user part implement Serializable.
 */
package com.seldador.fix_master.bean;

import java.io.Serializable;

/**
 * des: 消息中心，个人信息，认证信息
 */
public class MsgBean extends BaseBean implements Serializable {
    // 消息数量
    public int messageNum;
    public String headpic;
    public InfoBean user;

    public static class InfoBean implements Serializable {
        public String realName;
        public String name;
        public String phone;
        public double money;
        public int whetherCertification;
        // 是否可提现，1：可提现，0：不可提现
        public int moneyFlag;
    }

    /**
     * Prints the nested user with Object's default toString, because InfoBean does not override
     * it.
     */
    @Override
    public String toString() {
        return "MsgBean{" +
                "messageNum=" + messageNum +
                ", headpic='" + headpic + '\'' +
                ", user=" + user +
                '}';
    }
}
