/*
 * Builds a full-screen panel with account, gift, scan, privacy, customer-service, red-packet and
 * exit entries, plus three tabs (circle, message, questionnaire), each shown in its own DWebView.
 * Which entries appear depends on MasterAPI config and stored preferences, and is read once in
 * initView. When the box feature is on, loginBox reuses or fetches a BoxUser. setData then fills
 * the header and stores the token, and webviewLoad loads the circle and message pages with it. The
 * tab listeners switch the selected mark, the visible web view and MasterAPI's isMsgCircle flag,
 * and the broadcast receiver can trigger the same tab clicks from other code.
 */
package com.sp.sdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.DWebView;
import com.sp.sdk.entity.BoxUser;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.ButtonUtil;
import com.sp.sdk.utils.ImageUtils;
import com.sp.sdk.utils.LogUtil;
import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AlertDialog;
import com.sp.sdk.view.BindMobileDialog;
import com.sp.sdk.view.CustomerDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.UserCenterDialog;
import com.sp.sdk.view.redpack.RedPacketDialog;
import com.sp.sdk.view.scan.CustomActivity;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

public class NavigationActivity extends Activity {

    private LinearLayout spLlCircle;
    private LinearLayout spLlMsg;
    private RelativeLayout spRlCircle;
    private RelativeLayout spRlMsg;
    private RelativeLayout spRlQuestion;
    private ImageButton spTvCircleMark;
    private ImageButton spTvMsgMark;
    private ImageButton spTvQuestionMark;
    private DWebView spWbCircleWebview;
    private DWebView spWbMsgWebview;
    private DWebView spWbQuestionWebview;
    private boolean isLandscape;
    /**
     * Shared FloatManager instance: its isShow field decides whether the red-packet entry appears,
     * toScanCode writes its isCodeLogin flag, and onDestroy dismisses its popup.
     */
    FloatManager floatManager;

    /**
     * Kept so onDestroy can unregister the same receiver instance; reset to null afterwards so it
     * is never unregistered twice.
     */
    private ClickActionReceiver receiver = null;
    /**
     * Broadcast action the receiver listens for; senders choose the tab with a "data" string extra
     * of "msgClick", "circleClick" or "questionClick".
     */
    public static final String CLICK_ACTION = "click.action";

    /**
     * Filled only by setData from the BoxUser; until then it is null, and string concatenation in
     * webviewLoad writes it as the text "null".
     */
    String accessToken;
    /**
     * Taken from the config's SpBox in initView when that object exists; otherwise it stays null
     * and appears as "null" in the page URLs.
     */
    String topicId;

    private boolean isQuestionClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fullscreen is requested before setContentView so the window has no status bar when the
        // layout is first laid out.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(XResourceUtil.getLayoutId(this, "sp_activity_navigation"));
        // Forces the window to fill the screen in both directions, whatever size the theme would
        // give it.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        isLandscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        floatManager = FloatManager.getInstance(this);
        // Publishes this instance on the MasterAPI singleton so other SDK code can reach the open
        // panel.
        MasterAPI.getInstance().navigatorActivity = this;


        // The null check keeps the receiver from being registered a second time on the same
        // instance.
        if (receiver == null) {
            receiver = new ClickActionReceiver();
            registerReceiver(receiver, new IntentFilter(CLICK_ACTION));
        }

