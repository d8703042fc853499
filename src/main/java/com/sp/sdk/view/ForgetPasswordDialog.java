/*
 * Runs a password reset in three server steps for an account chosen by name. Opening the dialog
 * fetches a picture challenge over HTTP. A Handler built in processLogic carries the image bytes,
 * or a failure, back to its own thread, where it shows either the picture or a tap-to-retry text.
 * Tapping the code button sends the typed answer as step "0"; only when the server accepts it does
 * getCode send step "1", which requests a verification code and locks the button for a 60-second
 * countdown. The confirm button then submits step "2" with that code and the new password.
 */
package com.sp.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.ParamsGenerate;
import okhttp3.Call;
import com.sp.sdk.http.OkHttp;
import okhttp3.Response;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.logic.DefNativeCallback;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordDialog extends BaseDialog {

    /**
     * Message.what codes that getImage's callbacks post to mHandler: SUCCESS carries the image
     * bytes in obj, and FAIL carries nothing.
     */
    private static final int SUCCESS = 1;
    private static final int FAIL = 2;
    private Button mBtnForgetPassWord;
    private EditText mEtPsAgain;
    private EditText mEtPassWord;
    private EditText mEtCode;
    private EditText mEtAnswer;
    private EditText mEtUserName;
    private ImageView mIvBack;
    private TextView mTvTitle;
    private LoginModel model;
    TextView mBtnCode;
    ImageView mImAnswer;
    TextView mTvAnswer;
    private String captcha;
    /**
     * Account name read on each tap of the code or confirm button. getCode sends this stored
     * value, so step "1" uses the name typed when the code button was last pressed.
     */
    String username;
    Context mContext;
    private TextView mTvContactService;
    /**
     * Created in processLogic. getImage's callbacks dereference it, so getImage must not run
     * before processLogic.
     */
    Handler mHandler;

    public ForgetPasswordDialog(Context mContext) {
        super(mContext, true);
        this.mContext = mContext;
        // The cast throws ClassCastException unless the dialog is opened with an Activity context.
        model = new LoginModel((Activity) mContext);
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_forget_password");

    }

    @Override
    protected void findViewById() {
        mEtUserName = findViewById(XResourceUtil.getId(getContext(), "et_account"));
        mEtAnswer = findViewById(XResourceUtil.getId(getContext(), "et_answer"));
        mEtCode = findViewById(XResourceUtil.getId(getContext(), "et_code"));
        mEtPassWord = findViewById(XResourceUtil.getId(getContext(), "et_password"));
        mEtPsAgain = findViewById(XResourceUtil.getId(getContext(), "et_password_again"));
        mImAnswer = findViewById(XResourceUtil.getId(getContext(), "img_answer"));
        mTvAnswer=findViewById(XResourceUtil.getId(getContext(), "tv_answer"));
        mTvTitle = findViewById(XResourceUtil.getId(getContext(), "tv_title"));
        mTvContactService = findViewById(XResourceUtil.getId(getContext(), "tv_contact_service"));
        mBtnCode = findViewById(XResourceUtil.getId(getContext(), "btn_code"));
        mBtnForgetPassWord = findViewById(XResourceUtil.getId(getContext(), "btn_forget_password"));
        mIvBack = findViewById(XResourceUtil.getId(getContext(), "iv_back"));
        mTvTitle.setText(mContext.getString(XResourceUtil.getStringId(mContext, "sp_forget_password")));
    }

    @Override
    protected void setListener() {
        mImAnswer.setOnClickListener(this);
        mBtnCode.setOnClickListener(this);
        mBtnForgetPassWord.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mTvAnswer.setOnClickListener(this);
        mImAnswer.setOnClickListener(this);
        mTvContactService.setOnClickListener(this);

    }

    @Override
    protected void processLogic() {

        // The no-argument Handler binds to the Looper of the thread running processLogic, so
        // handleMessage touches the views on that thread rather than on the HTTP callback thread.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case SUCCESS:
                        byte[] bis = (byte[]) msg.obj;
                        // decodeByteArray returns null when the bytes are not a decodable image;
                        // setImageBitmap(null) then leaves the view blank while it is still made
                        // visible.
                        Bitmap bm = BitmapFactory.decodeByteArray(bis, 0, bis.length);
                        mImAnswer.setImageBitmap(bm);
                        mImAnswer.setVisibility(View.VISIBLE);
                        mTvAnswer.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        // The text view shown here is clickable and calls getImage again, which
                        // gives the user a way to retry.
                        mTvAnswer.setVisibility(View.VISIBLE);
                        mImAnswer.setVisibility(View.GONE);

                        break;
                }
            }
        };
        // Fetched only after mHandler exists, because the callbacks post to it.
        getImage();
    }

    /**
     * Requests a fresh challenge image. It is called at start, on tapping the image or the retry
     * text, and whenever the server rejects step "0" or step "1", so a new image replaces the one
     * already answered.
     */
    final void getImage(){
        OkHttp.getInstance(mContext).get(Constant.BASE_URL + Constant.IMG_CODE_URL, new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Message messageFile = mHandler.obtainMessage();
                messageFile.what = FAIL;
                mHandler.sendMessage(messageFile);
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) {
                if (response.isSuccessful()) {
                    try {
                        // bytes() reads the whole body and closes it; a read error falls through
                        // to FAIL.
                        byte[] bis = response.body().bytes();
                        Message messageFile = mHandler.obtainMessage();
                        messageFile.obj = bis;
                        messageFile.what = SUCCESS;
                        mHandler.sendMessage(messageFile);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                        mHandler.sendEmptyMessage(FAIL);
                    }
                } else {
                    // An unsuccessful response is closed here because its body is never read.
                    response.close();
                    mHandler.sendEmptyMessage(FAIL);
                }
            }
        });

    }


    @Override
    public void onClick(View view) {
        if (view.getId() == XResourceUtil.getId(getContext(), "iv_back")) {
            dismiss();
        } else if (view.getId() == XResourceUtil.getId(getContext(), "btn_code")) {
           // Step "0": both the name and the picture answer must be non-empty before anything is
           // sent.
           username = mEtUserName.getText().toString();
           captcha = mEtAnswer.getText().toString();
            if (TextUtils.isEmpty(username)) {
                ToastUtils.clientToastShort(mContext, "请输入您的账号");
                return;
            }else if(TextUtils.isEmpty(captcha)){
                ToastUtils.clientToastShort(mContext, "您还没输入图片中的答案");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("captcha", captcha);
                jsonObject.put("username", username);
                jsonObject.put("step", "0");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Status 0 means the answer was accepted and moves on to step "1". Any other status
            // fetches a new image and shows the server message.
            model.getCode2(jsonObject, new DefNativeCallback<com.sp.sdk.entity.Response>() {
                @Override
                public void onResult(String msg, com.sp.sdk.entity.Response response) {
                    if(response.getStatus()==0){
                        getCode();
                    }else{
                        getImage();
                        ToastUtils.toastLong(mContext, response.getMsg());
                    }

                }
            });
        } else if (view.getId() == XResourceUtil.getId(getContext(), "btn_forget_password")) {//确定修改
            // Step "2" checks, in order, the name, the code, a non-empty password, and that both
            // password fields match exactly. The first failure shows a toast and stops.
            String code = mEtCode.getText().toString();
            String password = mEtPassWord.getText().toString();
            String confirm = mEtPsAgain.getText().toString();
            username = mEtUserName.getText().toString();
            if (TextUtils.isEmpty(username)) {
                ToastUtils.clientToastShort(mContext, "请输入您的账号");
                return;
            } else if (TextUtils.isEmpty(code)) {
                ToastUtils.clientToastShort(mContext, "请输入验证码");
                return;
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.clientToastShort(mContext, "请输入新密码");
                return;
            } else if (!password.equals(confirm)) {
                ToastUtils.clientToastLong(mContext, "两次密码不一致");
                return;
            }
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("username", username);
                jsonObject.put("step", "2");
                jsonObject.put("code", code);
                jsonObject.put("password", password);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Unlike getCode2, this call also receives a ParamsGenerate built from the context.
            model.getPassword(jsonObject, new ParamsGenerate(mContext), new DefNativeCallback<com.sp.sdk.entity.Response>() {
                @Override
                public void onResult(String msg, com.sp.sdk.entity.Response response) {
                    if (response.getStatus() == 0) {
                        ToastUtils.clientToastShort(mContext, "密码修改成功");
                        //将帐号表里面用户的密码清空处理
                        Account account = CommonUtil.getLoginAccount(username);
                        // When the account is saved locally, its password is blanked and re-saved,
                        // and a broadcast with action "com.sp.loginpage" and extra Native=register
                        // is sent. A name with no saved account skips both.
                        if (account != null) {
                            account.setPassword("");
                            CommonUtil.saveLoginAccount(account);
                            Intent intent=new Intent();
                            intent.setAction("com.sp.loginpage");
                            intent.putExtra("Native", "register");
                            getContext().sendBroadcast(intent);
                        }

                        // Status 0 closes the dialog whether or not a saved account was found.
                        dismiss();

                    }
                    // The server's message is shown for success and failure alike, after the
                    // success toast.
                    ToastUtils.toastLong(mContext, response.getMsg());
                }
            });

        } else if (view.getId() == XResourceUtil.getId(getContext(), "img_answer")) {
            getImage();
        } else if (view.getId() == XResourceUtil.getId(getContext(), "tv_answer")) {
            getImage();
        } else if (view.getId() == XResourceUtil.getId(getContext(), "tv_contact_service")) {
           // Opens a separate CustomerDialog; this dialog is not dismissed.
           CustomerDialog customerDialog=new CustomerDialog(mContext,false);
           customerDialog.show();
        }

    }

    final void getCode() {
        // The button is disabled before the request, so repeated taps cannot start a second step
        // "1" while one is in flight. Both outcomes below re-enable it, either right away or when
        // the countdown ends.
        if (mBtnCode.isEnabled())
            mBtnCode.setEnabled(false);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", username);
            jsonObject.put("step", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        model.getCode2(jsonObject, new DefNativeCallback<com.sp.sdk.entity.Response>() {
            @Override
            public void onResult(String msg, com.sp.sdk.entity.Response response) {
                if (response.getStatus() == 0) {
                    ToastUtils.clientToastShort(mContext, "验证码发送成功，请注意查收");
                    // The timer runs 60000 ms in total with 1000 ms ticks. A tick with 59400 ms
                    // left shows 59s, because integer division drops the fraction.
                    new CountDownTimer(60000, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            mBtnCode.setText(millisUntilFinished / 1000 + "s");
                        }

                        @Override
                        public void onFinish() {
                            mBtnCode.setEnabled(true);
                            mBtnCode.setText(getContext().getString(XResourceUtil.getStringId(getContext(), "btn_validatecode")));
                        }
                    }.start();
                } else {
                    // On rejection the flow restarts from a new picture, so the user must answer
                    // step "0" again.
                    getImage();
                    mBtnCode.setEnabled(true);
                    ToastUtils.toastLong(mContext, response.getMsg());
                }
            }
        });
    }
}
