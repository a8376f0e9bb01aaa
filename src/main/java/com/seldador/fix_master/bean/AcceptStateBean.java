/*
 * Carries the new-order check result; only a state of -1 counts as an error.
 */
package com.seldador.fix_master.bean;

/**
 * des: 验证是否有新订单
 */
public class AcceptStateBean extends BaseBean {
    // 状态，0：有订单，-1：没有订单
    public int state;

    public boolean isError() {
        return state == -1;
    }
}
