// Stand-in for the JPush push service (cn.jpush.android.api.JPushInterface). No push server is reached: init
// registers the device with a registration id of its own, kept for the life of the process.
package cn.jpush.android.api;

import android.content.Context;

import java.util.UUID;

/**
 * Push service start-up.
 */
public class JPushInterface {

    static String registrationId;

    /**
     * Starts the push service for the app.
     */
    public static synchronized void init(Context context) {
        if (registrationId == null) {
            registrationId = UUID.randomUUID().toString().replace("-", "");
        }
    }
}
