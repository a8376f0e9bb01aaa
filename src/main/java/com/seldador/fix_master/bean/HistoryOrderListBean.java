/*
 * Carries past orders, each with address, repair time as raw and display strings, money, user
 * picture, and both a state code and a foreman state with its display text.
 */
package com.seldador.fix_master.bean;

import java.util.List;

/**
 * des: 历史订单数据
 */
public class HistoryOrderListBean extends BaseBean {

    public List<HistoryOrderBean> serviceOrders;

    public class HistoryOrderBean {

        public String address;
        public int id;
        public String name;
        public String repairTime;
        public String foremanStateStr;

        public int foremanState;
        public int state;
        public double money;
        public String userPic;
        public String repairTimeStr;
    }
}
