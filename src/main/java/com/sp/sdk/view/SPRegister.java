/*
 * Shows the account registration dialog for the SDK and sends the typed or generated username and
 * password to the register endpoint. onClick routes taps to register(), the quick-register path,
 * the password show/hide toggle or the way back to the login dialog. register() filters banned
 * words out of the name, checks the format, posts encrypted parameters, and decrypts the reply,
 * which is an array of IV then ciphertext. On status 0, registerComplete() saves the account, may
 * save a screenshot of the form, and posts `success` to mHandler. mHandler is built in
 * processLogic(), so it must exist before a reply or showToast() reaches it.
 */
package com.sp.sdk.view;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sp.sdk.activity.MainDialog;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Account;
import com.sp.sdk.entity.LoginResult;
import com.sp.sdk.entity.ParamsGenerate;
import com.sp.sdk.http.OKHttpCallback;
import com.sp.sdk.http.OkHttp;
import com.sp.sdk.http.OkHttpParams;
import com.sp.sdk.logic.Constant;
import com.sp.sdk.utils.AESEncryptor;
import com.sp.sdk.utils.CommonUtil;
import com.sp.sdk.utils.SDKManagerUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XDeviceManager;
import com.sp.sdk.utils.XNetworkUtil;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户注册弹窗
 *
 */

public class SPRegister extends BaseDialog {

    Context mContext;

    /**
     * Entry mode: 1 means automatic registration, which fills generated credentials, saves no real
     * password or screenshot, and submits at once from processLogic(). The default 0 waits for the
     * user.
     */
    private int mIntoType = 0;

    private TextView mBtnRegister, mTxtBackLogin, mBtnQuickRegister;
    private EditText mEtUserName;

    private CSSTextView mAgreement;

    EditText mEtPassword;
    CheckBox check_box;

    private Handler mHandler;

    /**
     * Message code for mHandler: return to the login dialog and send the login-page broadcast.
     */
    private final int success = 1;

    /**
     * Message code for mHandler: show msg.obj as a long toast. showToast() also uses it for
     * success texts, so it does not mean failure alone.
     */
    private final int error = 404;

    /**
     * Reloaded from the saved accounts in registerComplete() so its type can be set before it is
     * saved again as a login.
     */
    private Account mLastRegisterAccount;

    private CheckBox mCbxJQProtocol;
    private CheckBox mSpCbPrivacy;

    private ImageView mBack;

    private boolean autoGenerateAcc = false;

    /**
     * True while the password shows as plain text. It drives the check_box toggle in onClick and
     * starts out matching processLogic(), which shows plain text and checks the box.
     */
    boolean isChecked = true;

    public SPRegister(Context context) {
        super(context, 1.0F);

        this.mContext = context;
    }

