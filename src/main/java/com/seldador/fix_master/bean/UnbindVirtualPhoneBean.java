/*
 * Adds a string errorCode field to BaseBean; no behaviour.
 */
package com.seldador.fix_master.bean;

public class UnbindVirtualPhoneBean extends BaseBean {
    public String errorCode;
}
