package com.seldador.fix_master.bean;

/**
 * 描述：二级
 */

public class MaterialChildBean {
}
