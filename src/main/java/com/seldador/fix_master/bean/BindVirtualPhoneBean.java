/*
 * Carries the result of binding a virtual number between caller and callee, plus the binding and
 * app ids.
 */
package com.seldador.fix_master.bean;

/**
 * des: 绑定虚拟号码返回
 */
public class BindVirtualPhoneBean extends BaseBean {
    // 中间虚拟号
    public String dstVirtualNum;
    public String callee;
    public String caller;

    public String appId;
    public String bindId;
}
