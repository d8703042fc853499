/*
 * Shows a customer-service dialog with phone, QQ contact, QQ group, web page and contact-button
 * entries, all filled from the config returned by MasterAPI.getInstance().getConfigInfo().
 * findViewById looks up each view by resource name through XResourceUtil. setListener wires the
 * clicks to callPhone, joinQQ, joinQQGroup, a browser intent and startService. processLogic writes
 * the labels and disables any entry whose config value is empty. serviceUrl is shared by
 * setServiceUrl, processLogic and the web-link listener, and processLogic overwrites it when the
 * config supplies an http site.
 */
package com.sp.sdk.view;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sp.sdk.core.MainSDK;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.core.callback.WXCallback;
import com.sp.sdk.logic.MainModel;
import com.sp.sdk.utils.DialogManager;
import com.sp.sdk.utils.PermissionUtils;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XCommUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseHeadDialog;

public class CustomerDialog extends BaseHeadDialog {

    private RelativeLayout mRelativeLayout_qq , mRelativeLayout_qq_group;
    /**
     * Replaces the address opened by the web-link entry; a later processLogic run overrides it
     * whenever the config's mobile site is non-empty and starts with http.
     */
    public void setServiceUrl(String url) {
        serviceUrl = url;
    }

    /**
     * Fallback address for the web-link entry when neither setServiceUrl nor the config supplies
     * one.
     */
    String serviceUrl = "https://service.example/form/###";
    private TextView mTextViewCallphone;
    private TextView mTextViewWeburl;
    private ImageView mImageView_Back;
    private TextView mTvTitle , mTxtCustomerServiceQQ  , mTxtCustomerServiceQQGroup ;
    private Button mButtonContact;
    protected Context mContext;
    /**
     * When false, processLogic hides mSpInclude; the flag is also passed on to the web view
     * activity in startService.
     */
    private final boolean isShowHead;
    /**
     * Used by startService to fetch the WeChat link when the customer service mode is 2.
     */
    public MainModel mMainModel;

