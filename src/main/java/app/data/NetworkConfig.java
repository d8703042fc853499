/*
 * Holds network settings as one mutable object guarded by its own lock, and each synchronized
 * accessor locks the instance. Setters return the same object so calls can chain. Package name,
 * app secret and app id fall back to the ConfigStore singleton while their own field is null, so a
 * value set here overrides the store, and setting it back to null restores the store's value.
 */
package app.data;

import java.util.Map;

import app.data.internal.store.config.ConfigStore;

public class NetworkConfig {
// 核心参数
  private String packageName;
  private String appSecret;
  private String appId;
  private String userAgent;
  private long timeoutMillis;
  private String serverUrl;

  // 功能开关
  private boolean sslEnabled = true;
  /**
   * These switches start enabled except debugMode; setLogEnabled is the only setter here, so the
   * others keep these defaults.
   */
  private boolean cacheEnabled = true;
  private boolean retryEnabled = true;
  /**
   * Null by default, and getParserClass returns it unchanged, so callers must handle null.
   */
  private Class<?> parserClass = null;
  private boolean gzipEnabled = true;
  private boolean followRedirects = true;
  private boolean logEnabled = true;
  private boolean debugMode = false;
  public Requester getRequester() {
    throw null;
  }
 
 
  public synchronized String getPackageName() {
    String packageName = this.packageName;
    // A null field means nothing was set here. The value is then read from ConfigStore on each
    // call, so later changes in the store show through.
    if (packageName == null) {
      return ConfigStore.getInstance().packageName;
    }
    return packageName;
  }

  /**
   * Returns this so calls chain, e.g. config.setAppSecret(s).setAppId(id).
   */
  public synchronized NetworkConfig setAppSecret(String appSecret) {
       this.appSecret = appSecret;
       return this;
   }

  public synchronized String getAppSecret() {
    String appSecret = this.appSecret;
    if (appSecret == null) {
      return ConfigStore.getInstance().appSecret;
    }
    return appSecret;
  }

  public synchronized long getTimeoutMillis() {
    // No store fallback here: the field has no initializer, so it reads 0 unless assigned.
    return this.timeoutMillis;
  }

  public synchronized NetworkConfig setAppId(String appId) {
       this.appId = appId;
       return this;
   }

  public synchronized String getAppId() {
    String appId = this.appId;
    if (appId == null) {
      return ConfigStore.getInstance().appId;
    }
    return appId;
  }


  public synchronized String getUserAgent() {
    return this.userAgent;
  }

  public synchronized String getServerUrl() {
    return this.serverUrl;
  }

  public synchronized Class<?> getParserClass() {
    return parserClass;
  }

  public boolean isFollowRedirects() {
    return followRedirects;
  }
  public synchronized boolean getGzipEnabled() {
    return this.gzipEnabled;
  }

  public synchronized boolean isCacheEnabled() {
    return this.cacheEnabled;
  }

  public synchronized boolean isSslEnabled() {
    return this.sslEnabled;
  }

  public synchronized boolean isRetryEnabled() {
    return this.retryEnabled;
  }

  public synchronized boolean isLogEnabled() {
    return this.logEnabled;
  }

  public synchronized boolean isDebugMode() {
    return this.debugMode;
  }

  public synchronized NetworkConfig setLogEnabled(boolean enabled) {
    logEnabled = enabled;
    return this;
  }
  
  public static class Requester {

    public Map<String, String> sendForMap(int codecType, String url, String body, String userAgent) {
      throw null;
    }

    public byte[] sendForBytes(int codecType, String url, String body, String userAgent) {
      throw null;
    }
  }
}