        // Called after registration; onReceive runs on the main thread, so it cannot run before
        // initView has assigned the tab views it clicks.
        initView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(receiver != null) {
            unregisterReceiver(receiver);
            receiver = null;
        }
        // Closes the float popup together with the panel.
        if(floatManager!=null){
            floatManager.dismissPopupWindow();
        }
    }

    /**
     * Resolves every view by its resource name through XResourceUtil rather than through generated
     * ids. Header views are looked up inside the included "sp_include" layout, and the others on
     * the whole activity. It then sets visibility from config and preferences and wires all click
     * listeners.
     */
    private void initView() {
        View view = findViewById(XResourceUtil.getId(this, "sp_include"));
        View mIvHeadHide = findViewById(XResourceUtil.getId(this, "sp_iv_head_hide"));
        mIvHeadHide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final TextView spTvUsernick = view.findViewById(XResourceUtil.getId(this, "sp_tv_usernick"));
        final ImageView mIvHeadBox = view.findViewById(XResourceUtil.getId(this, "sp_iv_head_box"));
        View mLlAccount = view.findViewById(XResourceUtil.getId(this, "sp_btn_account"));
        mLlAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each entry that opens a dialog or screen first drops taps that ButtonUtil
                // reports as a fast double click.
                if (ViewFastDouble(v)) return;
                startUserCenter(v, NavigationActivity.this);
            }
        });
        final LinearLayout mLlGiftPackage = view.findViewById(XResourceUtil.getId(this, "sp_btn_gift_package"));
        final LinearLayout mLlScancode = view.findViewById(XResourceUtil.getId(this, "sp_btn_scancode"));
        final LinearLayout mLlPrivacy = findViewById(XResourceUtil.getId(this, "sp_btn_privacy"));
        LinearLayout mLlExit = findViewById(XResourceUtil.getId(this, "sp_btn_exit"));

        spWbCircleWebview = findViewById(XResourceUtil.getId(this, "sp_wb_circle_webview"));
        spWbMsgWebview = findViewById(XResourceUtil.getId(this, "sp_wb_msg_webview"));
        spWbQuestionWebview = findViewById(XResourceUtil.getId(this, "sp_wb_question_webview"));


        ProgressBar mProgressBar = findViewById(XResourceUtil.getId(this, "sp_wb_progress"));
        FrameLayout mFlVideo = findViewById(XResourceUtil.getId(this, "fl_full_video"));
        LinearLayout llContainerWb = findViewById(XResourceUtil.getId(this, "ll_webview_parent"));
        LinearLayout mLlCustom = findViewById(XResourceUtil.getId(this, "sp_btn_custom"));

        LinearLayout mLlRedPackage = view.findViewById(XResourceUtil.getId(this, "sp_btn_red_package"));
        final View vRedPacketTips = view.findViewById(XResourceUtil.getId(this, "v_red_packet_tips"));
        // The red dot shows only while this preference is true; go2RedPack writes the same key to
        // false, so both places must use the identical key string.
        boolean isNewRedPacket = XPreferenceUtil.getPreference(this, "is_new_red_packe", false);
        if (isNewRedPacket) {
            vRedPacketTips.setVisibility(View.VISIBLE);
        } else {
            vRedPacketTips.setVisibility(View.GONE);
        }

        boolean iscodelogin = XPreferenceUtil.getPreference(this, "iscodelogin", false);


        // The scan entry is made visible only when qrcode_login is nonzero and "iscodelogin" is
        // false; in every other case it keeps the visibility the layout gives it.
        if (MasterAPI.getInstance().qrcode_login != 0) {
            if(!iscodelogin){
                mLlScancode.setVisibility(View.VISIBLE);
            }
        }

        // Only the value 1 shows customer service; any other value hides it. The gift entry below
        // follows the same rule.
        if (MasterAPI.getInstance().getConfigInfo().getBuoyKefu() == 1) {
            mLlCustom.setVisibility(View.VISIBLE);
        } else {
            mLlCustom.setVisibility(View.GONE);
        }

        if (MasterAPI.getInstance().getConfigInfo().getBuoyGift() == 1) {
            mLlGiftPackage.setVisibility(View.VISIBLE);
        } else {
            mLlGiftPackage.setVisibility(View.GONE);
        }

        // Red-packet visibility reflects floatManager.isShow at the moment the panel is built, and
        // is not updated while it stays open.
        if (floatManager.isShow) {
            mLlRedPackage.setVisibility(View.VISIBLE);
        } else{
            mLlRedPackage.setVisibility(View.GONE);
        }
        mLlExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirmation dialog: the positive button logs out through MainController and
                // then closes the panel, while the negative button only dismisses the dialog.
                new AlertDialog.Builder(NavigationActivity.this)
                        .cancelable(true)
                        .title("提示")
                        .negativeText("取消")
                        .positiveText("确定")
                        .content("你确定要退出当前账号吗")
                        .onPositive(new AlertDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(@NonNull AlertDialog dialog, @NonNull AlertDialog.DialogAction which) {
                                MainController.getInstance().logout();
                                NavigationActivity.this.finish();
                            }
                        }).onNegative(new AlertDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull AlertDialog dialog, @NonNull AlertDialog.DialogAction which) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });

        mLlRedPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewFastDouble(view)) return;
                go2RedPack(NavigationActivity.this, vRedPacketTips);
            }
        });
        mLlPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                XCommUtil.start2Agreement(NavigationActivity.this, true);
            }
        });

        mLlScancode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewFastDouble(view)) return;
                toScanCode(floatManager, NavigationActivity.this);
            }
        });

        mLlGiftPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewFastDouble(v)) return;
                toGiftPack(NavigationActivity.this);
            }
        });

        mLlCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ViewFastDouble(view)) return;
                new CustomerDialog(NavigationActivity.this, true).show();
            }
        });

        // Only the circle web view is passed here with the progress bar and full-screen video
        // container; the message and questionnaire views are not configured by this call.
        XCommUtil.webViewSetting(llContainerWb, mFlVideo, spWbCircleWebview, mProgressBar);

        if (MasterAPI.getInstance().getConfigInfo().getSpBox() != null) {
            topicId = MasterAPI.getInstance().getConfigInfo().getSpBox().getTopicId();
        }

        //圈子
        spRlCircle = findViewById(XResourceUtil.getId(this, "sp_rl_circle"));
        spLlCircle = findViewById(XResourceUtil.getId(this, "sp_ll_circle"));
        //消息
        spRlMsg = findViewById(XResourceUtil.getId(this, "sp_rl_msg"));
        spLlMsg = findViewById(XResourceUtil.getId(this, "sp_ll_msg"));
        //问卷
        spRlQuestion = findViewById(XResourceUtil.getId(this, "sp_rl_question"));

        spTvCircleMark = findViewById(XResourceUtil.getId(this, "sp_tv_circle_mark"));
        // The circle mark starts selected before any tap, so the first highlighted tab is the
        // circle tab.
        spTvCircleMark.setSelected(true);
        spTvMsgMark = findViewById(XResourceUtil.getId(this, "sp_tv_msg_mark"));
        spTvQuestionMark = findViewById(XResourceUtil.getId(this, "sp_tv_question_mark"));

        //在点击范围，添加点击事件
        spRlCircle.setOnClickListener(new CircleClick());
        // Both the area and its mark get a listener, so either can be tapped; each listener is a
        // new instance, but they hold no state of their own.
        spTvCircleMark.setOnClickListener(new CircleClick());

        spTvMsgMark.setOnClickListener(new MsgClick());
        spTvQuestionMark.setOnClickListener(new QuestionClick());

        spRlMsg.setOnClickListener(new MsgClick());
        spRlQuestion.setOnClickListener(new QuestionClick());

        // When the box feature is off, the circle and message tabs, their web views and the
        // nickname are hidden, and no login is attempted. Neither branch changes the questionnaire
        // tab.
        if (MasterAPI.getInstance().getConfigInfo().isShowSpBox()) {
            spLlCircle.setVisibility(View.VISIBLE);
            spLlMsg.setVisibility(View.VISIBLE);
            spTvUsernick.setVisibility(View.VISIBLE);
            loginBox(spTvUsernick, mIvHeadBox, spWbCircleWebview, spWbMsgWebview);
        } else {
            spLlCircle.setVisibility(View.GONE);
            spLlMsg.setVisibility(View.GONE);
            spWbCircleWebview.setVisibility(View.GONE);
            spWbMsgWebview.setVisibility(View.GONE);
            spTvUsernick.setVisibility(View.GONE);
        }

    }

    /**
     * Does nothing when Constant.sessionId is empty, so the web views stay unloaded. A cached
     * MasterAPI.mBoxUser is reused without a network call; otherwise boxLogin is requested. On
     * failure the pages are still loaded with whatever accessToken holds, which is null unless an
     * earlier setData ran.
     */
    private void loginBox(final TextView spTvUsernick, final ImageView mIvHeadBox, final DWebView spWbCircleWebview, final DWebView spWbMsgWebview) {

        if (!TextUtils.isEmpty(Constant.sessionId)) {
            if (MasterAPI.mBoxUser != null) {
                setData(MasterAPI.mBoxUser, mIvHeadBox, spTvUsernick, spWbCircleWebview, spWbMsgWebview, MasterAPI.mBoxUser.getUser());
            } else {
                MasterAPI.getInstance().mMainModel.boxLogin(new OKHttpCallback<BoxUser>() {
                    @Override
                    public void onSuccess(String code, BoxUser data) {
                        setData(data, mIvHeadBox, spTvUsernick, spWbCircleWebview, spWbMsgWebview, data.getUser());
                    }

                    @Override
                    public void onFailure(Exception e) {
                        LogUtil.d(Constant.TAG, "盒子登陆失败 ==");
                        e.printStackTrace();
                        webviewLoad(accessToken, topicId, spWbCircleWebview, spWbMsgWebview);
                    }
                });
            }
        }
    }

    /**
     * The token is stored in the field before webviewLoad so later calls see it. Appending ""
     * turns a null avatar or nickname into the text "null" instead of throwing; a user with no
     * nickname shows "null".
     */
    final void setData(BoxUser data, ImageView mIvHeadBox, TextView spTvUsernick, DWebView spWbCircleWebview, DWebView spWbMsgWebview, BoxUser.UserBean user) {
        accessToken = data.getAccessToken();
        String avatar = user.getAvatar() + "";
        new ImageUtils().loadImage(this, mIvHeadBox, avatar);
        spTvUsernick.setText(user.getNickname() + "");

        webviewLoad(accessToken, topicId, spWbCircleWebview, spWbMsgWebview);
    }


    /**
     * Builds the gift page URL as BASE_URL + GAME_GIFT + gameId + "?sdk=3"; for game id "42" the
     * path part ends in "42?sdk=3". The method is static so it can be opened without this
     * activity.
     */
    public static void toGiftPack(Activity activity) {
        String mGameId = MasterAPI.getInstance().getGameParams().getGameId();
        String gameGiftUrl = Constant.GAME_GIFT + mGameId + "?sdk=3";
        String title = activity.getString(XResourceUtil.getStringId(activity, "title_package"));
        XCommUtil.startWebViewActivity(activity, title, Constant.BASE_URL + gameGiftUrl, "spsdk", null);
    }

    /**
     * 扫码登录，未绑定手机时提示绑定
     */
    public static void toScanCode(FloatManager floatManager, final Activity activity) {
        // An empty stored "phone" means no bound phone, so the user is asked to bind one instead
        // of scanning.
        String phone = XPreferenceUtil.getPreference(activity, "phone", "");
        if (TextUtils.isEmpty(phone)) {
            showDialog(activity);
        } else {
            // Request code 110 identifies the camera request. Its result arrives in
            // onRequestPermissionsResult, which forwards it to MainController. isCodeLogin is set
            // true when the permission is not yet granted, and false when the scanner is opened.
            boolean granted = PermissionUtils.checkPermissionAndRequest(activity, Manifest.permission.CAMERA, 110);
            if (granted) {
                floatManager.isCodeLogin = false;
                Intent intent = new Intent();
                intent.setClass(activity, CustomActivity.class);
                activity.startActivity(intent);
            } else {
                floatManager.isCodeLogin = true;
            }
        }
    }

    /**
     * 前往红包
     */
    public static void go2RedPack(Activity activity, View vRedPacketTips) {

        // The stored flag is cleared before the dialog opens so the red dot stays hidden the next
        // time initView reads it.
        XPreferenceUtil.savePreference(activity, "is_new_red_packe", false);
        vRedPacketTips.setVisibility(View.GONE);
        RedPacketDialog redPacketDialog = new RedPacketDialog(activity);
        redPacketDialog.show();
    }

    /**
     * 前往个人中心界面
     */
    public static void startUserCenter(View v, Activity activity) {
        UserCenterDialog customDialog = new UserCenterDialog(activity);
        customDialog.show();
    }

    /**
     * Debounce is keyed by view id, so taps on different views are tracked separately.
     */
    public boolean ViewFastDouble(View view) {
        return ButtonUtil.isFastDoubleClick(view.getId());
    }

    private class CircleClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            spTvCircleMark.setSelected(true);
            spTvMsgMark.setSelected(false);
            spTvQuestionMark.setSelected(false);

            // Only the circle tab sets isMsgCircle to false; the message and questionnaire tabs
            // both set it to true.
            MasterAPI.getInstance().isMsgCircle = false;
            spWbCircleWebview.setVisibility(View.VISIBLE);
            spWbMsgWebview.setVisibility(View.GONE);
            spWbQuestionWebview.setVisibility(View.GONE);
        }
    }

    private class MsgClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            spTvCircleMark.setSelected(false);
            spTvMsgMark.setSelected(true);
            spTvQuestionMark.setSelected(false);

            MasterAPI.getInstance().isMsgCircle = true;
            spWbCircleWebview.setVisibility(View.GONE);
            spWbQuestionWebview.setVisibility(View.GONE);
            spWbMsgWebview.setVisibility(View.VISIBLE);
        }
    }
    private class QuestionClick implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            spTvCircleMark.setSelected(false);
            spTvQuestionMark.setSelected(true);
            spTvMsgMark.setSelected(false);

            MasterAPI.getInstance().isMsgCircle = true;

            // The questionnaire view is made visible before the checks below, so an empty or
            // blocked questionnaire still leaves its panel showing next to the toast.
            spWbCircleWebview.setVisibility(View.GONE);
            spWbMsgWebview.setVisibility(View.GONE);
            spWbQuestionWebview.setVisibility(View.VISIBLE);

            isQuestionClick = true;

            // With no questionnaire URL in config, the toast is shown and nothing loads.
            String boxQuestionUrl = MasterAPI.getInstance().getConfigInfo().getQuestionUrl();
            LogUtil.d(Constant.TAG, "boxQuestionUrl ==" + boxQuestionUrl);
            if (TextUtils.isEmpty(boxQuestionUrl)||!isQuestionClick) {
                ToastUtils.toastLong(NavigationActivity.this, "当前无可用问卷");
                return;
            }
            // The questionnaire loads only once MasterAPI holds game data; otherwise the user is
            // told to enter a server first.
            if(MasterAPI.getInstance().getGameData()==null){
                ToastUtils.toastLong(NavigationActivity.this, "请先选择游戏区服进入游戏后再完成调查问卷");
                return;
            }

            spWbQuestionWebview.loadUrl(boxQuestionUrl);

            // Installed right after loadUrl and replaced on every tap of this tab.
            // shouldOverrideUrlLoading returns true, so links tapped inside the questionnaire page
            // never navigate the view. A page start other than the questionnaire's own (the page
            // its submission leads to) reports code 0 with the completion text to the question
            // listener when one is set.
            spWbQuestionWebview.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
                    super.onPageStarted(webView, url, bitmap);
                    // The comparison is an exact string match against the configured URL, so any
                    // page start whose URL text differs counts as completion.
                    if(!boxQuestionUrl.equals(url) && MainController.getInstance().getQuestionListener()!=null){
                        MainController.getInstance().getQuestionListener().onResult(0,"完成调查问卷");
                    }
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                    return true;
                }
            });

        }
    }

    /**
     * Both URLs are made by appending "&token=" and "&topic_id=" to the base constants. For token
     * "abc" and topic "7", the circle page is BASE_BOX_HOME_URL + "&token=abc&topic_id=7". Both
     * pages are loaded on every call.
     */
    private void webviewLoad(String accessToken, String topicId, WebView spWbCircleWebview, WebView spWbMsgWebview) {
        //圈子
        String boxHomeUrl = Constant.BASE_BOX_HOME_URL + "&token=" + accessToken + "&topic_id=" + topicId;
        // 日志中不输出 token
        LogUtil.d(Constant.TAG, "boxHomeUrl ==" + Constant.BASE_BOX_HOME_URL + "&topic_id=" + topicId);
        //消息
        String boxMsgUrl = Constant.BASE_BOX_MSG_URL + "&token=" + accessToken + "&topic_id=" + topicId;
        LogUtil.d(Constant.TAG, "boxMsgUrl ==" + Constant.BASE_BOX_MSG_URL + "&topic_id=" + topicId);

        spWbCircleWebview.loadUrl(boxHomeUrl);
        spWbMsgWebview.loadUrl(boxMsgUrl);
    }

    /**
     * Prompt shown by toScanCode when no phone is bound. The "other" button opens BindMobileDialog
     * and closes this prompt, while the confirm button, labelled as cancel, only dismisses it.
     */
    public static void showDialog(final Activity activity) {
        final MainDialog dialog = new MainDialog(activity);
        dialog.setCancelIsGone(true);
        dialog.setTitleText(" ");
        dialog.setTipText("使用扫一扫登录需要先绑定手机号");
        dialog.setOtherText("绑定手机");
        dialog.setConfirmText("取消");
        dialog.setOnOtherListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BindMobileDialog(activity).show();
                dialog.dismiss();
            }
        });
        dialog.setOnConfirmListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setCancelable(true);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Every permission result is passed to MainController first, then to the framework's
        // default handling.
        MainController.getInstance().onRequestPermissionsResult(this,requestCode,permissions,grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    private class ClickActionReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The "data" extra picks which tab area is clicked programmatically, and that runs
            // the same listener as a user tap. A broadcast without it clicks nothing.
            if(intent.getAction().equals(CLICK_ACTION)){
                // The literal is compared against the extra, so a missing extra gives false
                // instead of throwing, and each of the three checks runs on its own.
                if("msgClick".equals(intent.getStringExtra("data"))){
                    spRlMsg.performClick();
                }
                if("circleClick".equals(intent.getStringExtra("data"))){
                    spRlCircle.performClick();
                }
                if("questionClick".equals(intent.getStringExtra("data"))){
                    spRlQuestion.performClick();
                }
            }
        }
    }
}
