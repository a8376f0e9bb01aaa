/*
 * Carries a material list using the shared material item type.
 */
package com.seldador.fix_master.bean;

import java.util.List;

/**
 * des: 物料列表数据
 */
public class MaterialListBean extends BaseBean {

    public List<PriceListDataBean.MaterialBean> materials;
}
