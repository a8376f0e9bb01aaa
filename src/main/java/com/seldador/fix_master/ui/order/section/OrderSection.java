/*
 * Common contract for order-detail sections: bind shows one order, and release detaches the
 * section.
 */
package com.seldador.fix_master.ui.order.section;

import com.seldador.fix_master.bean.OrderInfoBean;

public interface OrderSection {

    void bind(OrderInfoBean.OrderBean order);

    void release();

}
