/*
 * Adapts the Gism SDK to the IAdSystem reporting interface. The channel given at construction is
 * used both as the app channel in the SDK config and as the pay channel name on purchase events.
 * initUC builds the config from game_config.properties, and every later report is built with
 * GismEventBuilder and sent through GismSDK.onEvent. handleLogAction matches SDK log lines for
 * launch, register and pay success to update stored counters and flags.
 */
package com.plugin.adstm;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.gism.sdk.GismConfig;
import com.gism.sdk.GismEventBuilder;
import com.gism.sdk.GismSDK;
import com.gism.sdk.callback.onOaidGetCallback;
import com.gism.sdk.event.CustomGismEvent;
import com.gism.sdk.event.PayGismEvent;
import com.plugin.interfaces.IAdSystem;
import com.plugin.utils.CommonUtils;
import com.plugin.utils.EventUtils;

import java.util.Map;

import org.json.JSONObject;

 /**
  *  UC
  */
 public class UCAD implements IAdSystem {
     public static final String TAG = UCAD.class.getSimpleName();
     private final String spChannel;

     public UCAD(String spChannel) {
         this.spChannel = spChannel;

     }

     @Override
     public void init(Context context) {
         initUC(context.getApplicationContext());
     }

     @Override
     public void upRegister(String registerType, String username, boolean success, JSONObject data) {

         // An empty or null registerType is sent as "def". The success flag is passed through, so
         // failed registrations are reported too, with isRegisterSuccess false.
         String type = TextUtils.isEmpty(registerType) ? "def" : registerType;
         GismSDK.onEvent(GismEventBuilder.onRegisterEvent().isRegisterSuccess(success).registerType(type).build());
         EventUtils.postEventBus("upRegister", "upRegister");
         Log.e("uc_action", "upRegister  end");
     }

     @Override
     public void uplevel(Activity activity, String level) {
         try {
             // A non-numeric level makes parseInt throw; the exception is caught and nothing is
             // sent. The event-bus message uses the upGameData key with the value uplevel.
             GismSDK.onEvent(GismEventBuilder.onUpgradeEvent().level(Integer.parseInt(level)).build());
             EventUtils.postEventBus("upGameData", "uplevel");
             Log.e("uc_action", "uplevel  end");
         } catch (Exception e) {
             e.printStackTrace();
         }
     }

     @Override
     public void upLogin(String loginType, String username, boolean success) {
         // 自定义事件
         GismSDK.onEvent(
                 ((CustomGismEvent.Builder) ((CustomGismEvent.Builder) GismEventBuilder.onCustomEvent()
                         .action("LOGIN")
                         .putKeyValue("type", loginType))
                         .putKeyValue("username", username))
                         .build()
         );
         Log.e("uc_action", "upLogin  end");
     }

     @Override
     public void upActive(JSONObject data) {
         GismSDK.onLaunchApp();
         EventUtils.postEventBus("upActive", "upActive");
         Log.e("uc_action", "upActive  end");
     }

     @Override
     public void upFirstPay(double amount, JSONObject data) {

     }

     @Override
     public void upGameData(JSONObject data) {

     }

     @Override
     public void upUnInstall(JSONObject data) {

     }

     @Override
     public void upPay(double amount, JSONObject data) {
         String orderId = data.optString("order_id");
         // isPaySuccess is always true. The amount is only narrowed to float, so 6.0 goes out as
         // 6.0 with no scaling by 100. A missing order_id is sent as "".
         GismSDK.onEvent(((PayGismEvent.Builder) GismEventBuilder.onPayEvent()
                 .isPaySuccess(true)//支付是否成功
                 .payAmount((float) amount) //价格
                 .payChannelName(spChannel)  //支付渠道
                 .putKeyValue("order_id", orderId))//自定义参数
                 .moneyType("RMB")
                 .build());
         EventUtils.postEventBus("upPay", "upPay");
         Log.e(TAG, "UC支付已上报: " + orderId);
         Log.e("uc_action", "upPay  end");
     }

     private void initUC(Context context) {
         Log.e(TAG, "initUC  start");
         Map<String, String> assetPropConfig = CommonUtils.getAssetPropConfig(context.getApplicationContext(), "game_config.properties");
         String UC_APP_ID = assetPropConfig.get("UC_APP_ID");
         String UC_APP_NAME = assetPropConfig.get("UC_APP_NAME");

         GismConfig config = GismConfig.newBuilder((Application) context.getApplicationContext())
                 .appID(UC_APP_ID)//游戏id
                 .appName(UC_APP_NAME)//游戏名称
                 .appChannel(spChannel)
                 .build();
         GismSDK.init(config);
         GismSDK.debug();
         // The OAID is only written to the log; it is not stored.
         GismSDK.getOaid(new onOaidGetCallback() {
             @Override
             public void onOaidGet(String oaid) {
                 Log.e(TAG, "onOaidGet  oaid=  " + oaid);
             }
         });
         Log.e("uc_action", "initUC  end");
     }

     @Override
     public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

     }

     @Override
     public void onResume(Activity activity) {

     }

     @Override
     public void onPause(Activity activity) {

     }

     @Override
     public void onExitApp() {

         // The exit is forwarded to GismSDK.
         GismSDK.onExitApp();
     }

     @Override
     public void handleLogAction(Context cxt, String text) {
         // Activation is counted only for a launch that the SDK log marks as the first of the day.
         if (text.contains("App launch: isTodayFirst = true")) {
             CommonUtils.saveTimes("active_times", cxt);
             CommonUtils.savePreference(cxt, "active", true);
         }
         // The two substrings may appear anywhere in the line, so any line containing both counts
         // as a successful registration.
         if (text.contains("register") && text.contains("success=1")) {
             CommonUtils.saveTimes("register_times", cxt);
             CommonUtils.savePreference(cxt, "register", true);
         }
         if (text.contains("ev_ac=pay") && text.contains("success=1")) {
             CommonUtils.saveTimes("purchase_times", cxt);
             CommonUtils.savePreference(cxt, "purchase", true);
         }
     }
 }
