package com.sp.sdk.http;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.Map;

import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okio.ByteString;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络请求: one OkHttpClient for the whole SDK. Requests are asynchronous; an OKHttpCallback gets
 * the context of the latest getInstance call, so its results reach that activity's UI thread.
 * <p>
 * It also holds the single websocket (wsBaseManager). Text frames the client sends:
 * <ul>
 * <li>heartbeat: {"type":"ping"}, once when the socket opens and then every 10 s after
 * startHeartbeat; the server answers {"status":0,"msg":"pong"}. With no pong within 10 s of a
 * looped ping the socket is closed (handler message 65538).</li>
 * <li>order acknowledgement: {"type":"callback","order_id":"..."} (sendCallBack).</li>
 * </ul>
 */
public class OkHttp {
    /**
     * Handler message: the pong for the last heartbeat did not come in time.
     */
    static final int MSG_HEARTBEAT_TIMEOUT = 65538;
    /**
     * One value serves as both the ping period and the pong timeout.
     */
    private static final long HEARTBEAT_INTERVAL = 10 * 1000L;
    private static final String PING = "{\"type\":\"ping\"}";

    private static OkHttp mInstance;

    /**
     * One client, shared by every request, download and websocket of the SDK.
     */
    private final OkHttpClient mClient = new OkHttpClient();
    private Context mContext;

