/*
 * Builds the shared header strip that sits at the top of several SDK dialogs, and handles the
 * actions started from it. onCreate registers the dialog with DialogManager and fetches the
 * FloatManager before it calls initHeadView. initHeadView then fills in the user's avatar and
 * nickname. It shows or hides each menu entry from server config, stored preferences and float
 * state, and attaches click handlers. Most handlers open other screens through NavigationActivity.
 * The circle, message and question entries close every dialog and send a "click.action" broadcast.
 * onDetachedFromWindow undoes the registration made in onCreate.
 */
package com.sp.sdk.view.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.activity.NavigationActivity;
import com.sp.sdk.core.MainController;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.utils.ButtonUtil;
import com.sp.sdk.utils.DialogManager;
import com.sp.sdk.utils.ImageUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.AlertDialog;
import com.sp.sdk.view.CustomerDialog;
import com.sp.sdk.view.FloatManager;
import com.sp.sdk.view.UserCenterDialog;
import com.sp.sdk.view.redpack.RedPacketDialog;

public abstract class BaseHeadDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Kept for building the logout confirmation dialog, which needs the context this dialog was
     * created with.
     */
    protected Context mContext;
    private boolean isLandscape;
    /**
     * Root of the header include, assigned in initHeadView; most header views are looked up inside
     * it.
     */
    public View mSpInclude;
    /**
     * Defaults to true; only the Bundle constructor can turn it off, and then initHeadView sets
     * the whole include to GONE.
     */
    private boolean isShowHead;
    /**
     * Assigned in onCreate before initHeadView runs, because initHeadView reads isShow and several
     * click handlers call into it.
     */
    FloatManager floatManager;

    public BaseHeadDialog(Context context, boolean matchParent) {
        // The dialog theme is resolved by resource name at runtime rather than through a generated
        // R constant.
        super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
        this.isShowHead = true;
        this.mMatchParent = matchParent;
        this.mContext = context;
    }

    /**
     * Precondition: the bundle must hold a boolean under "isShowHead", since the value is cast and
     * unboxed without any default.
     */
    public BaseHeadDialog(Context context, boolean matchParent, Bundle bundle) {
        super(context, XResourceUtil.getStyleId(context, "sp_DialogStyle"));
        this.isShowHead = true;
        this.mMatchParent = matchParent;
        this.mContext = context;
        this.isShowHead = (boolean)bundle.get("isShowHead");
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Undoes the addDialog in onCreate, so DialogManager stops tracking this dialog once it
        // leaves the window.
        DialogManager.getAppManager().removeDialog(this);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The no-title feature has to be requested before super.onCreate,
        // because the subclass sets its content view there and window features cannot be requested
        // after that.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(bundle);
        // Registered so that finishAllDialog, called by the hide, logout and broadcast actions,
        // closes this dialog as well.
        DialogManager.getAppManager().addDialog(this);
        // Orientation is read once at creation; nothing here updates isLandscape afterwards.
        Configuration mConfiguration = this.getContext().getResources().getConfiguration();
        // Any other orientation leaves isLandscape false.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.isLandscape = true;
        }
        this.floatManager = FloatManager.getInstance(MasterAPI.getInstance().getActivity());
        // Must run after super.onCreate, because every lookup below expects the content view that
        // contains sp_include to exist already.
        this.initHeadView(this.getContext());
    }

    private void initHeadView(Context context) {
        this.mSpInclude = this.findViewById(XResourceUtil.getId(context, "sp_include"));
        TextView mTextView = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_tv_usernick"));
        ImageView mImageView = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_iv_head_box"));
        // Hiding affects only visibility; every listener below is still attached to the hidden
        // views.
        if (!isShowHead) {
            this.mSpInclude.setVisibility(View.GONE);
        }
        // Looked up in the whole dialog, not in mSpInclude, and forced visible. Its click closes
        // the float popup, then every registered dialog, then this one, and finally the navigation
        // screen.
        View mView = findViewById(XResourceUtil.getId(context, "sp_iv_head_hide"));
        mView.setVisibility(View.VISIBLE);
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatManager.dismissPopupWindow();
                DialogManager.getAppManager().finishAllDialog();
                dismiss();
                MasterAPI.getInstance().closeNavigation();
            }
        });
        // With no user info loaded, the avatar and nickname keep their layout defaults. Appending
        // "" turns a null nickname into the text "null".
        if (MasterAPI.mBoxUser != null) {
            new ImageUtils().loadImage(MasterAPI.getInstance().navigatorActivity, mImageView, MasterAPI.mBoxUser.getUser().getAvatar());
            mTextView.setText((MasterAPI.mBoxUser.getUser().getNickname()) + "");
        }


        mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_account")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewFastDouble(v)) {
                    return;
                }
                // Stops the account button from opening the user center on top of itself when this
                // dialog is already a UserCenterDialog.
                if (!(BaseHeadDialog.this instanceof UserCenterDialog)){
                    NavigationActivity.startUserCenter(v, MasterAPI.getInstance().navigatorActivity);
                }
            }
        });
        LinearLayout gift_package = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_gift_package"));
        final LinearLayout scancode = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_scancode"));
        LinearLayout customerService = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_custom"));
        final LinearLayout redPacket = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_red_package"));
        View privacy = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_privacy"));

        privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                XCommUtil.start2Agreement(MasterAPI.getInstance().navigatorActivity, true);
            }
        });
        mSpInclude.findViewById(XResourceUtil.getId(context, "sp_btn_exit")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLogoutDialog();
            }
        });
        final View vRedPacketTips = mSpInclude.findViewById(XResourceUtil.getId(context, "v_red_packet_tips"));
        // The red-packet dot reflects the stored "is_new_red_packe" flag at build time; a missing
        // preference counts as false, so the dot stays hidden.
        boolean isNew = XPreferenceUtil.getPreference(context, "is_new_red_packe", false);
        if (isNew) {
            vRedPacketTips.setVisibility(View.VISIBLE);
        } else {
            vRedPacketTips.setVisibility(View.GONE);
        }
        boolean iscodelogin = XPreferenceUtil.getPreference(context, "iscodelogin", false);
        //设置扫码登录
        if (MasterAPI.getInstance().qrcode_login != 0 && !iscodelogin) {
            scancode.setVisibility(View.VISIBLE);
        }
        // Only the value 1 shows the entry; 0 or any other value hides it. The same rule holds for
        // the gift entry below.
        if (MasterAPI.getInstance().getConfigInfo().getBuoyKefu() == 1) { //后台是否开启悬浮球客服
            customerService.setVisibility(View.VISIBLE);
        } else {
            customerService.setVisibility(View.GONE);
        }

        if (MasterAPI.getInstance().getConfigInfo().getBuoyGift() == 1){      //后台是否开启悬浮球礼包
            gift_package.setVisibility(View.VISIBLE);
        }else {
            gift_package.setVisibility(View.GONE);
        }

        // Visibility follows floatManager.isShow at the moment the header is built.
        if (floatManager.isShow) {
            redPacket.setVisibility(View.VISIBLE);
        } else {
            redPacket.setVisibility(View.GONE);
        }
        redPacket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignored while this dialog is itself a RedPacketDialog. The tips view is handed
                // to go2RedPack, and the float layout's red point is updated after navigation
                // starts.
                if (BaseHeadDialog.this instanceof RedPacketDialog) {
                    return;
                }
                if (ViewFastDouble(v)) {
                    return;
                }
                NavigationActivity.go2RedPack(MasterAPI.getInstance().navigatorActivity, vRedPacketTips);
                floatManager.floatLayout.setShowRedPoint();
            }
        });

        scancode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other entries, this handler has no fast double-click guard.
                NavigationActivity.toScanCode(floatManager, MasterAPI.getInstance().navigatorActivity);
            }
        });
        gift_package.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ViewFastDouble(v)) {
                    return;
                }
                NavigationActivity.toGiftPack(MasterAPI.getInstance().navigatorActivity);
            }
        });
        customerService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same self-check as the red packet entry, so CustomerDialog never opens another
                // CustomerDialog from its own header.
                if (BaseHeadDialog.this instanceof CustomerDialog) {
                    return;
                }
                if (ViewFastDouble(v)) {
                    return;
                }
                new CustomerDialog(context,true).show();
            }
        });

        // Each of these views is first looked up in the whole dialog and then, as a fallback,
        // inside mSpInclude. Any of them may still be null when neither contains it.
        RelativeLayout boxCircle = findViewById(XResourceUtil.getId(context, "sp_rl_circle"));
        LinearLayout boxCircleParent = findViewById(XResourceUtil.getId(context, "sp_ll_circle"));
        if (boxCircle == null) {
            boxCircle = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_rl_circle"));
        }
        if (boxCircleParent == null) {
            boxCircleParent = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_ll_circle"));
        }

        RelativeLayout boxMsg = findViewById(XResourceUtil.getId(context, "sp_rl_msg"));
        LinearLayout boxMsgParent = findViewById(XResourceUtil.getId(context, "sp_ll_msg"));
        if (boxMsg == null) {
            boxMsg = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_rl_msg"));
        }
        if (boxMsgParent == null) {
            boxMsgParent = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_ll_msg"));
        }
        RelativeLayout boxQuestion = findViewById(XResourceUtil.getId(context, "sp_rl_question"));
        if (boxQuestion == null) {
            boxQuestion = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_rl_question"));
        }

        ImageButton boxCircleMark = findViewById(XResourceUtil.getId(context, "sp_tv_circle_mark"));
        if (boxCircleMark == null) {
            boxCircleMark = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_tv_circle_mark"));
        }
        ImageButton boxQuestionMark = findViewById(XResourceUtil.getId(context, "sp_tv_question_mark"));
        if (boxQuestionMark == null) {
            boxQuestionMark = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_tv_question_mark"));
        }
        ImageButton boxMsgMark = findViewById(XResourceUtil.getId(context, "sp_tv_msg_mark"));
        if (boxMsgMark == null) {
            boxMsgMark = mSpInclude.findViewById(XResourceUtil.getId(context, "sp_tv_msg_mark"));
        }

        // The circle mark is selected when isMsgCircle is false, while the message and question
        // marks use the value directly. With isMsgCircle true, for example, only the circle mark
        // is unselected.
        if (boxCircle!=null) {
            // The container and its mark each get their own listener instance, but both send the
            // same "circleClick" tag.
            boxCircle.setOnClickListener(new CircleClick());
            boxCircleMark.setSelected(!MasterAPI.getInstance().isMsgCircle);
            boxCircleMark.setOnClickListener(new CircleClick());
        }

        if (boxMsg!=null) {
            boxMsg.setOnClickListener(new MsgClick());
            boxMsgMark.setSelected(MasterAPI.getInstance().isMsgCircle);
            boxMsgMark.setOnClickListener(new MsgClick());
        }

        if (boxQuestion!=null) {
            boxQuestion.setOnClickListener(new QuestionClick());
            boxQuestionMark.setSelected(MasterAPI.getInstance().isMsgCircle);
            boxQuestionMark.setOnClickListener(new QuestionClick());
        }

        // The visibility switch applies only when both parents were found. isShowSpBox then shows
        // or hides both parents and the nickname text together.
        if (boxCircleParent != null && boxMsgParent != null) {
            if (MasterAPI.getInstance().getConfigInfo().isShowSpBox()) {
                boxCircleParent.setVisibility(View.VISIBLE);
                boxMsgParent.setVisibility(View.VISIBLE);
                mTextView.setVisibility(View.VISIBLE);
            } else {
                boxCircleParent.setVisibility(View.GONE);
                boxMsgParent.setVisibility(View.GONE);
                mTextView.setVisibility(View.GONE);
            }
        }
    }

    private class CircleClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Each of the three listener classes differs only in the tag it passes to sendMsg.
            sendMsg("circleClick");
        }
    }

    private class MsgClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            sendMsg("msgClick");
        }
    }

    private class QuestionClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            sendMsg("questionClick");

        }
    }

    final void showLogoutDialog() {
        // cancelable(true) lets back or an outside tap close the prompt without logging out. Only
        // the positive button logs out.
        new AlertDialog.Builder(mContext)
                .cancelable(true)
                .title("\u63d0\u793a")
                .negativeText("\u53d6\u6d88")
                .positiveText("\u786e\u5b9a")
                .content("\u4f60\u786e\u5b9a\u8981\u9000\u51fa\u5f53\u524d\u8d26\u53f7\u5417")
                .onPositive(new AlertDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull AlertDialog dialog, @NonNull AlertDialog.DialogAction which) {
                        // Every registered dialog is closed before logout runs. The prompt and
                        // this dialog are then dismissed explicitly, which is harmless if
                        // finishAllDialog already closed them.
                        DialogManager.getAppManager().finishAllDialog();
                        MainController.getInstance().logout();
                        dialog.dismiss();
                        dismiss();
                    }
                })
                .onNegative(new AlertDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull AlertDialog dialog, @NonNull AlertDialog.DialogAction which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private class CircleSendClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Sends the same tag as CircleClick, so either listener class produces an identical
            // broadcast.
            sendMsg("circleClick");
        }
    }

    private class MsgSendClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same tag as MsgClick.
            sendMsg("msgClick");
        }
    }

    private class QuestionSendClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // Same tag as QuestionClick.
            sendMsg("questionClick");
        }
    }

    private void sendMsg(String data) {
        //关闭所有Dialog，并广播点击事件
        DialogManager.getAppManager().finishAllDialog();

        // Example: tapping the message mark first closes all dialogs, then broadcasts action
        // "click.action" with extra "data" set to "msgClick". Receivers of that action decide what
        // follows.
        Intent intent = new Intent("click.action");
        intent.putExtra("data", data);
        getContext().sendBroadcast(intent);
    }
    /**
     * 检查是否快速重复点击，是则调用方不再处理
     */
    public boolean ViewFastDouble(View view) {
        // The guard is keyed on the view id, so any views sharing an id also share one
        // double-click window. A true result tells the caller to ignore the click.
        return ButtonUtil.isFastDoubleClick(view.getId());
    }

}
