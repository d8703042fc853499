/*
 * Reads the first entry of the items array in a status reply and stores its ext1 field, parsed as
 * an integer, in the shared MasterAPI.obtainedStatus field; failures only print a stack trace.
 */
package com.sp.sdk.logic;

import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.http.OKHttpCallback;

import org.json.JSONArray;
import org.json.JSONObject;

class ObtainStatusCallback extends OKHttpCallback {

        ObtainStatusCallback(MainModel model) {

        }

        @Override
        public void onFailure(Exception e) {
            e.printStackTrace();
        }

        @Override
        public void onSuccess(String result, Object o) {
            try {
                JSONObject object = new JSONObject(result);
                JSONArray array = object.optJSONArray("items");
                // A missing items array or a non-numeric ext1 throws, and the catch leaves
                // obtainedStatus as it was.
                if (array.length() > 0) {
                    JSONObject item = array.getJSONObject(0);
                    MasterAPI.getInstance().obtainedStatus = Integer.parseInt(item.optString("ext1"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
