/*
 * Acts as a group row with child rows. Every new instance starts with two empty children,
 * getChildList hands out that same live list, and groups start collapsed.
 */
package com.seldador.fix_master.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：第一级
 */

public class MaterialParentBean extends BaseBean {
    public List<MaterialChildBean> datas = new ArrayList<>();

    public MaterialParentBean() {
        datas.add(new MaterialChildBean());
        datas.add(new MaterialChildBean());
    }

    public List<MaterialChildBean> getChildList() {
        return datas;
    }

    /**
     * 判断是否默认展开
     */
    public boolean isInitiallyExpanded() {
        return false;
    }
}
