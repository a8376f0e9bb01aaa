/*
 * Carries a list of order feedback and complaint entries, each with its content, reply and
 * creation time as strings.
 */
package com.seldador.fix_master.bean;

import java.util.List;

/**
 * des: 订单反馈，投诉列表
 */
public class AdviseListBean extends BaseBean {

    public List<AdviseBean> list;

    public class AdviseBean {
        public String reply;
        public String content;
        public String createTime;
        public String soure;
    }
}
