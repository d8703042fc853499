/*
 * Resolves the SDK's API base URL by walking a JSON array of encrypted domain entries, one at a
 * time, until a server answers with a usable address. getJsonArr picks the array text from saved
 * preferences or a bundled asset. getAvailableBaseUrl decrypts the entry at currentIndex with
 * Decrypt, queries it through getDomain, and decrypts the reply to pull out api_url. A failed
 * query or reply goes to callBackFail, which advances the index and retries. Because of this,
 * currentIndex, listLenth, jsonArr and callBack live on the single shared instance and hold one
 * walk's state at a time.
 */
package com.sp.sdk.logic;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XDevicesUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitSdkUrl {

    /**
     * Listener and array text of the current walk, kept so callBackFail can restart
     * getAvailableBaseUrl with the same inputs.
     */
    private CallBack callBack;
    private String jsonArr;
    /**
     * Index of the array entry being tried; only callBackFail raises it and only reset sets it
     * back to 0.
     */
    private int currentIndex;
    /**
     * Entry count of the current array, refreshed on every attempt; callBackFail uses it to tell
     * when the last entry has failed.
     */
    private int listLenth;

    private InitSdkUrl(){ }

    private static InitSdkUrl instance;

    /**
     * Lazily creates the one instance; synchronized so two first callers cannot build separate
     * copies with separate retry state.
     */
    public static synchronized InitSdkUrl getInstance() {
        if (instance == null) {
            instance = new InitSdkUrl();
        }
        return instance;
    }


    /***
     * 获得可用baseurl
     */
    public void getAvailableBaseUrl(Activity mActivity,String jsonArr,CallBack callBack) {
        this.callBack = callBack;
        this.jsonArr = jsonArr;
        try {
            // The array text is parsed again on every retry. Malformed text throws JSONException
            // and ends in the missing-file toast instead of onFail. So does an empty array,
            // because the lookup of index 0 fails.
            JSONArray jsonArray = new JSONArray(jsonArr);
            listLenth = jsonArray.length();
            // The domain key comes from a string resource named dec_domain_key in the host app, so
            // each entry must have been encrypted with encrypt using that same key.
            String decKey = mActivity.getResources().getString(XResourceUtil.getStringId(mActivity,"dec_domain_key"));
            String decStr = Decrypt(jsonArray.getString(currentIndex),decKey);
            getDomain(decStr, new OKHttpCallback() {
                @Override
                public void onFailure(Exception e) {
                    LogUtil.d(Constant.TAG,"获取域名地址失败: "+e.getMessage());
                    callBackFail(mActivity,callBack);
                }

                @Override
                public void onSuccess(String data, Object extraData) {
                    try {
                        JSONObject jsonObject=new JSONObject(data);
                        // The reply is an envelope holding an AES-encrypted data field and its iv;
                        // decrypting it with the shared request key yields JSON that carries
                        // api_url.
                        String jsonData=jsonObject.getString("data");
                        String iv=jsonObject.getString("iv");
                        String result= AESEncryptor.decrypt(ParamsGenerate.getEncryptKey(),jsonData,iv);
                        JSONObject resultObject=new JSONObject(result);
                        // optString yields an empty string when api_url is absent, and that empty
                        // value is still reported as success rather than triggering a retry.
                        String domainApiUrl=resultObject.optString("api_url");
                        //记录可用域名
                        callBack.availableBaseUrl(domainApiUrl);
                    } catch (Exception e) {
                        e.printStackTrace();
                        callBackFail(mActivity,callBack);
                        LogUtil.d(Constant.TAG,"解析域名地址失败: "+e.getMessage());
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
            // Posted to the game activity's UI thread so the toast is shown from there, whichever
            // thread this attempt runs on.
            MainController.getInstance().mGameActivity.runOnUiThread(new MissingJsonToast(this));
        }
    }


    /**
     * Moves on to the next entry or gives up. With three entries, failures at index 0 and 1 raise
     * the index to 1 and then 2 and retry. A failure at index 2 meets currentIndex >= 2 and calls
     * onFail, and the index stays at 2 until reset.
     */
    final void callBackFail(Activity mActivity,CallBack callBack){
        if(currentIndex>=listLenth-1){
            callBack.onFail("域名地址获取失败");
        }else {
            currentIndex++;
            if(currentIndex>=listLenth){
                return;
            }
            getAvailableBaseUrl(mActivity,jsonArr,callBack);
        }
    }

    /***
     * 服务域名存储在本地，优先读取本地存储
     */
    public String getJsonArr(boolean isMainServices){
        // Prefers the domain list saved in preferences under main_services or get_services. When
        // the saved text does not parse as a JSON array, or parses to an empty one, the bundled
        // main.json or domain.json asset text is returned instead.
        String mainServices = XPreferenceUtil.getPreference(MainController.getInstance().mGameActivity,"main_services","");
        String getServices = XPreferenceUtil.getPreference(MainController.getInstance().mGameActivity,"get_services","");
        if(isMainServices){
            try{
                JSONArray services = new JSONArray(mainServices);
                if(!TextUtils.isEmpty(mainServices)&&services.length()>0){
                    return mainServices;
                }else {
                    Log.d("SPSDK","assets下的json文件中的main服务域名"+mainServices);
                    return XCommUtil.getJson("main.json", MainController.getInstance().mGameActivity);
                }
            }catch (Exception e) {
                e.printStackTrace();
                return XCommUtil.getJson("main.json", MainController.getInstance().mGameActivity);
            }
        }else {
            try{
                JSONArray services = new JSONArray(getServices);
                if(!TextUtils.isEmpty(getServices)&& services.length()>0){
                    Log.d("SPSDK","本地存储的get服务"+getServices);
                    return getServices;
                }else {
                    Log.d("SPSDK","获取assets下的json文件中的get服务域名"+mainServices);
                    return XCommUtil.getJson("domain.json", MainController.getInstance().mGameActivity);
                }
            }catch (Exception e) {
                e.printStackTrace();
                return XCommUtil.getJson("domain.json", MainController.getInstance().mGameActivity);
            }
        }
    }


    /***
     * 拼接请求参数并请求域名
     */
    private void getDomain(String domain,final OKHttpCallback callback){
        Log.d("SPSDK","当前请求服务域名"+ domain);
        OkHttpParams params=new OkHttpParams();
        addParams(params);
        // The outcome reaches the caller only through the callback passed in, never through a
        // return value.
        OkHttp.getInstance(MainController.getInstance().mGameActivity).get(domain,params,callback);
    }

    private void addParams(OkHttpParams params){
        params.put("sdk_ver",MainSDK.getSdkBaseConfig().get("SDK_VERSION"));
        params.put("platform","3");
        params.put("game_id", MasterAPI.getInstance().getGameParams().getGameId());
        params.put("channel",MasterAPI.getInstance().getGameParams().getReferer());
        // Device details are added only once the IS_AGREE_LOGIN_SCHEME preference is true; without
        // it the request carries just the SDK, game, channel and package fields.
        if(XPreferenceUtil.getPreference(MainController.getInstance().mGameActivity, Constant.IS_AGREE_LOGIN_SCHEME,false)) {
            params.put("device_imei", XDeviceManager.getInstance().getImei(MainController.getInstance().mGameActivity));
            params.put("device_model", XDevicesUtil.getPhoneModel());
            params.put("device_os", "Android " + XDevicesUtil.getSysVersion());
            params.put("device_isp", String.valueOf(XDevicesUtil.getCarrierType(MainController.getInstance().mGameActivity)));
            params.put("device_cpuinfo", XDevicesUtil.getCpuName());
            params.put("device_network", XDevicesUtil.buildNetworkState(MainController.getInstance().mGameActivity));
        }
        params.put("app_pack",MainController.getInstance().mGameActivity.getPackageName());
    }

    /**
     * Call this before a new walk; otherwise getAvailableBaseUrl starts from the index where the
     * previous walk stopped.
     */
    public void reset(){
        currentIndex = 0;
    }

    /**
     * Receives the outcome of a walk: the decrypted api_url, or a failure message once the last
     * entry has failed.
     */
    public interface CallBack {
        void availableBaseUrl(String apiUrl);
        void onFail(String msg);
    }
    //解密域名
    public static String Decrypt(String sSrc, String sKey) {
        // Returns null rather than throwing, both for a null key and for any cipher or decoding
        // failure, so callers must check the result.
        if (sKey == null) {
            return null;
        }
        try {
            // The key's UTF-8 bytes are used directly as the AES key, so the key text must encode
            // to 16, 24 or 32 bytes. Any other length makes init throw, and the outer catch
            // returns null.
            byte[] raw = sKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            byte[] encrypted1 = Base64.decodeBase64(sSrc.getBytes());//先用base64解密
            try {
                // Failures of the decryption itself, such as bad padding from a wrong key, are
                // logged separately from the setup errors caught below.
                byte[] original = cipher.doFinal(encrypted1);
                String originalString = new String(original, "utf-8");
                LogUtil.d("dec  url == " + originalString);
                return originalString;
            } catch (Exception e) {
                Log.e("spsdk", "解析aes字符串异常，请检查清单文件配置" + e.toString());
                return null;
            }
        } catch (Exception e) {
            Log.e("spsdk", "解析aes字符串异常" + e.toString());
            return null;
        }
    }

    //加密域名
    public static String encrypt(String strToEncrypt, String strKey) {
        try {
            // Produces the Base64 text that Decrypt accepts, using the same transformation and
            // raw-key rule; returns null on any failure.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] raw = strKey.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encrypted = cipher.doFinal(strToEncrypt.getBytes("utf-8"));
            String baseStr = new String(Base64.encodeBase64(encrypted));
            return baseStr;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

}
