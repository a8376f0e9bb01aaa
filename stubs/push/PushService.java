// Stands in for the push service: gives the device a client id and hands on the pushes a test sends with PushService.send.
package push;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushService {

    public interface Receiver {
        void onClientId(String clientId);

        void onMessage(String payload);
    }

    private static Receiver receiver;
    private static boolean enabled = true;

    /**
     * Registers the receiver and hands it this device's client id (made once, then kept).
     */
    public static void start(Context context, Receiver r) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("push_service", Context.MODE_PRIVATE);
        String clientId = prefs.getString("client_id", null);
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("client_id", clientId).apply();
        }
        receiver = r;
        r.onClientId(clientId);
    }

    public static void turnOn() {
        enabled = true;
    }

    public static void turnOff() {
        enabled = false;
    }

    /**
     * Test hook: delivers a push to the registered receiver, on the calling thread. Returns false
     * when nothing was delivered (no receiver, or pushes turned off).
     */
    public static boolean send(String payload) {
        if (receiver == null || !enabled) {
            return false;
        }
        receiver.onMessage(payload);
        return true;
    }
}
