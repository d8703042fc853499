/*
 * Serves as the native side of a bridge the game script calls: each static method taking a
 * parameter string either acts directly (exit, login, rewarded ad, payment, SDK game data) or
 * gathers device data and sends it back through JSReflect.responeBridger under a callback name.
 * Screen size, model and the persistent UUID go through a lazily created singleton that needs
 * init(activity) first, while notch and payment code read the activity from SDKWrapper instead.
 * Notch handling first decides whether a notch exists through a chain of probes whose result is
 * cached in static fields, then picks a height per manufacturer branch. Payment parses its JSON on
 * the UI thread and hands it to SPGameController, whose callback only sets
 * AppActivity.isSiPuPaying or logs.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.cocos.service.SDKWrapper;
import com.sp.sdk.core.SPGameController;
import com.sp.sdk.core.callback.PayCallback;
import com.sp.sdk.entity.GameData;
import com.sp.sdk.entity.PayOrder;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtils {
    //是否有刘海屏
    private static boolean hasExecuteNotch = false;
    /**
     * Cached answer of hasNotch; it is meaningful only after hasExecuteNotch has been set to true.
     */
    private static boolean isNotch = false;
    /**
     * Last height computed by getNotchHeightImpl; stays at its previous value when detection finds
     * nothing, so getNotchHeight can report a stale number.
     */
    static private int notchHeight = 0;
    private Activity _activity = null;
    private String uuid;

    /**
     * Shared by every static bridge method that needs the activity stored by init.
     */
    public static DeviceUtils instance;

    /**
     * Creates the instance on first call and returns the same one afterwards.
     */
    public static DeviceUtils getInstance() {
        if(instance == null) {
            instance = new DeviceUtils();
        }

        return instance;
    }

    /**
     * Must run before deviceHeight, deviceWidth or getUUID, since all three read _activity.
     */
    public void init(Activity activity) {
        _activity = activity;
    }

    // 获取设备的高度
    public int deviceHeight() {
        // Pixel values follow the current orientation, so width and height swap when the screen
        // rotates.
        DisplayMetrics metrics = _activity.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    // 获取设备的宽度
    public int deviceWidth() {
        DisplayMetrics metrics = _activity.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    // 获取手机型号
    public String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    static public String getBuildVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    /**
     * Returns the same identifier across launches: it is generated once and then persisted.
     */
    public String getUUID() {
        // Stored in a private preferences file named "uuid" under the key "uuid".
        SharedPreferences preferences = _activity.getSharedPreferences("uuid", Context.MODE_PRIVATE);
        if (preferences != null) {
            uuid = preferences.getString("uuid", "");
        }
        // A missing key reads as the empty string, so a first launch lands here and creates a
        // random UUID.
        if (TextUtils.isEmpty(uuid)) {
            uuid = UUID.randomUUID().toString();
            // commit writes synchronously, so the value is on disk before this method returns.
            preferences.edit().putString("uuid", uuid).commit();
        }
        return uuid;
    }

    /**
     * Ignores its argument and ends the process at once with status 0.
     */
    public static void exitGame(String paramStr){
        System.exit(0);
    }

    /**
     * The parameter is unused; login is delegated to the running AppActivity.
     */
    public static void callStartLogin(String paramStr){
        AppActivity.instance.startLogin();
    }

    /*
     * 支付
     * */
    public static void callPay(String paramStr){


        // Expects JSON with price, extend_info, productId and productName; fields are read in that
        // order.
        System.out.println("==支付=客户端传来的参数==穿透参数=str="+paramStr);

        // Parsing and the SDK pay call both run on the UI thread of the SDK's activity.
        SDKWrapper.shared().getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                System.out.println("==callPay===run=");
                String extendInfo="";
                String price="1";
                String productId="";
                String productName="";

                 // getString throws on the first missing key, so fields read before it keep their
                 // values and later ones keep the defaults; for example JSON with only price "6"
                 // gives price "6" and empty extend_info, productId and productName.
                 try{
                     JSONObject obj=new JSONObject(paramStr);
                     price=obj.getString("price");
                    extendInfo=obj.getString("extend_info");
                    System.out.println("==支付=客户端传来的参数==穿透参数=try"+extendInfo);
                     productId=obj.getString("productId");
                     productName=obj.getString("productName");

                 }catch(JSONException e){
                     e.printStackTrace();
                 }

                System.out.println("==支付=客户端传来的参数==穿透参数=="+extendInfo);
                System.out.println("==支付=客户端传来的参数==price=="+price+"==productId=="+productId+"==productName=="+productName);

                // Argument order is productId, productName, extendInfo, price, not the order of
                // parsing.
                SPGameController.getInstance().pay(productId,productName,extendInfo,price, new PayCallback() {
                    @Override
                    public void onResult(PayOrder payOrder) {
                        // Status 7 sets AppActivity.isSiPuPaying to 1; statuses 1 and 404 are only
                        // logged; any other status falls through the switch with no effect.
                        int status = payOrder.getStatus();
                        switch (status) {
                            case 7 : {
                                AppActivity.isSiPuPaying=1;
                                System.out.println("============callPay====PAYING==="+payOrder.getStatus());
                                break;
                            }
                            case 1 : {
                                    StringBuilder result = new StringBuilder();
                                    result.append(payOrder.toString());

                                System.out.println("============callPay=====SUCCESS===="+payOrder.getStatus() + "==s==" + result);
                                break;
                            }
                            case 404 : {
                                System.out.println("============callPay====FAIL==="+payOrder.getStatus());

                                break;
                            }
                        }

                    }
                });


            }
        });
    }

    /**
     * The parameter is unused; this only forwards to getDriviceInfoWork.
     */
    public static void getDriviceInfo(String paramStr){

        getDriviceInfoWork();

    }

    /**
     * Builds one JSON object with uuid, phoneModel, buildVersion, deviceWidth and deviceHeight; a
     * JSONException drops the whole reply.
     */
    public static void getDriviceInfoWork(){
        DeviceUtils device = DeviceUtils.getInstance();
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("uuid", device.getUUID());
            resultObj.put("phoneModel", device.getPhoneModel());
            resultObj.put("buildVersion", getBuildVersion());
            resultObj.put("deviceWidth", device.deviceWidth());
            resultObj.put("deviceHeight", device.deviceHeight());
            // Delivered to the script side as callback "setDriviceInfo" under this class path.
            JSReflect.responeBridger("com/cocos/game/DeviceUtils", "setDriviceInfo", resultObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /*
     * 穿透看广告
     * */
    public static void showAwardVideoAD(String paramStr){

        // The parameter is only logged; playback is delegated to AppActivity.
        System.out.println("=======DeviceUtils========showAwardVideoAD==="+paramStr);
        AppActivity.instance.showAwardVideoAD();

    }


    /**
     * 获取刘海高度
     *
     * @param activity 指定Activity
     * @return 高度
     */
    public static int getNotchHeightImpl(Activity activity) {
        // Lower-casing has no effect on the comparisons below, since they all use
        // equalsIgnoreCase.
        final String manufacturer = Build.MANUFACTURER;
        String manufacturerLo = manufacturer.toLowerCase();
        System.out.println("-----------manufacturer-------111------" + manufacturerLo);

        int notchSizeHeight = 0;

        // Height is computed only when a notch was detected; otherwise 0 is returned and
        // notchHeight is left as it was.
        if (hasNotch(activity)) {
            // This branch reuses the system status bar height in pixels as the notch height.
            if (manufacturerLo.equalsIgnoreCase("xiaomi")) {//小米
                notchSizeHeight = getSysStatusBarHeight();
                notchHeight = notchSizeHeight;
            } else if (manufacturerLo.equalsIgnoreCase("huawei") || manufacturerLo.equalsIgnoreCase("honour")) {//华为
                notchSizeHeight = getNotchSizeAtHuaWei();
                notchHeight = notchSizeHeight;
            } else if (manufacturerLo.equalsIgnoreCase("vivo") ) {//vivo
                // VIVO_NOTCH is reused here as a length in dp; the display density scales it to
                // pixels, and the int cast truncates any fraction.
                notchSizeHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, VIVO_NOTCH, SDKWrapper.shared().getActivity().getResources().getDisplayMetrics());
                notchHeight = notchSizeHeight;
            } else if (manufacturerLo.equalsIgnoreCase("oppo")) {//oppo
                // Fixed pixel heights, independent of screen density or resolution.
                notchSizeHeight = 80;
                notchHeight = notchSizeHeight;
            } else if (manufacturer.equalsIgnoreCase("smartisan")) {//锤子
                notchSizeHeight = 82;
                notchHeight = notchSizeHeight;
            } else {
                // Fallback for other manufacturers reads the system display cutout, available from
                // API 28.
                if (activity != null && activity.getWindow() != null) {
                    android.view.View decorView = activity.getWindow().getDecorView();
                    int sdkInt = Build.VERSION.SDK_INT;
                    if (sdkInt >= Build.VERSION_CODES.M) {
                        WindowInsets windowInsets = decorView.getRootWindowInsets();
                        if (windowInsets != null && sdkInt >= Build.VERSION_CODES.P) {
                            DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                            if (null != displayCutout) {
                                List<Rect> rects = displayCutout.getBoundingRects();
                                if (rects != null && rects.size() > 0 && rects.get(0) != null) {
                                    // Takes the bottom edge of the first cutout rectangle as the
                                    // height; a top notch spanning y 0 to 90 gives 90.
                                    notchHeight = rects.get(0).bottom;
                                    return notchHeight;
                                }
                            }
                        }
                    }
                }
            }
            // Reached by the manufacturer branches after they set notchHeight, or by the fallback
            // when no cutout rectangle was found.
            return notchHeight;
        }
        return 0;
    }

    /**
     * 获取华为刘海屏的尺寸
     */
    public static int getNotchSizeAtHuaWei() {
        int notchHeight = 0;
        try {
            // Loads the class at run time through reflection; on devices lacking it the catch
            // blocks leave the result at 0.
            Class hwNotchSizeUtil = SDKWrapper.shared().getActivity().getClassLoader().loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[]) get.invoke(hwNotchSizeUtil);
            // The second element of the returned array is used as the height.
            notchHeight = ret[1];
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notchHeight;
    }


    /**
     * 获取纵向中状态栏的高度
     *
     * @return 高度
     */
    public static int getSysStatusBarHeight() {
        // Result is in pixels and stays 0 when the platform defines no status_bar_height
        // dimension.
        int statusBarHeight = 0;
        int resourceId = 0;
        Resources resources = SDKWrapper.shared().getActivity().getResources();
        resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = resources.getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }


    /**
     * 有刘海的手机厂商提供了官方的API用来判断手机是否有刘海，本方法汇总各个厂商的官方API，判断这些API哪个手机有效，则认为手机刘海屏
     *
     * @return true 有刘海
     */
    public static boolean hasNotch(Activity activity) {
        // Probes run only on the first call; later calls return the cached value and ignore the
        // activity passed in.
        if (!hasExecuteNotch) {
            // Probes are evaluated in order and stop at the first that returns true.
            if (hasNotchAtXiaoMi() || hasNotchAtHuawei() || hasNotchAtOPPO() || hasNotchAtVivo() || hasNotchSamsung() || isOtherBrandHasNotch(activity)) {
                isNotch = true;
            } else {
                isNotch = false;
            }
            hasExecuteNotch = true;
        }
        return isNotch;
    }

    public static boolean hasNotchAtXiaoMi() {
        // getInt returns 0 for other manufacturers, so this is false there.
        return getInt("ro.miui.notch") == 1;
    }

    public static boolean hasNotchAtVivo() {
        boolean ret = false;
        try {
            ClassLoader classLoader = SDKWrapper.shared().getActivity().getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method get = ftFeature.getMethod("isFeatureSupport", int.class);
            // The static method is invoked with VIVO_NOTCH as the feature argument; any failure,
            // including a missing class, leaves false.
            ret = (boolean) get.invoke(ftFeature, VIVO_NOTCH);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static boolean hasNotchAtOPPO() {
        // Asks the package manager for a manufacturer-defined system feature; this probe has no
        // exception handling.
        return SDKWrapper.shared().getActivity().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    public static boolean hasNotchAtHuawei() {
        boolean ret = false;
        try {
            ClassLoader classLoader = SDKWrapper.shared().getActivity().getClassLoader();
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // Reflective static call; any exception leaves the result false.
            ret = (boolean) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    private static boolean hasNotchSamsung() {
        boolean bool = false;
        final String manufacturer = Build.MANUFACTURER;
        String manufacturerLo = manufacturer.toLowerCase();
        // Only one manufacturer is probed; every other device returns false without reading
        // resources.
        if (manufacturerLo.equalsIgnoreCase("samsung")) {
            try {
                Resources resources = SDKWrapper.shared().getActivity().getResources();
                // getIdentifier returns 0 when the platform has no such string resource, which
                // reads as no notch.
                int resourceId = resources.getIdentifier("config_mainBuiltInDisplayCutout", "string", "android");
                if (null == resources || resourceId <= 0) {
                    return false;
                }
                // A non-empty cutout specification string counts as having a notch.
                String cutoutSpec = resources.getString(resourceId);
                if (null != cutoutSpec && !TextUtils.isEmpty(cutoutSpec)) {
                    bool = true;
                }
                return bool;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bool;
    }

    private static boolean isOtherBrandHasNotch(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            android.view.View decorView = activity.getWindow().getDecorView();
            int sdkInt = Build.VERSION.SDK_INT;
            // getRootWindowInsets needs API 23 and is null until the decor view is attached to a
            // window, so calling earlier returns false, and hasNotch caches that false.
            if (sdkInt >= Build.VERSION_CODES.M) {
                WindowInsets windowInsets = decorView.getRootWindowInsets();
                if (windowInsets != null && sdkInt >= Build.VERSION_CODES.P) {
                    DisplayCutout displayCutout = windowInsets.getDisplayCutout();
                    if (null != displayCutout) {
                        List<Rect> rects = displayCutout.getBoundingRects();
                        // Any bounding rectangle at all counts as a notch, regardless of its size.
                        if (rects != null && rects.size() > 0) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }


    /**
     * Reads an integer system property through reflection, returning 0 when the manufacturer does
     * not match or the call fails.
     */
    public static int getInt(String key) {
        int n = 0;
        // equalsIgnoreCase makes this check case-insensitive, unlike a plain equals.
        boolean isXiaoMi = "Xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
        if (isXiaoMi) {
            try {
                ClassLoader classLoader = SDKWrapper.shared().getActivity().getClassLoader();
                Class systemProperties = classLoader.loadClass("android.os.SystemProperties");
                Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
                n = (int) getInt.invoke(systemProperties, key, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return n;
    }

    /**
     * Used both as a feature argument in hasNotchAtVivo and as a dp length in getNotchHeightImpl.
     */
    public static final int VIVO_NOTCH = 0x00000020;//是否有凹槽


    /**
     * Expects JSON with level, dType and serverId; serverId defaults to "12" and dType to 1.
     */
    public static  void setSPGameData(String paramStr){
        String serverId="12";
        int dType=1;
        String level="";
        try{
            JSONObject obj=new JSONObject(paramStr);
            // optString gives "" when level is missing instead of throwing.
            level=obj.optString("level");
            // getInt throws when dType is absent or not numeric, which skips reading serverId and
            // keeps "12".
            dType=obj.getInt("dType");
            serverId=obj.getString("serverId");
            System.out.println("==setSPGameData==try==serverId==="+serverId);
        }catch(JSONException e){
            e.printStackTrace();
        }

        System.out.println("================setSPGameData==1===="+paramStr);
        System.out.println("================setSPGameData==2===="+dType);

        GameData gameData = new GameData();
        // Data type is always 2 here; the parsed dType is passed separately to setGameData.
        gameData.setDataType(2);
        gameData.setServerid(serverId);
        gameData.setLevel(level);
        System.out.println("================setSPGameData==3===="+serverId);
        SPGameController.getInstance().setGameData(gameData,dType);

    }



    /**
     * 客户端获取刘海高度
     */
    public static void getNotchHeight(String paramStr) throws JSONException {
        // The return value is ignored; the static notchHeight field is read afterwards instead, so
        // with no notch detected it still holds any earlier height.
        DeviceUtils.getNotchHeightImpl(SDKWrapper.shared().getActivity());
        System.out.println("-----------getNotchHeight-------111------" + notchHeight);
        JSONObject resultObj = new JSONObject();
        // Sent as a string, for example "80", not as a number.
        resultObj.put("height", notchHeight + "");

        JSReflect.responeBridger("com/cocos/game/DeviceUtils", "setNotchHeight", resultObj);
    }

}
