/*
 * Registers one receiver with PushService. The service calls it back with the device's client id
 * and with each message payload. The enable and disable methods switch that same service. An order
 * payload becomes a PushOrderBean that is appended to the shared AppData.pushOrders list before
 * the event is posted, so a handler of the event finds the order already queued.
 */
package com.seldador.fix_master.lib.push;

import android.content.Context;

import com.alibaba.fastjson.JSONObject;
import com.seldador.fix_master.AppData;
import com.seldador.fix_master.BaseApp;
import com.seldador.fix_master.bean.PushOrderBean;
import com.seldador.fix_master.utils.Events;
import com.seldador.fix_master.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

import push.PushService;

/**
 * Connects the app to the push service. The device's client id is sent to the server as the push
 * token. Every push is a JSON object. An order push, {"type":"order","id":..,"name":..,
 * "time":<ms>,"address":..}, is queued in AppData.pushOrders and announced with Events.ExitEvent,
 * which MainActivity answers by opening PushOrderActivity. Other pushes are only logged.
 */
public class PushHelper {

    public static void init(Context context) {
        PushService.start(context, new PushService.Receiver() {
            @Override
            public void onClientId(String clientId) {
                BaseApp.get().setPushToken(clientId);
            }

            @Override
            public void onMessage(String payload) {
                Logger.logDebug("PushHelper push:" + payload);
                JSONObject json = JSONObject.parseObject(payload);
                // Comparing the constant first means a payload with no type field (null) is
                // treated as a non-order push instead of throwing.
                if ("order".equals(json.getString("type"))) {
                    // The list is created on the first order push, so readers see null until one
                    // arrives.
                    if (AppData.pushOrders == null) {
                        AppData.pushOrders = new ArrayList<>();
                    }
                    // getIntValue and getLongValue read missing fields as 0, so an order without
                    // id or time is still queued.
                    AppData.pushOrders.add(new PushOrderBean(json.getIntValue("id"), json.getString("name"),
                            json.getLongValue("time"), json.getString("address")));
                    EventBus.getDefault().post(new Events.ExitEvent());
                }
            }
        });
    }

    public static void enablePush(Context context) {
        PushService.turnOn();
    }

    public static void disablePush(Context context) {
        PushService.turnOff();
    }
}
