/*
 * Carries an order list with totals for money, order count and master fees; each order reports
 * from its foreman state whether it is in progress.
 */
package com.seldador.fix_master.bean;

import java.util.List;

/**
 * des: 预约订单，本期订单，我的订单
 */
public class MyOrderListBean extends BaseBean {

    public double sumMoney;
    public int sumOrder;
    public double totalMasterFee;
    public List<OrderBean> order;

    public class OrderBean {

        public String address;
        public int foremanState;
        public String foremanStateStr;
        public int id;
        public double lat;
        public double lng;
        public double masterFee;
        public double money;
        public String name;
        public String phone;
        public String remark;
        public String repairTime;
        /**
         * repairTimeStr is a long here, while repairTime is a string.
         */
        public long repairTimeStr;
        public long orderReceiveTime;
        // 倒计时时间，ms值
        public long orderReceiveTimeCountdown;
        public int userId;
        public String userName;
        public String userPic;
        public double distance;
        public int repairTypeId;
        public int state;
        public int isExistUpdate;

        /**
         * True for foremanState 2 through 7; for example, 2 and 7 count as in progress while 1 and
         * 8 do not.
         */
        public boolean isOrderIng(){
            return foremanState >= 2 && foremanState < 8;
        }
    }
}
