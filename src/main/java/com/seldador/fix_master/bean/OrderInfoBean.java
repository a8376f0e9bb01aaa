/*
 * Holds one order's detail as fetched by ForemanApi.getOrderDetail: the base response fields plus
 * an OrderBean with the order's customer, address, money, times and state, its before- and
 * after-repair media, and nested evaluation, comments, fees and thumb-ups. Fields are public and
 * also exposed through getters, and only the foreman state has a setter.
 */
package com.seldador.fix_master.bean;

import java.io.Serializable;
import java.util.List;

/**
 * des: 订单详情
 */
public class OrderInfoBean extends BaseBean {
    public OrderBean order;

    /**
     * repairTimeStr is the start time in epoch milliseconds; repairTime is its display text.
     */
    public static class OrderBean implements Serializable {
        public String name;
        public int id;
        /**
         * Numeric state code, with foremanStateStr beside it as the server's text form.
         * setForemanState changes only this number, so the two can differ until the detail is
         * reloaded.
         */
        public int foremanState;
        public String foremanStateStr;
        public int foremanId;
        /**
         * This is the same key that uploadOrderPics sends the foreman's remark under.
         */
        public String foremanRemark;
        public String orderNumber;
        public String address;
        public String phone;
        public String remark;
        /**
         * Amounts are doubles, so shown sums may need rounding; for example, 0.1 + 0.2 is not
         * exactly 0.3.
         */
        public double money;
        public double masterFee;
        public int repairTypeId;
        public String createTime;
        public String repairTime;
        public long repairTimeStr;
        public String finishTime;
        public int isExistUpdate;
        public int userId;
        public String userName;
        public String userPic;
        /**
         * The before-repair media mirror the after-repair trio below (pictures, video and video
         * thumbnail), all kept as strings.
         */
        public String repairBeforePic;
        public String repairBeforeVideo;
        public String repairBeforeVideoPic;
        /**
         * The after-repair keys match the fields uploadOrderPics sends: repairLaterPic,
         * repairLaterVideo and repairLaterVideoPic.
         */
        public String repairLaterPic;
        public String repairLaterVideo;
        public String repairLaterVideoPic;
        /**
         * Nested beans and lists stay null when unset, since nothing here defaults them to empty,
         * so callers check before iterating.
         */
        public EvaluationBean evaluation;
        public List<CommentBean> comments;
        public List<FeesBean> fees;
        public List<ThumbUpsBean> thumbUps;

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }

        public int getForemanState() {
            return foremanState;
        }

        public String getForemanStateStr() {
            return foremanStateStr;
        }

        public int getForemanId() {
            return foremanId;
        }

        public String getForemanRemark() {
            return foremanRemark;
        }

        public String getOrderNumber() {
            return orderNumber;
        }

        public String getAddress() {
            return address;
        }

        public String getPhone() {
            return phone;
        }

        public String getRemark() {
            return remark;
        }

        public double getMoney() {
            return money;
        }

        public double getMasterFee() {
            return masterFee;
        }

        public int getRepairTypeId() {
            return repairTypeId;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getRepairTime() {
            return repairTime;
        }

        public long getRepairTimeStr() {
            return repairTimeStr;
        }

        public String getFinishTime() {
            return finishTime;
        }

        public int getIsExistUpdate() {
            return isExistUpdate;
        }

        public int getUserId() {
            return userId;
        }

        public String getUserName() {
            return userName;
        }

        public String getUserPic() {
            return userPic;
        }

        public String getRepairBeforePic() {
            return repairBeforePic;
        }

        public String getRepairBeforeVideo() {
            return repairBeforeVideo;
        }

        public String getRepairBeforeVideoPic() {
            return repairBeforeVideoPic;
        }

        public String getRepairLaterPic() {
            return repairLaterPic;
        }

        public String getRepairLaterVideo() {
            return repairLaterVideo;
        }

        public String getRepairLaterVideoPic() {
            return repairLaterVideoPic;
        }

        public EvaluationBean getEvaluation() {
            return evaluation;
        }

        public List<CommentBean> getComments() {
            return comments;
        }

        public List<FeesBean> getFees() {
            return fees;
        }

        public List<ThumbUpsBean> getThumbUps() {
            return thumbUps;
        }

        /**
         * The only setter; it changes the state code on a stored order without touching
         * foremanStateStr.
         */
        public void setForemanState(int foremanState) {
            this.foremanState = foremanState;
        }
    }

    /**
     * Must be Serializable like OrderBean, because thumbUps is serialized together with the order.
     */
    public static class ThumbUpsBean implements Serializable {
        public String userName;
        public String userPic;

        public String getUserName() {
            return userName;
        }

        public String getUserPic() {
            return userPic;
        }
    }
}
