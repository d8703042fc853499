/*
 * Acts as the launch screen: it loads SDK configuration, then either opens the game's own activity
 * or reveals a privacy-agreement box. onCreate chooses between requesting a remote base URL and a
 * test-environment config, based on ENVIRONMENT; both success callbacks lead to initConfigResult.
 * initConfigResult initializes MasterAPI and decides what to show. Agreement is stored in
 * preferences under IS_AGREE_LOGIN_SCHEME, so later launches skip the box. startGame reads the
 * game activity's class name from an asset properties file, forwards the startType extra and
 * finishes this screen.
 */
package com.sp.sdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.sp.sdk.aotutest.manager.ADTestManager;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.InitConfigCallback;
import com.sp.sdk.entity.ConfigParams;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.InitSdkUrl;
import com.sp.sdk.utils.ContextUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AlertDialog;
import com.sp.sdk.view.CSSTextView;

public class AgreeDialogActivity extends Activity implements View.OnClickListener  {

    private LinearLayout spLlPrivacyBox;
    private CSSTextView spTvPrivacyContent;
    private Button btnAgree,btnRefuse;
    private Activity mActivity;
    MasterAPI instance;
    boolean isInitConfig = false;
    private ConfigParams mConfigParams;
    private boolean isAgreeLoginScheme;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If another activity already roots this task and this is a launcher MAIN intent,
        // finishing returns the user to the existing task instead of stacking a second agreement
        // screen.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER)
                    && action != null && action.equals(Intent.ACTION_MAIN)) {
                finish();
                Log.i(Constant.TAG,"onCreate enter isTaskRoot ignore recreating activity");
                return;
            }else {
                Log.e(Constant.TAG,"onCreate  enter isTaskRoot,but don't ignore recreating activity");
            }
        }else {
            Log.e(Constant.TAG,"onCreate normal");
        }
        // The layout is looked up by name at runtime, so a resource named sp_agreement_activity
        // must exist in the host app.
        setContentView(XResourceUtil.getLayoutId(this, "sp_agreement_activity"));
        // The flag defaults to false, so a first launch goes through the agreement check in
        // initConfigResult.
        isAgreeLoginScheme = XPreferenceUtil.getPreference(this, Constant.IS_AGREE_LOGIN_SCHEME,false);
        instance = MasterAPI.getInstance();
        if (this instanceof Activity) {
            // Registers this screen as the current activity for MasterAPI and MainController
            // before any config request uses them.
            instance.mActivity = this;
            MainController.getInstance().mGameActivity= this;
        }else {
            instance.mActivity = ContextUtils.getCurrentActivity();
            MainController.getInstance().mGameActivity= ContextUtils.getCurrentActivity();
        }
        mActivity = this;
        mConfigParams = new ConfigParams(MainSDK.getSdkBaseConfig());
        // A nonzero ENVIRONMENT asks the server for the base URL; zero takes the test branch,
        // which builds the URL locally and warns the user.
        if (mConfigParams.getInt("ENVIRONMENT") != 0) {
            instance.mMainModel.requestBaseUrl(AgreeDialogActivity.this, new InitConfigCallback() {
                @Override
                public void onResult(int code, String msg) {
                    instance.isInitConfig = true;
                    initConfigResult();
                }

                @Override
                public void onFailure(int errorcode, String msg) {
                    isInitConfig = false;
                }
            });
        }else{
            Log.e("SPSDK", "==============注意当前为测试环境，仅用于测试使用===========");
            ToastUtils.toastLong(mActivity, "注意当前为测试环境，仅用于测试使用");
            // The test base URL is SDK_TEST_URL decrypted with the dec_domain_key string resource,
            // with a trailing slash appended so paths can be concatenated.
            Constant.BASE_URL = InitSdkUrl.Decrypt(mConfigParams.getString("SDK_TEST_URL"), mActivity.getResources().getString(XResourceUtil.getStringId(mActivity, "dec_domain_key"))  ) + "/";
            ParamsGenerate.ENCRYPT_KEY  = mActivity.getResources().getString(XResourceUtil.getStringId(mActivity, "pupu_test_client_id"));
            instance.mMainModel.requestConfig(true,AgreeDialogActivity.this, new InitConfigCallback() {
                @Override
                public void onResult(int code, String msg) {
                    instance.isInitConfig = true;
                    initConfigResult();
                }

                @Override
                public void onFailure(int errorcode, String msg) {
                }
            });
        }
        // initConfigResult reads spLlPrivacyBox, which is bound here after the config requests
        // have been started.
        findViewById();
        setListener();
    }

    /**
     * Decision order: a saved agreement starts the game at once; otherwise the box is shown only
     * when isOpenStartUpScheme equals 1, and any other value starts the game without asking.
     */
    final void initConfigResult(){
        isInitConfig = true;
        // Initializes the SDK with the orientation this activity requested, so the SDK matches the
        // game's screen orientation.
        instance.init(mActivity,mActivity.getRequestedOrientation(),true);
        ADTestManager.getInstance().startAutoTestCase(this);
        if (isAgreeLoginScheme){
            startGame();
        }else {
            if (instance.isOpenStartUpScheme!=1){
                startGame();
            }else{
                spLlPrivacyBox.setVisibility(View.VISIBLE);
            }
        }
    }


    protected void findViewById() {
        spTvPrivacyContent = findViewById(XResourceUtil.getId(this, "sp_tv_privacy_content"));
        spLlPrivacyBox = findViewById(XResourceUtil.getId(this, "sp_ll_privacy_box"));
        String content = "\n我们非常重视您的个人信息和隐私保护，为了更好地保障您的个人权益，请您在使用前，务必阅读《用户协议》以及《隐私协议》，以充分、完全了解我们对您的个人信息的处理规则。" +
                "\n如果您同意上述协议，请点击“同意”，开始游戏。" +
                "\n点击“拒绝”将直接退出游戏。" +
                "\n为确保您的游戏体验,我们将在您使用我们服务的过程中申请以下权限:";
        spTvPrivacyContent.setText(content);
        spTvPrivacyContent.setHighlightColor(Color.TRANSPARENT);
        // Turns each bracketed title in the text into a red clickable span. The configured URL is
        // used, and when it is empty the link falls back to BASE_URL plus CUSTOMER_AGREEMENT.
        spTvPrivacyContent.setTextArrColor("《用户协议》", Color.parseColor("#E4200B"), new CSSTextView.OnClickSpan() {
            @Override
            public void onClick(String url) {
                String agreeUrl = MasterAPI.getInstance().getConfigInfo().getUserProtocolUrl();
                if (TextUtils.isEmpty(agreeUrl)){
                    agreeUrl = Constant.BASE_URL + Constant.CUSTOMER_AGREEMENT;
                }
                XCommUtil.startWebViewActivity(AgreeDialogActivity.this, "",agreeUrl,"spsdk",false,null,false);
            }
        });
        spTvPrivacyContent.setTextArrColor("《隐私协议》", Color.parseColor("#E4200B"), new CSSTextView.OnClickSpan() {
            @Override
            public void onClick(String url) {
                String privacyUrl = MasterAPI.getInstance().getConfigInfo().getPrivacyProtocolUrl();
                if (TextUtils.isEmpty(privacyUrl)){
                    privacyUrl = Constant.BASE_URL + Constant.CUSTOMER_AGREEMENT;
                }
                XCommUtil.startWebViewActivity(AgreeDialogActivity.this, "",privacyUrl,"spsdk",false,null,false);
            }
        });
        btnAgree = findViewById(XResourceUtil.getId(this, "btn_agree"));
        btnRefuse = findViewById(XResourceUtil.getId(this, "btn_refuse"));
    }

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations removes the exit transition, so the hand-off to the game
        // activity shows no flicker.
        this.overridePendingTransition(0, 0);
    }




    protected void setListener() {
        btnRefuse.setOnClickListener(this);
        btnAgree.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Agreeing goes straight to startGame, which stores the agreement so the box is not shown
        // again.
        if (v.getId() == XResourceUtil.getId(this, "btn_agree")){
            isInitConfig = true;
            startGame();
        }

        if (v.getId() == XResourceUtil.getId(this, "btn_refuse")){
            // Refusing opens a dialog that cannot be cancelled. Its negative button ends the whole
            // process with System.exit(0); its positive button only dismisses it and leaves the
            // agreement box on screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.content("确定取消《用户协议》和《隐私协议》的授权吗，取消授权您将无法继续进行游戏，" +
                    "\n请确认是否取消授权并退出游戏。").cancelable(false)
                    .title("温馨提示")
                    .onNegative(new AlertDialog.SingleButtonCallback() {
                        @Override
                        public void onClick( AlertDialog dialog, AlertDialog.DialogAction which) {
                            System.exit(0);
                        }
                    })
                    .onPositive(new AlertDialog.SingleButtonCallback() {
                        @Override
                        public void onClick( AlertDialog dialog, AlertDialog.DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .negativeText("确定")
                    .positiveText("取消");
            builder.show();
            return;
        }
    }
    /**
     * @desc 游戏同意协议，游戏客户端应启动
     *
     */
    private void startGame(){
        // The flag is saved before the class lookup, so it stays true even if launching the game
        // activity fails below.
        XPreferenceUtil.savePreference(this, Constant.IS_AGREE_LOGIN_SCHEME, true);
        // GAME_ACTIVITY must be a fully qualified class name in assets/game_config.properties;
        // Class.forName resolves it.
        String activity = (String) XCommUtil.getAssetPropConfig(this, "game_config.properties").get("GAME_ACTIVITY");
        Log.i("activity=", activity);
        try {
            Class activityClass = Class.forName(activity);
            Intent intent = new Intent(this,activityClass);
            // startType is passed through unchanged, defaulting to 0 when the launching intent
            // lacks it.
            int whichLoadMethod = getIntent().getIntExtra("startType",0);
            intent.putExtra("startType",whichLoadMethod);
            startActivity(intent);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
