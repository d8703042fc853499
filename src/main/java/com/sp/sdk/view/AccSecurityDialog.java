/*
 * BaseDialog drives setup through loadLayout, findViewById, setListener and processLogic. submit
 * then checks the two fields and sends the request. The server message is toasted whatever the
 * status, while the stored number, the real-name flag, the broadcast and the closing happen only
 * on status 0.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.entity.Response;
import com.sp.sdk.logic.DefNativeCallback;
import com.sp.sdk.logic.LoginModel;
import com.sp.sdk.utils.ToastUtils;
import com.sp.sdk.utils.XPreferenceUtil;
import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name form: name and ID number go to LoginModel.bdIDCard. On success the number is noted
 * (masked) in the preference "id_card", the account counts as verified and the broadcast
 * "com.sp.userpage" with type "idcard" tells the user center. Opened from the user center it can
 * be closed; opened at login (canClose false) only a successful verification closes it.
 */
public class AccSecurityDialog extends BaseDialog {
    private final boolean mCanClose;
    private EditText mEtName;
    private EditText mEtIdCard;
    private TextView mBtnSubmit;
    private View mIvClose;
    private final LoginModel model;

    public AccSecurityDialog(Context context, boolean canClose) {
        super(context, false);
        this.mCanClose = canClose;
        // The model is built on MasterAPI's activity, not on the context passed to this dialog.
        this.model = new LoginModel(MasterAPI.getInstance().getActivity());
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_acc_security");
        // With canClose false, back does not cancel and touch outside never does; combined with
        // the hidden close icon, only a successful submit can dismiss the dialog.
        setCancelable(mCanClose);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void findViewById() {
        mEtName = (EditText) findViewById(XResourceUtil.getId(mContext, "sp_et_real_name"));
        mEtIdCard = (EditText) findViewById(XResourceUtil.getId(mContext, "sp_et_id_card"));
        mBtnSubmit = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_btn_certification"));
        mIvClose = findViewById(XResourceUtil.getId(mContext, "sp_iv_certification_close"));
    }

    @Override
    protected void setListener() {
        mBtnSubmit.setOnClickListener(this);
        mIvClose.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        mIvClose.setVisibility(mCanClose ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v == mIvClose) {
            dismiss();
        } else if (v == mBtnSubmit) {
            submit();
        }
    }

    private void submit() {
        String name = mEtName.getText().toString().trim();
        final String idCard = mEtIdCard.getText().toString().trim();
        // Both fields are trimmed first, so input of only spaces counts as empty and no request is
        // sent.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.clientToastShort(mContext, "请输入真实姓名");
            return;
        }
        if (TextUtils.isEmpty(idCard)) {
            ToastUtils.clientToastShort(mContext, "请输入身份证号码");
            return;
        }
        JSONObject params = new JSONObject();
        try {
            params.put("bd_name", name);
            params.put("bd_idcard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // idCard is final so the callback can still mask and store it when the response arrives.
        model.bdIDCard(params, new DefNativeCallback<Response>() {
            @Override
            public void onResult(String method, Response response) {
                // On any non-zero status the dialog stays open with the typed values kept, so the
                // user can correct and resend.
                if (response.getStatus() == 0) {
                    XPreferenceUtil.savePreference(mContext, "id_card", mask(idCard));
                    MasterAPI.getInstance().isRealAuth = true;
                    Intent intent = new Intent();
                    intent.setAction("com.sp.userpage");
                    intent.putExtra("type", "idcard");
                    mContext.sendBroadcast(intent);
                    dismiss();
                }
                ToastUtils.toastLong(mContext, response.getMsg());
            }
        });
    }

    /** 110101199001011234 becomes 110***********1234. */
    private static String mask(String idCard) {
        // Up to 7 characters the first 3 and last 4 would cover the whole number, so it is kept as
        // typed.
        if (idCard.length() <= 7) {
            return idCard;
        }
        StringBuilder sb = new StringBuilder(idCard.substring(0, 3));
        // Writes length minus 7 stars; a 15-character number becomes 3 digits, 8 stars, 4 digits.
        for (int i = 3; i < idCard.length() - 4; i++) {
            sb.append('*');
        }
        return sb.append(idCard.substring(idCard.length() - 4)).toString();
    }
}
