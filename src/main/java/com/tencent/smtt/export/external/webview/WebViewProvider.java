/*
 * Contract for the web view engine behind a view. It covers loading and navigation, JavaScript,
 * zoom and scrolling, find-in-page, SSL, cookies, downloads, state save and restore, lifecycle and
 * timers. It returns its settings as WebSettings, its extension session as SessionProvider and its
 * displayed View through getView. It accepts listeners and callbacks typed as FindListener,
 * DownloadListener, CallbackHolder, Marker and WebViewExtra.
 */
package com.tencent.smtt.export.external.webview;

import android.graphics.Bitmap;
import android.graphics.Picture;
import android.net.http.SslCertificate;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;

import com.tencent.smtt.export.external.extension.session.SessionProvider;

import java.io.BufferedWriter;
import java.io.File;
import java.util.Map;

public interface WebViewProvider {

    void destroy();

    /**
     * Takes the priority as a String, unlike WebSettings.setRenderPriority, which takes the
     * RenderPriority enum.
     */
    void setRendererPriority(String priority);

    void clearSslPreferences();

    void setScrollbarFadingEnabled(boolean fadeScrollbars);

    void loadUrl(String url);

    void setUserAgentString(String ua);

    void addJavascriptBridge(Object obj, String interfaceName);

    String getTitle();

    SslCertificate getSslCertificate();

    void onResume();

    int getProgress();

    void setFindListener(FindListener listener);

    @Deprecated
    float getScale();

    void reload();

    void stopLoading();

    WebSettings getSettings();

    int getContentHeight();

    boolean isFocused();

    /**
     * Declares no members; getRenderPriority is its only use in this interface.
     */
    class HitTest {

    }

    void setFocusable(boolean focusable);

    int getScrollY();

    void setInitialScale(int scaleInPercent);

    void setDownloadListener(DownloadListener listener);

    /**
     * Takes a CallbackHolder, so a ListenerWrapper or ListenerAdapter instance can be passed here.
     */
    void setPictureListener(CallbackHolder listener);

    /**
     * Same as loadUrl but with a map from header names to values.
     */
    void loadUrlWithHeaders(String url, Map<String, String> headers);

    boolean canGoBack();

    /**
     * Returns the opaque Handle type rather than the nested HitTest class.
     */
    Handle getHitTestResult();

    void setNetworkAvailable(boolean networkUp);

    /**
     * Deprecated file-based save; saveViewState and restoreViewState work on a Bundle alone and
     * return a Handle.
     */
    @Deprecated
    boolean saveStateToFile(Bundle outState, File saveFile);

    void setDayMode(boolean isDayMode);

    /**
     * Returns the result directly as an Object, unlike evaluateJavascript, which delivers a String
     * to a callback.
     */
    Object getJavascriptResult(String script);

    void clearFormData();

    @Deprecated
    void clearView();

    void requestFocusHref(Message hrefMsg);

    void findAllAsync(String find);

    boolean pageUp(boolean top, int page_number);

    Bitmap getThumbnail();

    void exportDump(BufferedWriter writer, int dump_all);

    void setCertificate(SslCertificate certificate);

    @Deprecated
    View getZoomControls();

    boolean zoomOut();

    void postUrl(String url, byte[] data);

    /**
     * The result reaches the caller through the ValueCallback listener instead of a return value,
     * so callers must not expect it to be ready when this call returns.
     */
    void evaluateJavascript(String script, boolean useLegacyWorld, ValueCallback<String> listener);

    boolean canZoom();

    void clearMatches();

    boolean canZoomScale(int scale);

    int getContentWidth();

    boolean zoomIn();

    @Deprecated
    boolean isSavePasswordEnabled();

    View getView();

    @Deprecated
    void loadDataAsString(String string, String mimeType, String which);

    void scrollTo(int x, int y);

    void setDrawingCacheEnabled(boolean drawingCacheEnabled);

    boolean isDestroyed();

    View findViewByName(String name, int index);

    /**
     * Returns HitTest, which has no members, even though the setter setRendererPriority takes a
     * String.
     */
    HitTest getRenderPriority();

    @Deprecated
    boolean restoreStateFromFile(Bundle inState, File restoreFile);

    boolean isSaved();

    String[] parseCookies(String url, String cookie);

    /**
     * Entry point to the extension session; the returned SessionProvider holds the session client
     * and handler.
     */
    SessionProvider getExtensionProvider();

    @Deprecated
    int getLineCount(String script);

    boolean pageScrollBy(boolean down, int offset);

    void requestFocusNodeHref(Message hrefMsg);

    void goBackOrForward(int steps);

    Handle restoreViewState(Bundle inState);

    void resumeJavascript();

    @Deprecated
    void setMapTrackballEnabled(boolean mapTrackballToArrowKeys);

    @Deprecated
    boolean isPrivateBrowsingEnabled();

    void clearSearchResults();

    Handle saveViewState(Bundle outState);

    void setPluginAllowed(boolean allow);

    void freeMemory();

    void clearFocus();

    void downloadFile(String url, String userAgent, String contentDisposition, String mimetype);

    String getUrl();

    String getOriginalUrl();

    Picture capturePicture();

    /**
     * Takes the same four arguments as downloadFile plus an extra position string.
     */
    void downloadWithMime(String url, String userAgent, String contentDisposition, String mimetype, String position);

    void setScrollPosition(int scrollPosition);

    void setLocalStorage(String url, String itemKey, String itemVal);

    void onPause();

    void pauseTimers();

    void resumeTimers();

    /**
     * Takes a Marker, so a CallbackWrapper or CallbackAdapter subclass can be registered here.
     */
    void setWebViewCallback(Marker marker);

    /**
     * The parameter type is the deprecated, member-less WebViewExtra.
     */
    void setWebViewClient(WebViewExtra webviewextra);

    void refreshPlugins();

    void requestImageRef(Message imageRefMsg);

    void invokeZoomPicker();

    /**
     * Deprecated empty type used only as the parameter of setWebViewClient.
     */
    @Deprecated
    interface WebViewExtra {}

    /**
     * Registered through setFindListener; each call passes the active match ordinal, the total
     * match count and whether counting has finished.
     */
    public interface FindListener {
        public void onFindResultReceived(int activeMatchOrdinal, int numberOfMatches, boolean isDoneCounting);
    }

}