    /**
     * intoType 1 also turns on autoGenerateAcc. On API 26 and above the whole window is kept out
     * of autofill, so the system will not offer saved credentials for these fields.
     */
    public SPRegister(Context context, int intoType) {
        super(context, 1.0F);
        this.mIntoType = intoType;
        this.autoGenerateAcc = intoType == 1;
        this.mContext = context;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            getWindow().getDecorView().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }
    }

    /**
     * The first two checks run on their own, and the chain after them is separate. Only one of
     * them can match, because each compares against a different resource id.
     */
    public void onClick(View v) {
        if (v.getId() == XResourceUtil.getId(mContext, "btn_register_register")) { //注册按钮
            // The privacy box must be ticked before any request is sent. The keyboard's done or
            // enter key also arrives here through setListener, so it passes the same check.
            if (mSpCbPrivacy.isChecked()){
                register();
            }else {
                ToastUtils.toastShort(mContext,"请先同意用户协议和隐私协议。");
            }
        }
        if (v.getId() == XResourceUtil.getId(mContext, "btn_custom")) { //客服按钮
            mEtPassword.setText("");
            mEtUserName.setText("");
        }
        if (v.getId() == XResourceUtil.getId(mContext, "sp_btn_quick_register")) {
            // Quick registration runs only when no account has logged in before. It does not
            // register here: it clicks the login dialog's quick-login button, then closes this
            // dialog and shows the login dialog again.
            if (CommonUtil.getLastLoginAccount() == null) {
                if (!mSpCbPrivacy.isChecked()){
                    ToastUtils.toastShort(mContext,"请先同意用户协议和隐私协议。");
                    return;
                }

                MasterAPI.getInstance().getLoginDialog().mBtnQuickLogin.performClick();
                backLogin(false);
            } else {
                ToastUtils.clientToastShort(mContext, XResourceUtil.getStringId(mContext, "sp_you_have_account"));
            }
        } else if (v.getId() == XResourceUtil.getId(mContext, "txt_login_phone")) {
            // 无操作
        } else if (v.getId() == XResourceUtil.getId(mContext, "txt_register_back_login")) { //返回登录
            backLogin(false);
        } else if(v.getId() == XResourceUtil.getId(mContext, "check_box")){

            // When the password is hidden, one tap shows it with no question. When it is shown,
            // hiding it needs confirmation, because a hidden password is not saved into the
            // picture.
            if (!isChecked) {

                mEtPassword.setTransformationMethod(HideReturnsTransformationMethod
                        .getInstance());
                isChecked = true;

            } else if (isChecked){
                //确认是否隐藏密码
                MainDialog dialog = new MainDialog(mContext);
                dialog.setCancelIsGone(true);
                dialog.setConfirmText("确定");
                dialog.setCancelText("取消");
                dialog.setOtherText("取消");
                dialog.setTipText("隐藏密码将会无法保存您的账户信息到图片中,是否继续?");
                // Cancel and the other button both tick the box again, because the tap has already
                // cleared it while the password still shows.
                dialog.setOnCancelListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        check_box.setChecked(true);
                    }
                });
                // Only confirmation hides the text and clears isChecked. The next tap then takes
                // the show branch without asking.
                dialog.setOnConfirmListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        mEtPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                        isChecked = false;
                    }
                });
                dialog.setOnOtherListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        check_box.setChecked(true);
                    }
                });
                dialog.show();


            }

        }

    }

    /**
     * 返回前一个，账号登录窗口
     */
    final void backLogin(boolean isRegister) {
        // Closes this dialog before the login dialog is shown, so only one of the two is on
        // screen. If the login dialog is null, nothing is shown.
        dismiss();
        SPLogin loginDialog = MasterAPI.getInstance().getLoginDialog();
        if (loginDialog != null) {
            loginDialog.show();
        }
    }

    /**
     * 提交注册
     */
    final void register() {
        // The typed name is trimmed first. The filtering below works on that trimmed value.
        final String username = mEtUserName.getText().toString().trim();
        // 违禁字替换为星号
        String newname=username.replace("fuck","****").replace("AIDS","****").replace("aids","****").replace("Aids","****").replace("DICK","****").replace("dick","****").replace("Dick","****").replace("penis","****").replace("sex","***").replace("SM","**").replace("urban","*****").replace("cao","***").replace("TMD","***").replace("urban-rivals","****").replace("rivals","****").replace("UR","**").replace("ur","**").replace("bt","**").replace("butthead","****").replace("butthole","****").replace("cctv","****").replace("CCTV","****").replace("@sshole","****").replace("a$$hole","****").replace("a$shole","****").replace("Admin","****").replace("as$hole","****").replace("ASS","**").replace("asshole","****").replace("bastard","****").replace("bbscity","****").replace("beijingspring","****").replace("bignews","****").replace("bitch","****").replace("Bitch","****").replace("bjzc","****").replace("boxun","****").replace("chengmingmag","****").replace("chinesenewsweek","****").replace("cunt","****").replace("dajiyuan","****").replace("damm","****").replace("damn","****").replace("dick","****").replace("Dick","****").replace("DICK","****").replace("epochtimes","****").replace("F.L.G","***").replace("falun","****").replace("fawanghuihui","****").replace("fgmtv","****").replace("flg","***").replace("FLG","***").replace("fofg","****").replace("fosaon","****").replace("fu(","***").replace("fuc","***").replace("Fuck","****").replace("FUCK","****").replace("FUCKYOU","****").replace("fuckyou","****").replace("fuk","***").replace(",fv(","**").replace("fvc","***").replace("gamemaster","****").replace("GAMEMASTER","****").replace("gameMASTER","****").replace("GAMEmaster","****").replace("ＧＡＭＥ　ｍａｓｔｅｒ","****").replace("ｇａｍｅ　ＭＡＳＴＥＲ","****").replace("ＧＡＭＥ　ＭＡＳＴＥＲ","****").replace("ｇａｍｅ　ｍａｓｔｅｒ","****").replace("GameMaste","****").replace("GameMaster","****").replace("GAMEMASTER","****").replace("gc365","****").replace("globalrescue","****").replace("Gm","**").replace("gM","**").replace("gm","**").replace("minghui","****").replace("mingpaonews","****").replace("minhui","****").replace("NMD","**").replace("NND","***").replace("nnd","***").replace("on9","***").replace("ON9","***").replace("orgasmus","****").replace("T.M.D","****").replace("JB","**").replace("jb","**").replace("peacehall","****").replace("penis","****").replace("phuc","****").replace("piss","****").replace("PUSSY","****").replace("pussy","****").replace("renminbao","****").replace("ri","**").replace("SB","**").replace("sb","**").replace("screw","****").replace("secretchina","****").replace("sega","****").replace("sex","****").replace("sf","****").replace("sh!t","****").replace("shengda","****").replace("SHIT","****").replace("shit","****").replace("shyt","****").replace("SM","**").replace("snatch","****").replace("soundofhope","****").replace("SUCK","****").replace("suck","****").replace("Suck","****").replace("TMD","****").replace("tmd","***").replace("TNND","****").replace("tnnd","****").replace("WG","**").replace("wg","**").replace("WG","**").replace("Wg","**").replace("wG","**").replace("wg","**").replace("xinguangming","****").replace("xinsheng","****").replace("yuanming","****").replace("zhengjian","****").replace("zhengqing","****").replace("zhengwunet","****").replace("zhongguohun","****").replace("j8","**").replace("NPC","***");
        System.out.println(newname);
        // Writes the filtered name back into the field, so the user sees what was masked.
        mEtUserName.setText(newname);
        final String password = mEtPassword.getText().toString().trim();
        String imei = XDeviceManager.getInstance().getImei(mContext);

        final String model = Build.MODEL;
        String os = android.os.Build.VERSION.RELEASE;
        String net = XNetworkUtil.getNetworkType(mContext);
        String refer = MasterAPI.getInstance().getGameParams().getReferer();
        String ad_param = MasterAPI.getInstance().getGameParams().getAd_param();
        String app_id = SDKManagerUtils.getMetaValues(mContext, "app_id");

        // The format check runs on the filtered name and the trimmed password. If it returns
        // false, no request is made.
        if (CommonUtil.checkFormat(mContext, newname, password)) {
            ParamsGenerate params = new ParamsGenerate(mContext);
            params.put("username", username);
            params.put("password", password);
            // ParamsGenerate builds the "data" value for the "/register" path from the two fields.
            // That value is the only form field sent, to the URL built from Constant.BASE_URL.
            String data = params.getHttpParams("/register", 1);

            OkHttpParams httpParams = new OkHttpParams();
            httpParams.put("data", data);

            String url = params.getPrefixURL(Constant.BASE_URL);
            final String pageName = mContext.getString(XResourceUtil.getStringId(mContext,"register"));
            OkHttp.getInstance(mContext).post(url, httpParams,new OKHttpCallback(pageName) {

                @Override
                public void onFailure(Exception e) {
                    e.printStackTrace();
                }

                @Override
                public void onSuccess(String response, Object obj) {
                    try {
                        // The reply is a JSON array: index 0 is the IV and index 1 the AES
                        // ciphertext. Both are decrypted with the key from ParamsGenerate into a
                        // JSON object with "status" and "msg".
                        JSONArray jsonArray = new JSONArray(response);
                        String iv = jsonArray.optString(0);
                        String encodeStr = jsonArray.optString(1);

                        String key = ParamsGenerate.getEncryptKey();
                        String decryptString = AESEncryptor.decrypt(key, encodeStr, iv);
                        JSONObject object = new JSONObject(decryptString);
                        String msg = object.optString("msg");
                        int status = object.optInt("status");
                        // Status 0 means success. It saves the account and sets the
                        // "againRegister" preference. Any other status shows the server's msg as a
                        // long toast.
                        if (status == 0) {
                            registerComplete(null, username, password);
                            XPreferenceUtil.savePreference(SPRegister.this.mContext, "againRegister", true);
                        }else{
                            ToastUtils.toastLong(SPRegister.this.mContext, msg);
                        }

                        // Runs for both success and failure replies, passing the whole decrypted
                        // payload and the name.
                        MasterAPI.getInstance().eventUpRegister(decryptString, username);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    /**
     * 注册完成,显示登录窗口
     */
    final void registerComplete(LoginResult loginResult, String username, String password) {
        // In auto mode a fixed placeholder is saved in place of the password, and no screenshot is
        // taken. Otherwise the real password is saved and the form is saved as an image, through
        // MediaStore on API 29 and above or as a file on external storage below it.
        if (mIntoType == 1) {//自动注册不保存密码
            CommonUtil.saveLoginAccount(mContext, username, "*******", "csregister");
        } else {//保存账号并截图
            CommonUtil.saveLoginAccount(mContext, username, password, "csregister");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                addPictureToAlbum(username);
            } else {
                saveAccountPic(username);
            }

        }
        // Reads back the account just saved, marks its type "1" and saves it again under
        // "cslogin". If the lookup returns null, this step is skipped.
        mLastRegisterAccount = CommonUtil.getLoginAccount(username);
        if (mLastRegisterAccount != null) {
            mLastRegisterAccount.setType("1");
            CommonUtil.saveLoginAccount(mLastRegisterAccount, "cslogin");
        }

        // Sent after the screenshot step, so the image shows the form while this dialog is still
        // open, before the handler closes it.
        mHandler.sendEmptyMessage(success);

    }

    /**
     * Matches zero or more ASCII digits over the whole string, so "" returns true and "12a"
     * returns false.
     */
    public static boolean isNumeric(String str) {
        Pattern pattern = Pattern.compile("[0-9]*");
        return pattern.matcher(str).matches();
    }

    protected void loadLayout() {
        setContentView(XResourceUtil.getLayoutId(mContext, "sp_register"));
    }

    protected void findViewById() {

        mEtUserName = (EditText) findViewById(XResourceUtil.getId(mContext, "et_register_username"));
        mEtPassword = (EditText) findViewById(XResourceUtil.getId(mContext, "et_register_password"));
        mBtnRegister = (TextView) findViewById(XResourceUtil.getId(mContext, "btn_register_register"));
        mBtnQuickRegister = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_btn_quick_register"));
        // The field name does not match the id. This view is "txt_login_phone", which onClick
        // ignores. The back action is on mBack, bound to "txt_register_back_login".
        mTxtBackLogin = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_login_phone"));
        mBack = (ImageView) findViewById(XResourceUtil.getId(mContext, "txt_register_back_login"));
        mAgreement = (CSSTextView) findViewById(XResourceUtil.getId(mContext, "txt_user_agreement"));
        // A transparent highlight keeps a tapped agreement span from flashing a color.
        mAgreement.setHighlightColor(Color.parseColor("#00000000"));

        // The interceptor refuses to create the selection action mode, and long-click is off.
        // Together they block the copy, cut and paste menu on both fields.
        mEtUserName.setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());
        mEtPassword.setCustomSelectionActionModeCallback(new ActionModeCallbackInterceptor());

        mEtUserName.setLongClickable(false);
        mEtPassword.setLongClickable(false);

        // Each span opens its URL from the config info. If that URL is empty, both spans fall back
        // to the same BASE_URL plus CUSTOMER_AGREEMENT page.
        mAgreement.setTextArrColor("用户协议", Color.parseColor("#E4200B"), new CSSTextView.OnClickSpan() {
            @Override
            public void onClick(String text) {
                String agreeUrl = MasterAPI.getInstance().getConfigInfo().getUserProtocolUrl();
                if (TextUtils.isEmpty(agreeUrl)) {
                    agreeUrl = Constant.BASE_URL + Constant.CUSTOMER_AGREEMENT;
                }
                XCommUtil.startWebViewActivity(mContext, "", agreeUrl, "spsdk", false, null, false);
            }
        });

        mAgreement.setTextArrColor("隐私协议", Color.parseColor("#E4200B"), new CSSTextView.OnClickSpan() {
            @Override
            public void onClick(String text) {
                String agreeUrl = MasterAPI.getInstance().getConfigInfo().getPrivacyProtocolUrl();
                if (TextUtils.isEmpty(agreeUrl)) {
                    agreeUrl = Constant.BASE_URL + Constant.CUSTOMER_AGREEMENT;
                }
                XCommUtil.startWebViewActivity(mContext, "", agreeUrl, "spsdk", false, null, false);
            }
        });

        check_box = (CheckBox)findViewById(XResourceUtil.getId(mContext, "check_box"));
        mSpCbPrivacy=(CheckBox)findViewById(XResourceUtil.getId(mContext, "sp_cb_privacy"));

    }

    protected void setListener() {
        mBtnRegister.setOnClickListener(this);
        mTxtBackLogin.setOnClickListener(this);
        check_box.setOnClickListener(this);
        mBack.setOnClickListener(this);
        mBtnQuickRegister.setOnClickListener(this);
        // Done, send, or an enter key-down calls onClick with the register button, so the privacy
        // check still applies. Returning false lets the keyboard keep its own handling too.
        mEtPassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND
                        || (event != null
                        && KeyEvent.KEYCODE_ENTER == event.getKeyCode()
                        && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    onClick(mBtnRegister);
                }

                return false;
            }
        });

    }

    protected void processLogic() {

        // The handler is bound to the looper of the thread that runs processLogic(). The three
        // fields declared inside it are not read.
        mHandler = new Handler() {
            String username, password;
            LoginResult obj;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case success:
                        // On success the login dialog is shown again, and a broadcast with action
                        // "com.sp.loginpage" and extra Native=register is sent.
                        backLogin(false);
                        Intent intent = new Intent();
                        intent.setAction("com.sp.loginpage");
                        intent.putExtra("Native", "register");
                        mContext.sendBroadcast(intent);

                        break;
                    case error:
                        ToastUtils.clientToastLong(mContext, (String) msg.obj);
                        break;

                    default:
                        break;
                }
            }
        };

        // Without a device id, the name is a random number from 0 to 999,999,999 and the password
        // a six-digit number from 100000 to 999999. With an id, the name is the id and the
        // password is its second half: a 15-character id gives length/2 = 7, so the last 8
        // characters.
        if (autoGenerateAcc) {
            String imei = XDeviceManager.getInstance().getImei(mContext);
            if (TextUtils.isEmpty(imei)) {
                SecureRandom random = new SecureRandom();
                int randomName = random.nextInt(1000000000);
                mEtUserName.setText(randomName + "");
                int randomPassword = 100000 + random.nextInt(900000);

                mEtPassword.setText(randomPassword + "");

            } else {
                mEtUserName.setText(imei);
                String pwd = imei.substring(imei.length() / 2);
                mEtPassword.setText(pwd);
            }

        }
        // The password starts out visible and the box ticked, matching isChecked = true.
        mEtPassword.setTransformationMethod(HideReturnsTransformationMethod
                .getInstance());
        check_box.setChecked(true);

        // Auto mode submits right away. mHandler is already set above, so the success message has
        // a receiver.
        if (mIntoType == 1) {
            register();
        }
    }

    /**
     * Returning false from onCreateActionMode stops the selection menu from being created, so the
     * other callbacks have no effect.
     */
    private class ActionModeCallbackInterceptor implements ActionMode.Callback {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }


    /**
     * Draws the "register_root" view onto a bitmap the size of the screen and writes it as a
     * full-quality PNG. The file goes at the root of external storage, named
     * sp_<username>_<yyyyMMddHHmmss>.png.
     */
    private void saveAccountPic(String username) {
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date1 = new Date(System.currentTimeMillis());
        String time = sdf.format(date1);
        String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/sp_" + username + "_" + time + ".png";
        View view = findViewById(XResourceUtil.getId(mContext, "register_root"));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        File file = new File(savePath);
        FileOutputStream fos = null;

        // If the file cannot be opened, a failure toast is queued and the method returns before
        // compressing.
        try {
            fos = new FileOutputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            showToast("保存失败！无法找到该路径,请确认手机中是否有插入SD卡!");
            return;
        }

        // The result of compress decides between the success toast and the storage-permission
        // toast. The stream is closed in both cases.
        if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos)) {
            showToast("注册成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!");
        } else {
            showToast("保存失败！请在设置里面检查是否允许本游戏获取存储权限!");
        }
        try {
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * 通过 MediaStore 将账号截图保存到相册
     */
    private void addPictureToAlbum(String username) {

        // Builds the same screen-sized PNG as saveAccountPic, but inserts it through MediaStore
        // with a display name, a description and the PNG type. The image is then written to the
        // returned URI.
        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        int width = windowManager.getDefaultDisplay().getWidth();
        int height = windowManager.getDefaultDisplay().getHeight();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        Date date1 = new Date(System.currentTimeMillis());
        String time = sdf.format(date1);

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "/sp_" + username + "_" + time);
        values.put(MediaStore.Images.Media.DESCRIPTION, "账号");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri insertUri = mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

        View view = findViewById(XResourceUtil.getId(mContext, "register_root"));
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        try {
            OutputStream out = mContext.getContentResolver().openOutputStream(insertUri);
            // Any exception, from opening the stream or from compressing, is only printed, and no
            // toast is shown for it.
            if (bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                showToast("注册成功！帐号信息截图已保存到相册中，帐号丢失可以查看截图找回，请妥善保管!");
            } else {
                showToast("保存失败！请在设置里面检查是否允许本游戏获取存储权限!");
            }
            out.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Sends the text through mHandler with the `error` code. Success and failure messages alike
     * show as long toasts from the handler's looper.
     */
    private void showToast(String msg){
        Message message = new Message();
        message.obj = msg;
        message.what = error;
        mHandler.sendMessage(message);
    }

    @Override
    public void onBackPressed() {
        // Shows the login dialog before the default back handling runs.
        backLogin(false);
        super.onBackPressed();
    }
}
