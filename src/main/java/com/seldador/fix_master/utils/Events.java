/*
 * Defines small message classes whose public fields carry a payload, plus several empty classes
 * that signal by their type alone. Each class is a plain holder filled by its constructors. Only
 * LoginOutEvent does work on construction, logging its reason, and MsgTipEvent derives a display
 * string from its count.
 */
package com.seldador.fix_master.utils;

import com.seldador.fix_master.bean.BrandListBean;
import com.seldador.fix_master.bean.MsgBean;
import com.seldador.fix_master.bean.PriceListDataBean;
import com.seldador.fix_master.bean.UnAcceptOrderBean;

public class Events {
    public static class MsgEvent {
        public MsgBean msg;

        public MsgEvent(MsgBean msg) {
            this.msg = msg;
        }
    }

    public static class SessionEvent {
        public String text;

        public SessionEvent(String text) {
            this.text = text;
        }
    }

    public static class LoginOutEvent {
        public String reason;

        public LoginOutEvent(String reason) {
            this.reason = reason;
            Logger.logDebug("Events LoginOutEvent ," + reason);
        }
    }

    public static class ConnectEvent{
    }

    /**
     * hasLocation tells which constructor ran. The no-arg one means no location and leaves lat and
     * lng at 0.0, while the two-arg one carries coordinates. Both constructors overwrite the field
     * initializer.
     */
    public static class LocationEvent {
        public boolean hasLocation = true;
        public double lat;
        public double lng;

        public LocationEvent() {
            hasLocation = false;
        }

        public LocationEvent(double lat, double lng) {
            hasLocation = true;
            this.lat = lat;
            this.lng = lng;
        }

        @Override
        public String toString() {
            // Prints hasLocation under the name state.
            return "LocationResultEvent{" +
                    "lat=" + lat +
                    ", lng=" + lng +
                    ", state=" + hasLocation +
                    '}';
        }
    }

    public static class StateEvent {
        public int position;
        public boolean selected;

        public StateEvent(int position, boolean selected) {
            this.position = position;
            this.selected = selected;
        }
    }

    public static class CountEvent {
        public int count;
        public int total;
        public int index;
        /**
         * Stays false unless the four-argument constructor passes true.
         */
        public boolean flag = false;

        public CountEvent(int count, int total, int index) {
            this.count = count;
            this.total = total;
            this.index = index;
            this.flag = false;
        }

        public CountEvent(int count, int total, int index, boolean flag) {
            this.count = count;
            this.total = total;
            this.index = index;
            this.flag = flag;
        }
    }

    /**
     * Has the same fields as CountEvent, without the flag.
     */
    public static class DataCountEvent {
        public int count;
        public int total;
        public int index;

        public DataCountEvent(int count, int total, int index) {
            this.count = count;
            this.total = total;
            this.index = index;
        }
    }

    public static class FinishEvent {
    }

    public static class BrandEvent {
        /**
         * byName tells which field the constructor filled: name for the String form and brand for
         * the bean form. The other field stays null.
         */
        public boolean byName;
        public BrandListBean.BrandBean brand;
        public String name;

        public BrandEvent(String name) {
            this.byName = true;
            this.name = name;
        }

        public BrandEvent(BrandListBean.BrandBean bean) {
            this.byName = false;
            this.brand = bean;
        }
    }

    public static class ExitEvent {

    }

    public static class RefreshEvent {

    }

    public static class RefreshOrderEvent {

    }

    public static class ReloadEvent {
    }

    public static class OrderEvent {
    }

    public static class MsgTipEvent {
        /**
         * These constants are the values expected in type.
         */
        public static final int TYPE_HOME = 1;
        public static final int TYPE_ORDERS = 2;
        public static final int TYPE_THREE = 3;
        public int type;
        public int num;
        public String display;

        public MsgTipEvent(int type, int num) {
            this.type = type;
            this.num = num;
            // Counts above 99 collapse to "99+": 150 gives "99+", 99 gives "99", and a negative
            // number is shown as is.
            display = (num > 99) ? "99+" : String.valueOf(num);
        }

        @Override
        public String toString() {
            // display is left out of this text.
            return "MsgTipEvent{" +
                    "type=" + type +
                    ", num=" + num +
                    '}';
        }
    }

    public static class OrderServiceEvent {
        public PriceListDataBean.OrderServiceBean service;
        /**
         * Each constructor sets at most one field, and the no-arg form leaves service null and
         * checked false.
         */
        public boolean checked = false;

        public OrderServiceEvent() {

        }

        public OrderServiceEvent(PriceListDataBean.OrderServiceBean service) {
            this.service = service;
        }

        public OrderServiceEvent(boolean checked) {
            this.checked = checked;
        }
    }

    public static class ServerEvent {
        public String value;

        public ServerEvent(String selected) {
            this.value = selected;
        }
    }

    public static class TokenEvent {
        public String ids;

        public TokenEvent(String ids) {
            this.ids = ids;
        }
    }

    public static class UnAcceptOrderEvent {
        public UnAcceptOrderBean.UnAcceptOrderItemBean item;

        public UnAcceptOrderEvent(UnAcceptOrderBean.UnAcceptOrderItemBean item) {
            this.item = item;
        }
    }

}
