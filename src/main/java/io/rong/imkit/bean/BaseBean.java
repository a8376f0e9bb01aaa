/*
 * Holds the server's reply status: isSuccess is true only for code 200, and error returns the
 * message.
 */
package io.rong.imkit.bean;

/**
 * 服务器返回的基类: code 200 为成功, 否则 errorMessage 说明原因
 */
public class BaseBean {
    public int code;
    public String errorMessage;

    public boolean isSuccess() {
        return code == 200;
    }

    public String error() {
        return errorMessage;
    }
}
