/*
 * Notification events passed around the app on the default EventBus, plus static helpers to
 * subscribe, unsubscribe and post. Each event carries an int type taken from the constants below.
 * It also carries either a String msg or an int extra, depending on the constructor, and the other
 * field keeps its default of null or 0. Subscribers pick out events with isSameEvent.
 */
package io.rong.imkit;

import io.rong.eventbus.EventBus;

/**
 * 事件实体类
 */
public class RongEvents {
    public static final int INIT = 1000; // 初始化SDK
    public static final int RE_LOGIN = 10001;
    public static final int UN_READ_COUNT = 10002; // 未读消息数量
    public static final int CODE_GET_MSG = 10003; // 通知获取消息
    public static final int CODE_SET_MSG_TIP = 10004; // 通知设置消息提示方式
    public static final int CODE_LAUNCHER_SYS = 10005;
    public static final int CODE_USER_INFO = 10006; // 好友资料有变化
    public static final int CODE_SEND_DATA = 10008; // 发送数据

    private int type;
    private String msg;
    private int extra;

    /**
     * A subscriber registered here stays on the default bus until it is passed to cancel.
     */
    public static void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public static void cancel(Object subscriber) {
        EventBus.getDefault().unregister(subscriber);
    }

    public static void sendNotifyMsg(int type, String msg) {
        EventBus.getDefault().post(new RongEvents(type, msg));
    }

    /**
     * Type-only events carry an empty string as msg rather than null.
     */
    public static void sendNotifyMsg(int type) {
        EventBus.getDefault().post(new RongEvents(type, ""));
    }

    /**
     * Events posted this way leave msg null, and toString then shows msg='null'.
     */
    public static void sendNotifyMsg(int type, int extra) {
        EventBus.getDefault().post(new RongEvents(type, extra));
    }

    /**
     * A null event never matches; otherwise only the type is compared, and msg and extra are
     * ignored.
     */
    public static boolean isSameEvent(int type, RongEvents event) {
        if (event == null) {
            return false;
        }
        return type == event.getType();
    }

    /**
     * Leaves type at 0, which equals none of the constants, until setType is called.
     */
    public RongEvents() {
        super();
    }

    public RongEvents(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }

    public RongEvents(int type, int extra) {
        this.type = type;
        this.extra = extra;
    }

    public static int getReLogin() {
        return RE_LOGIN;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getExtra() {
        return extra;
    }

    public void setExtra(int extra) {
        this.extra = extra;
    }

    /**
     * The string shows only type and msg; extra is not included.
     */
    @Override
    public String toString() {
        return "RongEvents{" +
                "type=" + type +
                ", msg='" + msg + '\'' +
                '}';
    }
}
