/*
 * Carries the package picked when an order is grabbed by hand.
 */
package com.seldador.fix_master.bean;

/**
 * des: 手动抢单选择的套餐
 */
public class HandChoosePackBean extends BaseBean {
    public PriceListDataBean.OrderServiceBean setMeal;
}
