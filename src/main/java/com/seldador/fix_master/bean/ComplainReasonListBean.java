/*
 * Carries the list of complaint reasons, each an id with its text.
 */
package com.seldador.fix_master.bean;

import java.util.List;

/**
 * des: 投诉原因列表
 */
public class ComplainReasonListBean extends BaseBean {
    public List<ComlainReasonBean> list;

    public class ComlainReasonBean {
        public int id;
        public String content;
    }
}
