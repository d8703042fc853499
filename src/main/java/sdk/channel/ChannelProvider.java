package sdk.channel;

import android.content.Context;

/**
 * 渠道启动器接口
 *
 */
public interface ChannelProvider {

    /**
     * 预初始化渠道SDK
     * @param context 上下文
     */
    void prepare(Context context);

    /**
     * 检查渠道是否可用
     * @return 是否可用
     */
    boolean isAvailable();

    /**
     * 开始鉴权流程
     * @param context 上下文
     * @param callback 回调
     */
    void startAuth(Context context, AuthCallback callback);

    /**
     * 获取渠道名称
     * @return 渠道标识符
     */
    String getChannelName();
}
