// Stand-in for the OAID device identifier service (MSA, com.bun.miitmdid.core.MdidSdkHelper). The device here
// makes its anonymous id (OAID) once, keeps it in its own settings file and hands the same id out after.
package com.bun.miitmdid.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

/**
 * Asks the device for its identifiers.
 */
public class MdidSdkHelper {

    private static final String PREFS = "device_id_service";
    private static final String KEY_OAID = "oaid";

    /**
     * Fetches the identifiers and tells the listener; returns 0 when the request was taken.
     */
    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY_OAID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(KEY_OAID, id).apply();
        }
        final String oaid = id;
        listener.OnSupport(true, new IdSupplier() {
            @Override
            public String getOAID() {
                return oaid;
            }
        });
        return 0;
    }
}
