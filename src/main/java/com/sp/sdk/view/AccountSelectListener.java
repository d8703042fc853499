/*
 * Fills the login form from an account picked in the multi-account popup and records that pick on
 * the shared login view.
 */
package com.sp.sdk.view;

import android.text.TextUtils;
import android.widget.EditText;

import com.sp.sdk.entity.Account;

class AccountSelectListener
        implements MultiAccountPopupWindow.OnItemClickListener {
    final SPLogin login;

    AccountSelectListener(SPLogin login) {
        this.login = login;
    }

    public void onItemClick(Account account) {
        // The pick is stored even when it is null; a null pick leaves both text fields as they
        // were.
        login.mAccount = account;
        if (account != null) {
            // An account with status 0 clears both fields instead of showing its stored
            // credentials.
            if (account.getStatus() == 0) {
                login.mEtUserName.setText("");
                login.mEtPassword.setText("");
            } else {
                login.mEtUserName.setText(account.getUserName());
                if (!TextUtils.isEmpty(account.getUserName())) {
                    login.mEtUserName.setSelection(account.getUserName().length());
                }
                EditText passwordText;
                String password;
                if (TextUtils.isEmpty(account.getPassword())) {
                    passwordText = login.mEtPassword;
                    password = "";
                } else {
                    passwordText = login.mEtPassword;
                    password = account.getPassword();
                }
                passwordText.setText(password);
                // login.password takes the raw stored value, which may be null or empty, even
                // though the field shows "" in that case.
                login.password = account.getPassword();
                // mCBEyes is reset to unchecked whenever a stored account is loaded.
                login.mCBEyes.setChecked(false);
            }
        }
    }
}