    /**
     * Main-thread handler: websocket events and the heartbeat run on it.
     */
    public final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Handled on the main thread, like the heartbeat posts, so closing never runs
            // alongside the heartbeat task.
            if (msg.what == MSG_HEARTBEAT_TIMEOUT)
                wbsClose();
        }
    };

    /**
     * The websocket of the last connectWebSocket; null before the first one.
     */
    public WsManager wsBaseManager;

    private OkHttp() {
    }

    public static synchronized OkHttp getInstance(Context context) {
        if (mInstance == null)
            mInstance = new OkHttp();
        // Every call overwrites the context. A request enqueued after another activity's
        // getInstance therefore reports to that newer activity.
        mInstance.mContext = context;
        return mInstance;
    }

    /**
     * POST the params as a form body.
     *
     * @param isShowDialog show the callback's loading dialog while the request runs
     */
    public void post(String url, OkHttpParams params, boolean isShowDialog, OKHttpCallback<?> callback) {
        FormBody.Builder builder = new FormBody.Builder();
        // The map is a LinkedHashMap, so fields go out in the order they were put.
        for (Map.Entry<String, String> entry : params.params.entrySet())
            builder.add(entry.getKey(), entry.getValue());
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        enqueue(request, isShowDialog, callback);
    }

    public void post(String url, OkHttpParams params, OKHttpCallback<?> callback) {
        post(url, params, true, callback);
    }

    /**
     * GET with the params appended to the query.
     */
    public void get(String url, OkHttpParams params, OKHttpCallback<?> callback) {
        // HttpUrl.get throws IllegalArgumentException on a malformed URL, synchronously in the
        // caller's thread.
        HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
        for (Map.Entry<String, String> entry : params.params.entrySet())
            builder.addQueryParameter(entry.getKey(), entry.getValue());
        Request request = new Request.Builder().url(builder.build()).get().build();
        enqueue(request, true, callback);
    }

    /**
     * GET with a plain OkHttp callback, which reads the response itself.
     */
    public void get(String url, Callback callback) {
        // No context and no loading dialog are involved. The callback runs on OkHttp's thread.
        mClient.newCall(new Request.Builder().url(url).get().build()).enqueue(callback);
    }

    /**
     * GET the file from byte startIndex on (Range header); the callback expects 206.
     */
    public void downloadFileByRange(String url, long startIndex, Callback callback) {
        // An open-ended range. startIndex 1024 sends "bytes=1024-", and 0 sends "bytes=0-", the
        // whole file.
        Request request = new Request.Builder().url(url)
                .header("Range", "bytes=" + startIndex + "-")
                .get().build();
        mClient.newCall(request).enqueue(callback);
    }

    private void enqueue(Request request, boolean isShowDialog, OKHttpCallback<?> callback) {
        // The context must be set before startLoadingView, which shows the dialog on it.
        callback.setContext(mContext);
        if (isShowDialog)
            callback.startLoadingView();
        mClient.newCall(request).enqueue(callback);
    }

    /**
     * 连接 websocket; events go to listener on the main thread.
     */
    public void connectWebSocket(Context context, String url, WsStatusListener listener) {
        // The previous manager is not closed here; MainModel calls wbsClose before connecting.
        wsBaseManager = new WsManager(listener);
        wsBaseManager.connect(url);
    }

    /**
     * 关闭 websocket and stop its heartbeat.
     */
    public void wbsClose() {
        if (wsBaseManager != null)
            wsBaseManager.close();
    }

    /**
     * One websocket connection with its heartbeat.
     */
    public class WsManager {
        private final WsStatusListener listener;
        private WebSocket mWebSocket;

        private final Runnable heartbeatTask = new Runnable() {
            @Override
            public void run() {
                // The loop ends once the socket has ended or been closed.
                if (mWebSocket == null)
                    return;
                sendPing();
                // A timeout is armed with each looped ping and fires unless removed within one
                // interval.
                mHandler.sendEmptyMessageDelayed(MSG_HEARTBEAT_TIMEOUT, HEARTBEAT_INTERVAL);
                mHandler.postDelayed(this, HEARTBEAT_INTERVAL);
            }
        };

        WsManager(WsStatusListener listener) {
            this.listener = listener;
        }

        void connect(String url) {
            mWebSocket = mClient.newWebSocket(new Request.Builder().url(url).build(), new WebSocketListener() {
                @Override
                public void onOpen(WebSocket webSocket, final Response response) {
                    // This first ping is sent from OkHttp's thread on open and arms no timeout.
                    webSocket.send(PING);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onOpen(response);
                        }
                    });
                }

                @Override
                public void onMessage(WebSocket webSocket, final String text) {
                    // Every listener event is posted to the main thread, so listeners may touch UI
                    // directly.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onMessage(text);
                        }
                    });
                }

                @Override
                public void onMessage(WebSocket webSocket, final ByteString bytes) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onMessage(bytes);
                        }
                    });
                }

                @Override
                public void onClosing(WebSocket webSocket, final int code, final String reason) {
                    // Answering the server's close frame with the same code completes the closing
                    // handshake, so onClosed follows.
                    webSocket.close(code, reason);
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onClosing(code, reason);
                        }
                    });
                }

                @Override
                public void onClosed(final WebSocket webSocket, final int code, final String reason) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // The socket is cleared before the listener runs, so a listener that
                            // reconnects starts from a clean state.
                            ended(webSocket);
                            listener.onClosed(code, reason);
                        }
                    });
                }

                @Override
                public void onFailure(final WebSocket webSocket, final Throwable t, final Response response) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            ended(webSocket);
                            listener.onFailure(t, response);
                        }
                    });
                }
            });
        }

        /**
         * Starts (or restarts) the heartbeat loop.
         */
        public void startHeartbeat() {
            // Removing first keeps a second call from running two loops.
            mHandler.removeCallbacks(heartbeatTask);
            // The first looped ping comes one interval after this call, not at once.
            mHandler.postDelayed(heartbeatTask, HEARTBEAT_INTERVAL);
        }

        /**
         * 回执: tells the server the pushed order has been handled.
         */
        public void sendCallBack(String orderId) {
            if (mWebSocket == null)
                return;
            JSONObject message = new JSONObject();
            try {
                message.put("type", "callback");
                message.put("order_id", orderId);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // A null orderId leaves order_id out of the frame, since JSONObject.put with null
            // drops the key.
            mWebSocket.send(message.toString());
        }

        private void sendPing() {
            if (mWebSocket != null)
                mWebSocket.send(PING);
        }

        void close() {
            // The heartbeat is stopped first, so no pending ping or timeout runs against a socket
            // being closed.
            stopHeartbeat();
            if (mWebSocket != null) {
                mWebSocket.close(1000, "close");
                // With the field cleared, the later onClosed of this socket fails the identity
                // check in ended and changes nothing.
                mWebSocket = null;
            }
        }

        private void ended(WebSocket webSocket) {
            // Events of a socket this manager no longer holds are ignored.
            if (mWebSocket == webSocket) {
                mWebSocket = null;
                stopHeartbeat();
            }
        }

        private void stopHeartbeat() {
            mHandler.removeCallbacks(heartbeatTask);
            // A pending timeout is removed too, or it would still fire and call wbsClose.
            mHandler.removeMessages(MSG_HEARTBEAT_TIMEOUT);
        }
    }
}
