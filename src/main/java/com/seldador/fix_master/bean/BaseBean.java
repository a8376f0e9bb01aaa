/*
 * Shared base for server responses, holding the success flag and the info message.
 */
package com.seldador.fix_master.bean;

public class BaseBean {
    public String info;
    public boolean success;

    @Override
    public String toString() {
        return "BaseBean{" +
                "info='" + info + '\'' +
                ", success=" + success +
                '}';
    }
}
