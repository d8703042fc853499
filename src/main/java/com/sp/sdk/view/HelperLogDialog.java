/*
 * When opened, processLogic starts a background thread that runs logcat and reads all of its
 * output. It then posts the text to the log view on the UI thread. If running or reading logcat
 * fails, the text ends with an error line holding the exception message. The close button
 * dismisses the dialog.
 */
package com.sp.sdk.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;
import com.sp.sdk.view.base.BaseDialog;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Shows the last lines of this app's own log (logcat), read off the UI thread, for the self-help
 * panel.
 */
public class HelperLogDialog extends BaseDialog {
    /**
     * Kept as a string because it goes straight into the exec arguments; "-t" limits the dump to
     * this many of the latest lines.
     */
    private static final String LOG_LINES = "300";
    private TextView mTvLog;
    private View mBtnClose;

    public HelperLogDialog(Context context) {
        super(context, true);
    }

    @Override
    protected void loadLayout() {
        setContentView("sp_helper_log");
    }

    @Override
    protected void findViewById() {
        mTvLog = (TextView) findViewById(XResourceUtil.getId(mContext, "sp_helper_log_text"));
        mBtnClose = findViewById(XResourceUtil.getId(mContext, "sp_helper_log_close"));
    }

    @Override
    protected void setListener() {
        mBtnClose.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = readLog();
                // The text is read off the UI thread, but a TextView may only be changed on it,
                // hence the post.
                mTvLog.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvLog.setText(text);
                    }
                });
            }
        }).start();
    }

    private static String readLog() {
        StringBuilder sb = new StringBuilder();
        try {
            // "-d" makes logcat dump and exit, so the read loop below reaches end of stream
            // instead of waiting for new lines.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", LOG_LINES});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
        } catch (Exception e) {
            // Lines read before the exception stay in the builder, and the error line is appended
            // after them.
            sb.append("无法读取日志: ").append(e.getMessage());
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnClose) {
            dismiss();
        }
    }
}
