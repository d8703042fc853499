/*
 * Settings contract for a web view. Its setters control file and content access, zoom, caching,
 * database and DOM storage, geolocation, JavaScript, image loading, form data and the viewport.
 * Other setters take the minimum font size, the text encoding, the plugin state, the render
 * priority and the user agent. Only the user agent can be read back.
 */
package com.tencent.smtt.export.external.webview;

public interface WebSettings {

    public abstract void setAllowFileAccess(boolean allow);

    public abstract void setAllowContentAccess(boolean allow);

    public abstract void setBuiltInZoomControls(boolean enabled);

    public abstract void setCacheEnabled(boolean enabled);

    public abstract void setDatabaseEnabled(boolean enabled);

    public abstract void setDefaultTextEncoding(String encoding);

    public abstract void setDomStorageEnabled(boolean enabled);

    public abstract void setGeolocationEnabled(boolean enabled);

    public abstract void setJavaScriptCanOpenWindowsAutomatically(boolean enabled);

    public abstract void setJavaScriptEnabled(boolean enabled);

    public abstract void setLoadsImagesAutomatically(boolean enabled);

    /**
     * Size is a plain int, and the contract sets no unit or range for it.
     */
    public abstract void setMinimumFontSize(int size);

    public abstract void setNeedInitialFocus(boolean needed);

    public abstract void setPluginState(PluginState state);

    public abstract void setRenderPriority(RenderPriority priority);

    public abstract void setSaveFormData(boolean save);

    public abstract void setSupportZoom(boolean support);

    public abstract void setUseWideViewPort(boolean use);

    /**
     * The setter is named setUserAgent while the getter is getUserAgentString, so look for both
     * names when renaming.
     */
    public abstract void setUserAgent(String userAgent);

    public abstract String getUserAgentString();

    /**
     * Values accepted by setPluginState.
     */
    public enum PluginState {
        ON,
        ON_DEMAND,
        OFF;
    }

    /**
     * Values accepted by setRenderPriority. The declaration order gives NORMAL ordinal 0, HIGH 1
     * and LOW 2, so ordinals do not rise with priority and should not be compared as priorities.
     */
    public enum RenderPriority {
        NORMAL,
        HIGH,
        LOW;
    }
}
