// Stand-in for the Rong SDK's bundled io.rong.eventbus.EventBus: hands on to the served EventBus 2 (de.greenrobot:eventbus:2.4.0).
package io.rong.eventbus;

/**
 * Same API as EventBus 2: subscribers declare public onEvent / onEventMainThread methods.
 */
public class EventBus extends de.greenrobot.event.EventBus {
    private static EventBus defaultInstance;

    public static synchronized EventBus getDefault() {
        if (defaultInstance == null) defaultInstance = new EventBus();
        return defaultInstance;
    }
}
