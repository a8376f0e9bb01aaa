/*
 * Holds the wallet balance, the withdrawal count and a list of money records, each of which maps
 * its numeric type and state to display text. isAddMoney treats recharge, income, commission and
 * tip as incoming, and refunds are flagged separately by isRefundMOney. getStateText joins the
 * type label with a suffix for processing, success or failure.
 */
package com.seldador.fix_master.bean;

import java.util.List;

public class WalletInfoBean extends BaseBean{
    public int withdrawalNum;//提现次数
    public double money;//当前金额
    public List<MoneyBean> withdraws;

    public static class MoneyBean {
        /**
           流水号
         */
        public int id;
        /**
           账户
         */
        public String account;
        /**
           银行名称
         */
        public String bank;
        /**
           描述
         */
        public String content;
        public String createTime;
        /**
           工匠id
         */
        public int masterId;
        /**
           交易金额
         */
        public double money;
        /**
           姓名
         */
        public String name;
        /**
           交易状态
         */
        public int state;
        /**
           类型  -1:退款 0:提现 1:充值 2:收入 3:提成 4:支付 5:打赏
         */
        public int type;


        public boolean isAddMoney() {
            // Types 1, 2, 3 and 5 count as incoming; -1, 0, 4 and any unlisted type do not.
            if (type == 1 || type == 2 || type == 3 || type == 5) {
                return true;
            }
            return false;
        }

        public boolean isRefundMOney() {
            return type == -1;
        }

        public String getTypeStr() {
            // The default means -1 and any unlisted type, such as 9, both read as 退款.
            String typeStr = "退款";
            if (type == 0) {
                typeStr = "提现";
            } else if (type == 1) {
                typeStr = "充值";
            } else if (type == 2) {
                typeStr = "收入";
            } else if (type == 3) {
                typeStr = "提成";
            } else if (type == 4) {
                typeStr = "支付";
            } else if (type == 5) {
                typeStr = "打赏";
            }
            return typeStr;
        }
        public String getStateText() {
            // Type 0 with state 1 gives 提现成功. A state other than 0, 1 or 2 gives an empty string
            // with no type label.
            if (state == 0) {
                return getTypeStr() + "处理中";
            } else if (state == 1) {
                return getTypeStr() + "成功";
            } else if (state == 2) {
                return getTypeStr() + "失败";
            } else {
                return "";
            }
        }
    }
}
