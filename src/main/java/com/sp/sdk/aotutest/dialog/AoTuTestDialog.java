/*
 * Shows a test dialog whose three tabs each fill one ListView with text rows: recorded SDK
 * interface calls, package and config info, and ad-report status. While the layout loads, the
 * SP_CHANNEL game-config value is matched against the ad config map to find the ad app id and key
 * and to start the ad auto test, whose callbacks set flags. The interface and package lists are
 * also built then, as JSON objects. findViewById relies on that having happened, because it reads
 * isAD and renders interFaceParam. Every tab produces a {"data":[{"text":...}]} string that
 * setListData parses with Gson into AoTuBean and shows through a new AoTuAdapter.
 */
package com.sp.sdk.aotutest.dialog;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.plugin.utils.CommonUtils;
import com.sp.sdk.aotutest.adapter.AoTuAdapter;
import com.sp.sdk.aotutest.bean.AoTuBean;
import com.sp.sdk.aotutest.manager.ADTestManager;
import com.sp.sdk.aotutest.minterface.CaseCallBack;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.plugin.ChannelCfgInfo;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AoTuTestDialog extends BaseDialog {

    private ImageView mIvBack;
    private ListView lvSpAuto;
    TextView mTvTbInterface;
    TextView mTvTbConfig;
    TextView mTvTbAd;
    Activity mActivity;
    private AoTuAdapter aoTuAdapter;
    /**
     * Each of these holds one "data" array of {"text": ...} objects, ready for setListData;
     * interFaceParam and packageParam are built once, during loadLayout.
     */
    JSONObject packageParam;
    JSONObject interFaceParam;
    private JSONObject adParam;
    /**
     * Set to true only by the ADTestManager callbacks in initAdTest and never set back to false in
     * this class; getADState reads them when the ad tab is clicked.
     */
    boolean isUpActiveCase = false;
    boolean isUpGameDataCase = false;
    boolean isUpPayCase = false;
    boolean isUpRegisterCase = false;
    boolean isWsConnect = false;
    private boolean isAD = false;
    private String spChannel;
    private String adAppId;
    private String adAppKey;
    /**
     * This initial map is replaced by AdSystem's map in loadLayout.
     */
    private Map<String, ChannelCfgInfo> adConfigBeanMap = new HashMap<>();


    public AoTuTestDialog(Activity activity) {
        super(activity, true);
        this.mActivity = activity;
    }

    @Override
    protected void setListener() {
    }

    @Override
    protected void loadLayout() {
        setContentView(XResourceUtil.getLayoutId(mActivity, "sp_aotu_test"));
        setCancelable(false);
        // SP_CHANNEL must be present in the game config, since spChannel.contains is called on it
        // in the loop below.
        spChannel = MainSDK.getGameConfig().get("SP_CHANNEL");
        adConfigBeanMap = AdSystem.getInstance().getADCfgBeanMap();
        for (Map.Entry<String, ChannelCfgInfo> entry : adConfigBeanMap.entrySet()) {
            String key = entry.getKey();
            // Matching is by substring: a channel "abc_xyz" matches key "xyz". If several keys
            // match, initAdTest runs once per match and the last match visited decides adAppId and
            // adAppKey.
            if (spChannel.contains(key)) {
                // The config entry holds the names of game-config keys; the actual id and key
                // values are then read from the game config under those names.
                String appIdKey = adConfigBeanMap.get(key).getAppId();
                String appKeyKey = adConfigBeanMap.get(key).getAppKey();
                adAppId = MainSDK.getGameConfig().get(appIdKey);
                adAppKey = MainSDK.getGameConfig().get(appKeyKey);
                isAD = true;
                initAdTest();
            }
        }

        // Runs after the ad loop so the package list can show adAppId and adAppKey; with no
        // matching channel these stay null and display as "null".
        initInterFaceData();
        initPackageInfo();
    }

    @Override
    protected void findViewById() {
        mIvBack = (ImageView) findViewById(XResourceUtil.getId(mActivity, "iv_back"));
        mTvTbInterface = (TextView) findViewById(XResourceUtil.getId(mActivity, "tv_tb_interface"));
        mTvTbConfig = (TextView) findViewById(XResourceUtil.getId(mActivity, "tv_tb_config"));
        mTvTbAd = (TextView) findViewById(XResourceUtil.getId(mActivity, "tv_tb_ad"));
        // The ad tab appears only when a channel matched in loadLayout.
        if (isAD) {
            mTvTbAd.setVisibility(View.VISIBLE);
        } else {
            mTvTbAd.setVisibility(View.GONE);
        }
        lvSpAuto = (ListView) findViewById(XResourceUtil.getId(mActivity, "lv_sp_auto"));
        // The interface-call list is the tab shown first.
        setListData(interFaceParam.toString());
        mIvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unregisters the ad test and resets the stored active, register and purchase
                // flags, so a later ad tab starts from false before dismissing.
                ADTestManager.getInstance().unregister(mActivity);
                cleanCache(mActivity);
                dismiss();
            }
        });

        mTvTbInterface.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTbConfig.setBackground(null);
                mTvTbAd.setBackground(null);
                // The chosen tab gets the baseline drawable while the other two are cleared; the
                // config and ad listeners below follow the same pattern.
                mTvTbInterface.setBackground(mActivity.getResources().getDrawable(XResourceUtil.getDrawableId(mActivity, "sp_btn_baseline_seletor")));
                setListData(interFaceParam.toString());
            }
        });

        mTvTbConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTbInterface.setBackground(null);
                mTvTbAd.setBackground(null);
                mTvTbConfig.setBackground(mActivity.getResources().getDrawable(XResourceUtil.getDrawableId(mActivity, "sp_btn_baseline_seletor")));
                // Shows the package list built once in loadLayout; its values are not refreshed on
                // later clicks.
                setListData(packageParam.toString());
            }
        });
        mTvTbAd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTvTbInterface.setBackground(null);
                mTvTbConfig.setBackground(null);
                mTvTbAd.setBackground(mActivity.getResources().getDrawable(XResourceUtil.getDrawableId(mActivity, "sp_btn_baseline_seletor")));
                // Rebuilt on every click so the ad rows reflect the callback flags and stored
                // preferences at that moment.
                getADState();
            }
        });
    }

    @Override
    protected void processLogic() {
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each call replaces the ListView's adapter with a new one for the parsed rows. res must not
     * be blank, since replaceAll then returns null.
     */
    final void setListData(String res) {
        String json = replaceAll(res);

        AoTuBean bean = new Gson().fromJson(json, AoTuBean.class);
        aoTuAdapter = new AoTuAdapter(mActivity, XResourceUtil.getLayoutId(getContext(), "sp_item_interface"), bean.getData());
        lvSpAuto.setAdapter(aoTuAdapter);

    }

    /**
     * Callbacks may arrive at any later time; each only raises its flag, and onFail leaves
     * everything unchanged.
     */
    private void initAdTest() {
        ADTestManager.getInstance().startAutoTest(mActivity, new CaseCallBack() {

            @Override
            public void onActiveCase() {
                isUpActiveCase = true;
            }

            @Override
            public void onGameDataCase() {
                isUpGameDataCase = true;
            }

            @Override
            public void onPayCase() {
                isUpPayCase = true;
            }

            @Override
            public void onRegisterCase() {
                isUpRegisterCase = true;
            }

            @Override
            public void onWsStatus() {
                isWsConnect = true;
            }

            @Override
            public void onFail() {
            }
        });
    }

    private void initPackageInfo() {
        String packageName = mActivity.getPackageName();
        String appName = XDeviceManager.getAppName(mActivity);
        String versionName = XDeviceManager.getVersionName(mActivity);
        int versionCode = XDeviceManager.getVersionCode(mActivity);
        String configVersionName = MainSDK.getGameConfig().get("GAME_VERSION");
        String gameId = MasterAPI.getInstance().getGameParams().getGameId();
        String refer = MasterAPI.getInstance().getGameParams().getReferer();
        String gsChannelCode = MasterAPI.getInstance().getGameParams().getGsChannelCode();
        // If building throws JSONException, packageParam stays null, and the config tab's toString
        // call depends on it being set.
        try {
            JSONArray infoArray = new JSONArray();
            infoArray.put(getJson("应用包名:    " + packageName));
            infoArray.put(getJson("应用名称:    " + appName));
            infoArray.put(getJson("versionCode:    " + versionCode));
            infoArray.put(getJson("versionName:    " + versionName));
            infoArray.put(getJson("gameVersion:    " + configVersionName));
            infoArray.put(getJson("GameId:  " + gameId));
            infoArray.put(getJson("渠道号: " + refer));
            infoArray.put(getJson("广告参数AppID: " + adAppId));
            infoArray.put(getJson("广告参数AppSecretKey: " + adAppKey));
            infoArray.put(getJson("中控渠道标识: " + gsChannelCode));
            packageParam = new JSONObject();
            packageParam.accumulate("data", infoArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Combines two sources: the in-memory callback flags and the "active", "register" and
     * "purchase" preferences stored through CommonUtils, which default to false and are reset by
     * cleanCache. It then displays them at once as the ad tab's list.
     */
    final void getADState() {
        boolean isDoActive = isUp(mActivity, "active");
        boolean isDoRegister = isUp(mActivity, "register");
        boolean isDoPurchase = isUp(mActivity, "purchase");
        try {
            JSONArray infoArray = new JSONArray();
            infoArray.put(getJson("是否执行了激活上报示例:    " + isUpActiveCase));
            infoArray.put(getJson("是否执行了注册上报示例:    " + isUpRegisterCase));
            infoArray.put(getJson("是否执行了支付上报示例:    " + isUpPayCase));
            infoArray.put(getJson("WebSocket连接结果:    " + isWsConnect));
            infoArray.put(getJson("激活上报结果:    " + isDoActive));
            infoArray.put(getJson("注册上报结果:    " + isDoRegister));
            infoArray.put(getJson("支付上报结果:    " + isDoPurchase));

            adParam = new JSONObject();
            adParam.accumulate("data", infoArray);
            setListData(adParam.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private static boolean isUp(Activity activity, String key) {
        return CommonUtils.getPreference(activity, key, false);
    }


    /**
     * Resets exactly the three preference keys that getADState reads.
     */
    final void cleanCache(Activity activity) {
        CommonUtils.savePreference(activity, "active", false);
        CommonUtils.savePreference(activity, "register", false);
        CommonUtils.savePreference(activity, "purchase", false);
    }

    /**
     * Each row reads "name:  value", where value is whatever was stored under that interface name,
     * or a fixed default text when nothing was stored; the rows appear in the order put here.
     */
    private void initInterFaceData() {
        try {
            JSONArray arrays = new JSONArray();
            arrays.put(getJson(getPreference(mActivity, "onCreate")));
            arrays.put(getJson(getPreference(mActivity, "login")));
            arrays.put(getJson(getPreference(mActivity, "logout")));
            arrays.put(getJson(getPreference(mActivity, "pay")));
            arrays.put(getJson(getPreference(mActivity, "setLogoutListener")));
            arrays.put(getJson(getPreference(mActivity, "setQuestionListener")));
            arrays.put(getJson(getPreference(mActivity, "setGameData")));
            arrays.put(getJson(getPreference(mActivity, "validUser")));
            arrays.put(getJson(getPreference(mActivity, "showCertification")));
            arrays.put(getJson(getPreference(mActivity, "onActivityResult")));
            arrays.put(getJson(getPreference(mActivity, "onRequestPermissionsResult")));
            arrays.put(getJson(getPreference(mActivity, "onStart")));
            arrays.put(getJson(getPreference(mActivity, "onResume")));
            arrays.put(getJson(getPreference(mActivity, "onPause")));
            arrays.put(getJson(getPreference(mActivity, "onStop")));
            arrays.put(getJson(getPreference(mActivity, "onRestart")));
            arrays.put(getJson(getPreference(mActivity, "onNewIntent")));
            arrays.put(getJson(getPreference(mActivity, "onBackPressed")));
            arrays.put(getJson(getPreference(mActivity, "onDestroy")));
            arrays.put(getJson(getPreference(mActivity, "exit")));
            Log.e(Constant.TAG, arrays.toString());
            interFaceParam = new JSONObject();
            interFaceParam.accumulate("data", arrays);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: for "login" with no stored value, the row is "login:  " followed by the default
     * text.
     */
    private static String getPreference(Activity activity, String key) {
        return key + ":  " + XPreferenceUtil.getPreference(activity, key, "未调用");
    }

    /**
     * The argument becomes the value of "text", giving the per-row object shape that setListData
     * parses; a put failure returns an empty object.
     */
    private static JSONObject getJson(String key) {
        JSONObject params = new JSONObject();
        try {
            params.put("text", key);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    /**
     * Removes every backslash, then turns "{ into { and }" into }, so an object that was
     * serialized as a quoted string becomes a real object again. Example: {"data":"{\"a\":1}"}
     * becomes {"data":"{"a":1}"}, then {"data":{"a":1}}. Backslashes inside row text are stripped
     * as well. Null or blank input returns null.
     */
    public static String replaceAll(String res) {
        String replaceAll = null;
        if (!isBlank(res)) {

            replaceAll = res.replaceAll("\\\\", "");
            System.out.println(replaceAll);
            replaceAll = replaceAll.replaceAll("\"[{]", "{")
                    .replaceAll("[}]\"", "}");

        }
        return replaceAll;
    }

    /**
     * Whitespace-only strings count as blank, because trim removes leading and trailing characters
     * up to the space character.
     */
    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
