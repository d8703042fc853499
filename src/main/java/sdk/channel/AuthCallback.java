package sdk.channel;

/**
 * 渠道鉴权回调 (passed to ChannelProvider.startAuth).
 */
public interface AuthCallback {
}
