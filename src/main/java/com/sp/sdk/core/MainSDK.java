/*
 * Initialises the SDK from two asset property files: it loads both maps, registers the channel
 * API, decides review mode, decrypts the base URL and sets the request encryption key from string
 * resources, builds GameParams with the advertising referer, and optionally starts push and the ad
 * system. The loaded maps stay in static fields read through the getters, so init must run before
 * any getter or any request built from Constant.BASE_URL or ParamsGenerate.ENCRYPT_KEY.
 */
package com.sp.sdk.core;

import android.content.Context;
import android.util.Log;

import com.sp.sdk.entity.GameParams;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.master.IChannelAPI;
import com.sp.sdk.plugin.AdSystem;
import com.sp.sdk.plugin.JPushApi;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.XResourceUtil;

import java.util.Map;

/**
 * SDK入口。SDK初始化及逻辑代码等
 */
public class MainSDK {

    /**
     * Both maps are null until init has loaded them.
     */
    private static Map<String, String> mGameConfig;
    private static Map<String, String> mSdkBaseConfig;
    private static int jrttStatus;
    private static int gdtStatus;
    private static int baiduStatus;
    private static int kuaishouStatus;

    /**
     * init only ever sets this to true and never back to false, so a true value set earlier
     * survives init.
     */
    public static boolean isReview = false;

    public static void init(Context context, IChannelAPI channelAPI, boolean isPass){
        String config = "plugin_config.properties";
        mSdkBaseConfig = CommonUtil.getAssetPropConfig(context, config);

        if(mSdkBaseConfig == null) {
            // A missing plugin_config.properties stops init before any other state is set.
            throw new RuntimeException("文件'" + config + "'未找到,请添加该文件至Assets目录下");
        }

        String gconfig = "game_config.properties";
        mGameConfig = CommonUtil.getAssetPropConfig(context, gconfig);
        if(mGameConfig == null){
            // mSdkBaseConfig is already assigned at this point, so this failure leaves that map
            // loaded but nothing else set.
            throw new RuntimeException("文件'"+gconfig+"'未找到,请添加该文件至Assets目录下");
        }

        MainController.getInstance().setChannelAPI(channelAPI);

        String gameId = mGameConfig.get("GAME_ID");
        String channelcode = getGameConfig().get("GS_CHANNEL_CODE");

        // isPass true forces review mode; otherwise only an IS_REVIEW value of exactly "1" enables
        // it, so "true" or a missing key leaves the current value.
        if(isPass){
            isReview = isPass;
        }else{
            //以game_config.properties 中配置的来管理
            if("1".equals(mGameConfig.get("IS_REVIEW"))){
                isReview = true;
            }
        }
        String sp_url = mSdkBaseConfig.get("SDK_URL");

        // Decrypts SDK_URL with the dec_domain_key string resource; the login request in
        // WebSocketCase builds its URL prefix from this value.
        Constant.BASE_URL = InitSdkUrl.Decrypt(sp_url, context.getResources().getString(XResourceUtil.getStringId(context, "dec_domain_key")));

        AdSystem.getInstance().getAdChannel(context);

        GameParams gameParams = new GameParams();
        gameParams.setGameId(gameId);
        gameParams.setGsChannelCode(channelcode);
        //获取上报平台
        String referer = AdSystem.getInstance().getSpChannel(context);
        gameParams.setReferer(referer);
        MasterAPI.getInstance().setGameParams(gameParams);
        ParamsGenerate.ENCRYPT_KEY = context.getResources().getString(XResourceUtil.getStringId(context, "pupu_client_id"));

        // Integer.parseInt throws NumberFormatException when SDK_JPUSH is missing or not numeric;
        // only the value 1 starts push.
        int isJpush = Integer.parseInt(mSdkBaseConfig.get("SDK_JPUSH"));
        if(isJpush == 1){
            JPushApi.getInstance().init(context);
        }

        // Matching is by substring, so a referer such as jrtt_01 also skips AdSystem.init here.
        if(referer.contains("gdt") || referer.contains("kuaishou") || referer.contains("jrtt")){
            //gdt、kuaishou、jrtt渠道不在此处初始化
        }else{
            AdSystem.getInstance().init(context);
            Log.d("SPSDK","ad+application++====+++init..");
        }

    }

    public static Map<String,String> getSdkBaseConfig(){
        return mSdkBaseConfig;
    }

    public static Map<String,String> getGameConfig(){
        return mGameConfig;
    }
    public static int getJrttType() {
        return jrttStatus;
    }

    public static int getGdtType() {
        return gdtStatus;
    }

    public static int getBaiduStatus() {
        return baiduStatus;
    }

    public static int getKuaiShouStatus() {
        return kuaishouStatus;
    }
}
