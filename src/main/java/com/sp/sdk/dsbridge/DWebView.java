package com.sp.sdk.dsbridge;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;

import com.tencent.smtt.sdk.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * Web view with the bridge its pages call through window._dsbridge.call(method, args): a page names a
 * method of an object added with addJavascriptObject ("namespace.method", or just "method" for the
 * object added without a namespace) and passes its argument as JSON {"data": value, "_dscbstub":
 * callbackName}. A method taking (Object) answers at once; a method taking (Object,
 * CompletionHandler) answers later, when the handler completes, by calling the page's callback.
 * Both kinds must carry @JavascriptInterface.
 */
public class DWebView extends WebView {

    /**
     * Keyed by namespace, with "" for the object added without one. Adding another object under
     * the same namespace replaces the earlier one.
     */
    private final Map<String, Object> javaScriptNamespaceInterfaces = new HashMap<String, Object>();

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Pages reach the bridge only from script, so without this no call can arrive.
        getSettings().setJavaScriptEnabled(true);
        // Both constructors run this, so every instance has window._dsbridge.
        super.addJavascriptInterface(new BridgeInterface(), "_dsbridge");
    }

    /**
     * Makes the @JavascriptInterface methods of object callable from the pages under namespace (null
     * or "" for none).
     */
    public void addJavascriptObject(Object object, String namespace) {
        if (namespace == null) {
            namespace = "";
        }
        // A null object is ignored, and any object already under that namespace stays.
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace, object);
        }
    }

    /**
     * Calls the page's callback with {"code":0,"data":value} and removes the callback.
     */
    final void callbackToPage(String callbackName, Object value) {
        JSONObject ret = new JSONObject();
        try {
            ret.put("code", 0);
            // JSONObject.put with a null value removes the key, and ".data" would then be
            // undefined. JSONObject.NULL makes the page get null instead.
            ret.put("data", value == null ? JSONObject.NULL : value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The page's callback receives only the data value. Deleting window.callbackName makes
        // each callback answer once, and the catch keeps an absent callback from raising in the
        // page.
        final String script = "javascript:try{" + callbackName + "(" + ret.toString() + ".data);delete window."
                + callbackName + ";}catch(e){}";
        // Bridge methods run off the UI thread and complete may come from any thread, so loadUrl
        // is posted to the view.
        post(new Runnable() {
            @Override
            public void run() {
                loadUrl(script);
            }
        });
    }

    /**
     * The object the pages reach as window._dsbridge.
     */
    class BridgeInterface {

        @JavascriptInterface
        public String call(String methodName, String argStr) {
            JSONObject ret = new JSONObject();
            try {
                // Stays -1 for every failure: unknown namespace, method absent or not annotated,
                // bad argument JSON, or an exception from the method.
                ret.put("code", -1);
                String namespace = "";
                String name = methodName.trim();
                // Splits at the last dot: "a.b.c" gives namespace "a.b" and method "c", and "c"
                // alone gives namespace "".
                int dot = name.lastIndexOf('.');
                if (dot >= 0) {
                    namespace = name.substring(0, dot);
                    name = name.substring(dot + 1);
                }
                Object target = javaScriptNamespaceInterfaces.get(namespace);
                if (target == null) {
                    return ret.toString();
                }
                Object arg = null;
                String callbackName = null;
                // A null or empty argStr leaves both arg and callbackName null.
                if (argStr != null && argStr.length() > 0) {
                    JSONObject args = new JSONObject(argStr);
                    arg = args.opt("data");
                    if (arg == JSONObject.NULL) {
                        arg = null;
                    }
                    if (args.has("_dscbstub")) {
                        callbackName = args.getString("_dscbstub");
                    }
                }
                Class<?> cls = target.getClass();
                Method method = null;
                boolean async = false;
                // The (Object, CompletionHandler) form is tried first, so when both forms exist
                // the async one is called. getMethod finds public methods only, inherited ones
                // included.
                try {
                    method = cls.getMethod(name, Object.class, CompletionHandler.class);
                    async = true;
                } catch (NoSuchMethodException e) {
                    try {
                        method = cls.getMethod(name, Object.class);
                    } catch (NoSuchMethodException e2) {
                        return ret.toString();
                    }
                }
                // A public method without the annotation still fails with -1.
                if (method.getAnnotation(JavascriptInterface.class) == null) {
                    return ret.toString();
                }
                if (async) {
                    final String cb = callbackName;
                    method.invoke(target, arg, new CompletionHandler<Object>() {
                        @Override
                        public void complete(Object retValue) {
                            // Without a _dscbstub the async result is dropped.
                            if (cb != null) {
                                callbackToPage(cb, retValue);
                            }
                        }
                    });
                    // Here 0 only means the call started. The value reaches the page later through
                    // callbackToPage.
                    ret.put("code", 0);
                } else {
                    Object value = method.invoke(target, arg);
                    ret.put("code", 0);
                    ret.put("data", value == null ? JSONObject.NULL : value);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return ret.toString();
        }
    }
}
