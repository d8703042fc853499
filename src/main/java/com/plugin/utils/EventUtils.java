package com.plugin.utils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * In-process event bus: the plugins and test cases post (type, msg) pairs after each report, and the
 * registered listeners (the auto-test manager) hear them on the posting thread.
 */
public class EventUtils {

    /**
     * Hears every posted event.
     */
    public interface OnEventListener {
        void onEvent(String type, String msg);
    }

    /**
     * Copy-on-write so listeners may register or unregister while an event is being delivered.
     */
    private static final List<OnEventListener> LISTENERS = new CopyOnWriteArrayList<>();

    public static void register(OnEventListener listener) {
        // A listener is kept once; registering it again is ignored.
        if (!LISTENERS.contains(listener)) {
            LISTENERS.add(listener);
        }
    }

    public static void unregister(OnEventListener listener) {
        LISTENERS.remove(listener);
    }

    public static void postEventBus(String type, String msg) {
        for (OnEventListener listener : LISTENERS) {
            listener.onEvent(type, msg);
        }
    }
}
