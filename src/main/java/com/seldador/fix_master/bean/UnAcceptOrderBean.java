/*
 * Holds the list of orders not yet accepted, each with location, repair type, money, and an
 * integer distance formatted for display in brackets.
 */
package com.seldador.fix_master.bean;

import com.seldador.fix_master.utils.CommonUtils;

import java.util.List;

public class UnAcceptOrderBean extends BaseBean {
    public List<UnAcceptOrderItemBean> orders;


    public class UnAcceptOrderItemBean {
        public String address;
        public String repairTime;
        public String name;
        public String userPic;
        public int id;
        public double lng;
        public double lat;
        public int repairTypeId;
        public double money;
        public long repairTimeStr;
        public int distance;
        public boolean isLooked;

        /**
         * Wraps the formatDistance output in square brackets.
         */
        public String getformatDistance() {
            return "[" + CommonUtils.formatDistance(distance) + "]";
        }
    }
}
