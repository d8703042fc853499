/*
 * Declares what a channel plugin handles: setup, login for a server and logout, payment, and
 * reporting user info or timed and plain events as JSON keyed by a numeric action id. It also
 * takes forwarded Activity resume, pause and permission results.
 */
package sdk.channel;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * 渠道插件接口定义
 *
 */
public interface ChannelPlugin {

    void init(Context context);

    void login(Context context, String serverId);

    void pay(Activity activity, String payInfo);

    void logout();

    void setUserInfo(JSONObject jsonObject);
    void reportTimedEvent(double actionId, JSONObject jsonObject);

    void reportEvent(double actionId, JSONObject jsonObject);
    void onResume(Activity activity);

    void onPause(Activity activity);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

}
