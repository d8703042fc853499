/*
 * Sends results from native code to the game script by wrapping them in a JSON envelope and
 * evaluating a script call on the Cocos game thread.
 */
package com.cocos.game;

import android.util.Log;

import com.cocos.lib.CocosHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class JSReflect {
    public static void callStaticMethod(String className, String methodName, String paramStr){
        // JSONObject.quote wraps the payload in double quotes and escapes it, so the script
        // receives one string argument, for example
        // BridgeManager.onJsbReponeCallback("{\"funName\":\"x\"}").
        String script = String.format("%s.%s(%s)",className,methodName,JSONObject.quote(paramStr));
        System.out.println("-----------exceStr = " + script);
        JsEvalTask task = new JsEvalTask();
        task.setScript(script);
        // The script is handed to the game thread rather than run on the caller's thread.
        CocosHelper.runOnGameThread(task);
    }

    /**
     * 返回数据给客户端
     */
    public static void responeBridger(String clsName, String funName, JSONObject param) {
        try {
            JSONObject responseData = new JSONObject();
            // Null arguments are omitted, so the envelope may lack className, funName or param.
            if (clsName != null) {
                responseData.put("className", clsName);
            }

            if (funName != null) {
                responseData.put("funName", funName);
            }

            if (param != null) {
                responseData.put("param", param);
            }
            String json = responseData.toString();
            Log.i("JSReflect", "json:" + json);
            // Every reply goes through this single script entry point, which must route by
            // className and funName.
            JSReflect.callStaticMethod("BridgeManager", "onJsbReponeCallback", json);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
