// Stand-in for the ByteDance AppLog SDK (com.bytedance.applog.ILogger): the app's receiver of the SDK's log lines.
package com.bytedance.applog;

/**
 * Receives the SDK's log lines when logging is on.
 */
public interface ILogger {
    void log(String msg, Throwable t);
}
