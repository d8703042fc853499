package com.sp.sdk.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.sp.sdk.activity.SPWebviewActivity;
import com.sp.sdk.core.MasterAPI;
import com.sp.sdk.dsbridge.DWebView;
import com.sp.sdk.logic.Constant;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Common helpers: opening the SDK's web page, reading asset files, web view setup, unit
 * conversion and the helper-app check.
 */
public class XCommUtil {

    /**
     * Opens SPWebviewActivity on url with the page bridge under jsInterfaceName ("" for none).
     * isShowHead decides the title bar. The flag and the extra object are not carried to the page,
     * which has no use for them.
     */
    public static <T> void startWebViewActivity(Context context, String title, String url, String jsInterfaceName,
                                                boolean flag, T extra, boolean isShowHead) {
        Intent intent = new Intent(context, SPWebviewActivity.class);
        intent.putExtra(SPWebviewActivity.EXTRA_TITLE, title);
        intent.putExtra(SPWebviewActivity.EXTRA_URL, url);
        intent.putExtra(SPWebviewActivity.EXTRA_JAVASCRIPT_INTERFACE, jsInterfaceName);
        intent.putExtra(SPWebviewActivity.EXTRA_IS_SHOW_HEAD, isShowHead);
        start(context, intent);
    }

    /** Opens SPWebviewActivity with its title bar; the extra object is not carried to the page. */
    public static <T> void startWebViewActivity(Context context, String title, String url, String jsInterfaceName, T extra) {
        startWebViewActivity(context, title, url, jsInterfaceName, false, extra, true);
    }

    /** Opens the given web page activity with its title bar and without the page bridge. */
    public static void startWebViewActivity(Context context, String title, String url, Class<?> activityClass) {
        // activityClass must read the same EXTRA_TITLE and EXTRA_URL keys as SPWebviewActivity.
        // The bridge and head extras are not put, so the activity's own defaults apply.
        Intent intent = new Intent(context, activityClass);
        intent.putExtra(SPWebviewActivity.EXTRA_TITLE, title);
        intent.putExtra(SPWebviewActivity.EXTRA_URL, url);
        start(context, intent);
    }

    private static void start(Context context, Intent intent) {
        // A context that is not an Activity, such as the application or a service, has no task to
        // start into. Without FLAG_ACTIVITY_NEW_TASK, startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Opens the privacy agreement (isPrivacy) or the user agreement from the config, or the
     * built-in agreement page when the config has none.
     */
    public static void start2Agreement(Context context, boolean isPrivacy) {
        String url = isPrivacy ? MasterAPI.getInstance().getConfigInfo().getPrivacyProtocolUrl()
                : MasterAPI.getInstance().getConfigInfo().getUserProtocolUrl();
        // Both a null and an empty config value fall back to the built-in page.
        if (TextUtils.isEmpty(url)) {
            url = Constant.BASE_URL + Constant.CUSTOMER_AGREEMENT;
        }
        // The page opens with an empty title, no title bar and the bridge named "spsdk".
        startWebViewActivity(context, "", url, "spsdk", false, null, false);
    }

    /**
     * Loads an asset .properties file (UTF-8) into a map, or gives null when the asset cannot be
     * read.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetName) {
        Properties properties = new Properties();
        // try-with-resources closes the asset stream on every path, including the early return.
        try (InputStream in = context.getAssets().open(assetName)) {
            // Loading through a UTF-8 Reader keeps non-Latin values intact. The InputStream form
            // of Properties.load reads ISO-8859-1.
            properties.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        Map<String, String> config = new HashMap<>();
        // stringPropertyNames lists only keys whose key and value are both Strings, so every map
        // value is a String.
        for (String name : properties.stringPropertyNames()) {
            config.put(name, properties.getProperty(name));
        }
        return config;
    }

    /** The text of an asset file (UTF-8), or "" when it cannot be read. */
    public static String getJson(String assetName, Context context) {
        // Unlike getAssetPropConfig, a failure here gives "" rather than null. Callers cannot tell
        // a missing asset from an empty one.
        try (InputStream in = context.getAssets().open(assetName)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded once, after all of them are in. A multi-byte UTF-8 character
            // split across two 4096-byte reads therefore stays whole.
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Sets a navigation page web view up: scripts and storage on, the progress bar and the
     * full-screen video container driven by the page, links kept in the view, downloads sent out.
     */
    public static void webViewSetting(LinearLayout contentParent, FrameLayout fullVideo, DWebView webView, ProgressBar progressBar) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        // Lets the page start audio or video without a user tap.
        settings.setMediaPlaybackRequiresUserGesture(false);
        webView.setWebChromeClient(new FullscreenChromeClient(progressBar, webView, fullVideo, contentParent));
        webView.setWebViewClient(new WebViewClientAdapter());
        webView.setDownloadListener(new BoxDownloadListener(webView));
    }

    /** Whether the helper app (Constant.BOX_PACKAGE_NAME) is installed. */
    public static boolean isInstallBox(Context context) {
        try {
            // From Android 11 on, another package is visible to this lookup only when the manifest
            // declares it in a queries element. Otherwise the result is false even when the
            // package is installed.
            context.getPackageManager().getPackageInfo(Constant.BOX_PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int sp2px(Context context, int sp) {
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 14 sp at
        // scale 2.75 gives 38.5 + 0.5 = 39.
        return (int) (sp * scale + 0.5f);
    }

    public static int dip2px(Context context, int dip) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Example: 3 dip at density 1.5 gives 4.5 + 0.5 = 5 px rather than the truncated 4.
        return (int) (dip * scale + 0.5f);
    }
}
