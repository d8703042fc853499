package com.sp.sdk.entity;

import android.content.Context;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求参数生成, for one request.
 * <p>
 * Format of the form field "data" (what getHttpParams returns): the JSON text of one object
 * holding the common fields
 * <ul>
 * <li>game_id: GameParams game id</li>
 * <li>channel: GameParams referer</li>
 * <li>device_imei: the device id, only once the user has agreed to the privacy terms</li>
 * <li>session_id: Constant.sessionId, left out before login</li>
 * </ul>
 * followed by every put param (a put param of the same name replaces a common field). Values
 * are JSON strings or numbers as put. The request path is not in data: getPrefixURL joins it to
 * the base URL, e.g. base "http://host/" and path "/login" give "http://host/login".
 */
public class ParamsGenerate {
    /**
     * The client key (string pupu_client_id, or pupu_test_client_id in the test environment):
     * the AES key of encrypted replies and stored passwords.
     */
    public static String ENCRYPT_KEY;

    private final Context mContext;
    /**
     * Insertion order is kept, so put params follow the common fields in the order they were put.
     * A key put twice keeps its first position and its last value.
     */
    private final Map<String, Object> mParams = new LinkedHashMap<>();
    private String mPath = "";

    public ParamsGenerate(Context context) {
        mContext = context;
    }

    /**
     * Null until ENCRYPT_KEY is assigned.
     */
    public static String getEncryptKey() {
        return ENCRYPT_KEY;
    }

    public void put(String key, Object value) {
        mParams.put(key, value);
    }

    /**
     * Records the path for getPrefixURL and returns the data field.
     *
     * @param type always 1: the JSON form above
     */
    public String getHttpParams(String path, int type) {
        mPath = path;
        JSONObject data = new JSONObject();
        try {
            GameParams gameParams = MasterAPI.getInstance().getGameParams();
            data.put("game_id", gameParams.getGameId());
            data.put("channel", gameParams.getReferer());
            // Without the agreement the device id is not even read, not just left out of the
            // request.
            if (XPreferenceUtil.getPreference(mContext, Constant.IS_AGREE_LOGIN_SCHEME, false))
                data.put("device_imei", XDeviceManager.getInstance().getImei(mContext));
            // Constant.sessionId is null before login, and put with null removes the key, so
            // session_id is then left out.
            data.put("session_id", Constant.sessionId);
            // Put params come last so they replace common fields of the same name.
            for (Map.Entry<String, Object> entry : mParams.entrySet())
                data.put(entry.getKey(), entry.getValue());
        } catch (JSONException e) {
            // JSONObject rejects NaN or infinite numbers. Such a param stops the loop, and only
            // the fields added before it are sent.
            e.printStackTrace();
        }
        return data.toString();
    }

    /**
     * The request URL: baseUrl and the recorded path joined with one slash.
     */
    public String getPrefixURL(String baseUrl) {
        String base = baseUrl.endsWith("/") ? baseUrl.substring(0, baseUrl.length() - 1) : baseUrl;
        String path = mPath.startsWith("/") ? mPath.substring(1) : mPath;
        return base + "/" + path;
    }
}
