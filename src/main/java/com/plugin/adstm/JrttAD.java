/*
 * Adapts the ByteDance AppLog SDK to the IAdSystem reporting interface. init stores the context
 * and configures AppLog with the app ID and channel from game_config.properties. Register and
 * purchase go through GameReportHelper. Active, game-data, uninstall and pay reports are also
 * forwarded to AdMkt when the caller's data sets isUpMkt to true. handleLogAction reads AppLog
 * sender and event lines to update stored counters and flags.
 */
package com.plugin.adstm;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;
import com.plugin.utils.EventUtils;
import com.plugin.utils.XPreferenceUtil;

import java.util.Map;

import org.json.JSONObject;

 /**
  * 今日头条
  */
 public class JrttAD implements IAdSystem {

     public static final String TAG = GdtAD.class.getSimpleName();
     /**
      * Set by init. upActive reads a preference through it, so init must run before upActive.
      */
     private Context mContext;

     @Override
     public void init(Context context) {
         Log.e("Tea_log", "spsdk== 头条init、激活");
         this.mContext = context;
         Map<String, String> assetPropConfig = CommonUtils.getAssetPropConfig(context.getApplicationContext(), "game_config.properties");
         String JRTT_APPID = assetPropConfig.get("JRTT_APPID");
         String JRTT_CHANNEL = assetPropConfig.get("JRTT_CHANNEL");

         final InitConfig config = new InitConfig(JRTT_APPID, JRTT_CHANNEL);
         config.setUriConfig(0);
         config.setLogger(new ILogger() {
             @Override
             public void log(String msg, Throwable e) {
                 Log.d("Tea_log", msg, e);
             }
         });
         config.setEnablePlay(true);
         config.setAbEnable(true);
         config.setAutoStart(true);
         config.setEnablePlay(true);
         config.setImeiEnable(false);
         config.setAutoTrackEnabled(true);
         config.setLogEnable(true);
         //上报数据是否加密
         AppLog.setEncryptAndCompress(false);
         AppLog.init(mContext.getApplicationContext(), config);
         //至此完成 TeaSDK 的初始化
         Log.d("Tea_log", "init  end");
     }

     @Override
     public void upRegister(String registerType, String username, boolean success, JSONObject data) {

         // registerType "setUserUniqueID" is treated as a command: the username becomes the AppLog
         // user ID and the success flag is ignored. Any other value reports a register event, and
         // registerType must be non-null.
         if (registerType.equals("setUserUniqueID")) {
             AppLog.setUserUniqueID(username);
         } else {
             GameReportHelper.onEventRegister(registerType, success);
         }

         // The event is posted in both branches.
         EventUtils.postEventBus("upRegister", "upRegister");
         Log.d("Tea_log", registerType + "  end");
     }

     @Override
     public void uplevel(Activity activity, String level) {

     }

     @Override
     public void upLogin(String loginType, String username, boolean success) {

     }


     @Override
     public void upActive(JSONObject data) {
         // The event is posted before the try block, so it goes out even when data lacks isUpMkt.
         EventUtils.postEventBus("upActive", "upActive");
         try {
             // AdMkt gets the active report only while the data_active preference is still false
             // and data has isUpMkt set to true. A missing isUpMkt key makes getBoolean throw,
             // which is caught here, so no AdMkt report is made.
             boolean isActive = XPreferenceUtil.getPreference(mContext, "data_active",false);
             if (!isActive && data.getBoolean("isUpMkt")) {
                 AdMkt.upActive(data);
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

     @Override
     public void upFirstPay(double amount, JSONObject data) {

     }

     @Override
     public void upGameData(JSONObject data) {
         try {
             // Unlike upActive, the event post sits inside the try. A missing isUpMkt key
             // therefore skips both the AdMkt call and the event.
             if (data.getBoolean("isUpMkt")) {
                 AdMkt.upGameData(data);
             }
             EventUtils.postEventBus("upGameData", "upGameData");
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

     @Override
     public void upUnInstall(JSONObject data) {
         try {
             if (data.getBoolean("isUpMkt")) {
                 AdMkt.upUnInstall(data);
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

     @Override
     public void upPay(double amount, JSONObject data) {
         String orderId = data.optString("order_id");
         // The cast truncates, so 6.99 is reported as 6. Any amount under 1, such as 0.5, returns
         // early with no report, no event and no AdMkt call.
         int price = (int) amount;
         if (amount < 1) {
             Log.e(TAG, "金额不足1元,无法上报: " + orderId);
             return;
         }
         // Only the success flag and the whole-yuan price carry information. The other purchase
         // fields are empty strings and 0.
         GameReportHelper.onEventPurchase("", "", "", 0, "", "", true, price);
         EventUtils.postEventBus("upPay", "upPay");
         Log.e(TAG, "今日头条支付已上报: " + orderId);
         //AdMkt支付上报
         try {
             // The AdMkt report comes after the AppLog report. A missing isUpMkt key skips only
             // this part.
             if (data.getBoolean("isUpMkt")) {
                 AdMkt.upPay(data);
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
         Log.d("Tea_log", "init  end");
     }

     @Override
     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

     }

     @Override
     public void onResume(Activity activity) {
         // Activity resume and pause are forwarded so AppLog sees each foreground change.
         AppLog.onResume(activity);
     }

     @Override
     public void onPause(Activity activity) {
         AppLog.onPause(activity);
     }


     @Override
     public void onExitApp() {

     }

     @Override
     public void handleLogAction(Context cxt, String text) {
         // This is an else-if chain, so only the first matching marker acts. A failed send resets
         // jrtt_data_times to 0. Register and purchase only set flags and never touch a counter.
         if (text.contains("sender worked:success.")) {
             CommonUtils.saveTimes("jrtt_data_times", cxt);
             CommonUtils.savePreference(cxt, "active", true);
         } else if (text.contains("sender worked:false")) {
             CommonUtils.savePreference(cxt, "jrtt_data_times", 0);
         } else if (text.contains("event:register")) {
             CommonUtils.savePreference(cxt, "register", true);
         } else if (text.contains("event:purchase")) {
             CommonUtils.savePreference(cxt, "purchase", true);
         }
     }
 }
