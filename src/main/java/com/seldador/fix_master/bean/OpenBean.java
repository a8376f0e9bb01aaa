/*
 * Carries a single integer isOpen flag on top of BaseBean.
 */
package com.seldador.fix_master.bean;

public class OpenBean extends BaseBean{
    public int isOpen;
}
