/*
 * Completes a web page's token refresh call with the best token available. That is the newly
 * issued token, or the stored one whenever the request or the parsing fails. On success it also
 * saves the new token on the box user.
 */
package com.sp.sdk.logic;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.CompletionHandler;
import com.sp.sdk.http.OKHttpCallback;

import org.json.JSONObject;

class TokenRefreshCallback extends OKHttpCallback {
    final CompletionHandler handler;

    TokenRefreshCallback(JSMethod jsMethod, final CompletionHandler handler) {
        super();
        this.handler = handler;
    }

    @Override
    public void onFailure(Exception e) {
        handler.complete(MasterAPI.mBoxUser.getAccessToken());

    }

    @Override
    public void onSuccess(String data, Object extraData) {
        try {
            JSONObject json = new JSONObject(data);
            // If the response lacks access_token, the stored token is kept and written back
            // unchanged.
            String accessToken = json.optString("access_token", MasterAPI.mBoxUser.getAccessToken());
            MasterAPI.mBoxUser.setAccessToken(accessToken);
            handler.complete(accessToken);
        } catch (Exception e) {
            handler.complete(MasterAPI.mBoxUser.getAccessToken());
            e.printStackTrace();
        }
    }
}
