package com.sp.sdk.plugin;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.plugin.interfaces.PluginListener;

/**
 * Fetches the device's anonymous id (OAID) from the device id service and keeps it.
 */
public class OaIdApi {

    private static final OaIdApi INSTANCE = new OaIdApi();
    /**
     * Written in the device id callback and read from any thread, so it is volatile. It starts
     * empty.
     */
    private volatile String oaid = "";

    public static OaIdApi getInstance() {
        return INSTANCE;
    }

    /**
     * Asks the device for its OAID; the listener hears it once known (empty when the device gives none).
     */
    public void init(Context context, final PluginListener listener) {
        MdidSdkHelper.InitSdk(context.getApplicationContext(), false, new IIdentifierListener() {
            @Override
            public void OnSupport(boolean isSupport, IdSupplier supplier) {
                // An unsupported device, a missing supplier or a null id all become "", so getOAID
                // never returns null.
                String id = isSupport && supplier != null ? supplier.getOAID() : null;
                oaid = id == null ? "" : id;
                if (listener != null) {
                    // The listener gets exactly the value just stored.
                    listener.onOaIdInitResult(oaid);
                }
            }
        });
    }

    /**
     * The OAID, empty until the device has given it.
     */
    public String getOAID() {
        return oaid;
    }
}