    public CustomerDialog(Context context , boolean isShowHead) {
        super(context, true);
        // callPhone and the contact button cast this context to Activity, so it must be an
        // Activity for those entries to work.
        mContext = context;
        this.isShowHead = isShowHead;
        mMainModel = new MainModel();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the dialog window full screen after the base onCreate has set it up.
        this.getWindow().setFlags ( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

    }

    @Override
    protected void loadLayout() {
        setContentView("sp_customer_service");
        // The back key may cancel the dialog, but a touch outside it may not.
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        // Views are found by resource name at runtime, so each name must exist in the
        // sp_customer_service layout, because setListener and processLogic dereference every field
        // set here.
        mRelativeLayout_qq = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rlayout_qq"));
        mRelativeLayout_qq_group = (RelativeLayout) findViewById(XResourceUtil.getId(mContext, "rlayout_qq_group"));
        mTextViewCallphone = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_callPhone"));
        mTextViewWeburl = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_web_url"));
        mImageView_Back = (ImageView) findViewById(XResourceUtil.getId(mContext, "iv_back"));
        mTvTitle  = (TextView) findViewById(XResourceUtil.getId(mContext, "tv_title"));
        mButtonContact = (Button) findViewById(XResourceUtil.getId(mContext, "btn_contact"));
        mTxtCustomerServiceQQ = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_customer_service_qq"));
        mTxtCustomerServiceQQGroup = (TextView) findViewById(XResourceUtil.getId(mContext, "txt_customer_service_qq_group"));
    }

    @Override
    protected void setListener() {
        // Each listener rereads the config on click, so it uses the current value even if the
        // label still shows an older one.
        mTextViewCallphone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone(MasterAPI.getInstance().getConfigInfo().getGmPhone());
            }
        });

        mRelativeLayout_qq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinQQ(MasterAPI.getInstance().getConfigInfo().getGmQq());
            }
        });

        mRelativeLayout_qq_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinQQGroup(MasterAPI.getInstance().getConfigInfo().getGmQqGroupKey());
            }
        });

        mTextViewWeburl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any failure to start a viewer, such as no browser being installed, is caught and
                // reported with a toast instead of crashing the dialog.
                try {
                    Uri uri = Uri.parse(serviceUrl); // 网址
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.clientToastShort(mContext,"您未安装浏览器,无法打开网页,请'联系客服'进行解决");
                }
            }
        });
        mImageView_Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes every dialog tracked by DialogManager, then dismisses this one.
                DialogManager.getAppManager().finishAllDialog();
                dismiss();
            }
        });
        mButtonContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Casts to Activity because the WeChat path in startService needs one.
                startService((Activity) mContext);
            }
        });
    }

    // qq群支持
    public void joinQQGroup(String key) {
        // A null or empty key stops here with a toast, so the deep link is never built with a
        // blank key.
        if (TextUtils.isEmpty(key)) {
            ToastUtils.clientToastLong(mContext,"暂时无法打开QQ群,请点击'联系客服'");
            return;
        }
        Intent intent = new Intent();
        // The key is appended raw onto an already URL-encoded page address ending in k=; for
        // example, key abc123 makes the link end in %26k%3Dabc123.
        intent.setData(Uri
                .parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D"
                        + key));
        // If no installed app handles this scheme, startActivity throws, and the exception becomes
        // a toast.
        try {
            mContext.startActivity(intent);
        } catch (Exception e) {
            ToastUtils.clientToastLong(mContext,"未安装手Q或安装的版本不支持");
        }
    }

    public void joinQQ(String qq) {
        try {
            String url = "mqqwpa://im/chat?chat_type=wpa&uin=" + qq;
            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.clientToastLong(mContext,"请检查是否安装QQ");
        }
    }

    public void callPhone(String phone) {
        // When this check returns false, the method returns without dialing, so the call is not
        // placed on this tap even if the permission is granted afterwards under request code 103.
        boolean keyCallPhonePermission = PermissionUtils.checkPermissionAndRequest(((Activity) mContext), Manifest.permission.CALL_PHONE, 103);
        if (!keyCallPhonePermission) {
            return;
        }
        try {
            // ACTION_CALL dials at once without the dialer's confirmation, which is why CALL_PHONE
            // is checked first.
            Intent intent = new Intent(Intent.ACTION_CALL);
            Uri data = Uri.parse("tel:" + phone);
            intent.setData(data);
            mContext.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.clientToastLong(mContext,"您的手机暂时无法拨打客服电话");
        }
    }


    @Override
    protected void processLogic() {
        // The no-argument Handler binds to the calling thread's looper, so mSpInclude is hidden
        // after the current message finishes rather than immediately; the null check covers a
        // missing include.
        android.os.Handler handler = new android.os.Handler() ;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!isShowHead&&mSpInclude!=null)  mSpInclude.setVisibility(View.GONE);
            }
        }) ;
        mTvTitle.setText(mContext.getString(XResourceUtil.getStringId(mContext, "sp_customer_service")));
        // 拨打客服电话
        String phone = MasterAPI.getInstance().getConfigInfo().getGmPhone();
        // An empty phone disables the entry and shows a placeholder, so the label becomes the
        // sp_phone_number string, then " :", then the placeholder.
        if (TextUtils.isEmpty(phone)) {
            mTextViewCallphone.setEnabled(false);
            phone ="暂无";
        }
        StringBuffer phoneStr = new StringBuffer();

        phoneStr.append(mContext.getString(XResourceUtil.getStringId(mContext, "sp_phone_number"))).append(" :").append(phone);
        mTextViewCallphone.setText(phoneStr.toString());

        // QQ客服
        String qq = MasterAPI.getInstance().getConfigInfo().getGmQq();
        if (TextUtils.isEmpty(qq)){
            mRelativeLayout_qq.setEnabled(false);
            qq ="暂无";
        }
        StringBuffer qqStr = new StringBuffer();
        // The label is the txt_server string plus "QQ :" and the number; the group line below
        // follows the same pattern with "QQ群 :".
        qqStr.append(mContext.getString(XResourceUtil.getStringId(mContext ,"txt_server"))).append("QQ :").append(qq);
        mTxtCustomerServiceQQ.setText(qqStr.toString());

        // QQ群
        String qqGroup = MasterAPI.getInstance().getConfigInfo().getGmQqGroup();
        // Enabling depends on getGmQqGroup, but the click handler passes getGmQqGroupKey, a
        // separate value; with a number but no key, the entry stays enabled and joinQQGroup shows
        // its toast.
        if (TextUtils.isEmpty(qqGroup)){
            mRelativeLayout_qq_group.setEnabled(false);
            qqGroup ="暂无";
        }
        StringBuffer qqGroupStr = new StringBuffer();
        qqGroupStr.append(mContext.getString(XResourceUtil.getStringId(mContext ,"txt_server"))).append("QQ群 :").append(qqGroup);
        mTxtCustomerServiceQQGroup.setText(qqGroupStr.toString());

        //客服网址
        String gm_url = MasterAPI.getInstance().getConfigInfo().getMobileSite();
        // Only values beginning with http replace serviceUrl; anything else keeps the default or
        // the value from setServiceUrl.
        if (!TextUtils.isEmpty(gm_url)&&gm_url.startsWith("http")){
            serviceUrl = gm_url ;
        }
        StringBuffer webStr = new StringBuffer();
        webStr.append("主页").append(" ：").append(serviceUrl);
        mTextViewWeburl.setText(webStr.toString());
        // The web entry is hidden right after its text is set, so its click listener is not
        // reachable unless other code shows the view again.
        mTextViewWeburl.setVisibility(View.GONE);
    }


    /**
     * Left empty because each view gets its own listener in setListener.
     */
    @Override
    public void onClick(View v) {
    }

    private void startService(Activity mActivity ) {
        int customer_service = MasterAPI.getInstance().getConfigInfo().getCustomerService() ;
        // 1: web page customer service, 2: WeChat
        if (customer_service == 1){
            // The SDK base config supplies the default page; a gm URL starting with http replaces
            // it, and an empty gm URL keeps USER_SERVICE_URL.
            String app_base_url = (String) MainSDK.getSdkBaseConfig().get(
                    "USER_SERVICE_URL");
            String gm_url = MasterAPI.getInstance().getConfigInfo().getGmUrl();
            if (!TextUtils.isEmpty(gm_url)&&gm_url.startsWith("http")){
                app_base_url = gm_url ;
            }
            XCommUtil.startWebViewActivity(mContext, mContext.getString(XResourceUtil.getStringId(mContext, "sp_txt_appeal")), app_base_url, "",true,null,isShowHead);
        } else if (customer_service == 2){
            mMainModel.getWechatCode(mActivity, new WXCallback() {
                @Override
                public void onResult(String msg) {
                    // 跳转微信
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // msg is parsed as a URI and opened by whichever app handles it; setFlags
                    // leaves NEW_TASK as the only flag on this new intent.
                    intent.setData(Uri.parse(msg));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mActivity.startActivity(intent);
                }

                @Override
                public void onFailure(int code, String msg) {
                    // The failure code and message are ignored; only a generic toast is shown.
                    ToastUtils.clientToastLong(mContext,"跳转失败");
                }
            });
        }
    }

}
