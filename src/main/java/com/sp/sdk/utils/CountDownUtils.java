/*
 * Counts down in a TextView to an end time in Unix seconds and writes the days, hours, minutes and
 * seconds left on each one-second tick. When the time runs out it calls the callback once.
 * startCountDown cancels any running timer first, so calling it again restarts the count. close
 * stops the count without calling the callback.
 */
package com.sp.sdk.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.util.Locale;

/**
 * Shows the time left until an end time (Unix seconds) in a TextView, once a second.
 */
public class CountDownUtils {
    private final TextView textView;
    private final long endTime;
    private CountDownTimer timer;

    public CountDownUtils(TextView textView, long endTime) {
        this.textView = textView;
        this.endTime = endTime;
    }

    public void startCountDown(final CountDownCallBack callBack) {
        close();
        // The end is in seconds, so it is scaled to milliseconds first: an end 90 s ahead gives
        // left = 90000.
        long left = endTime * 1000 - System.currentTimeMillis();
        // An end already reached shows zero and completes at once, without creating a timer.
        if (left <= 0) {
            textView.setText(format(0));
            callBack.onComplete();
            return;
        }
        timer = new CountDownTimer(left, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textView.setText(format(millisUntilFinished));
            }

            @Override
            public void onFinish() {
                textView.setText(format(0));
                callBack.onComplete();
            }
        };
        // Shows the full time at once, before the timer's first tick arrives.
        textView.setText(format(left));
        timer.start();
    }

    public void close() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private static String format(long millis) {
        long seconds = millis / 1000;
        // Example: 90061 s gives 1 day, then 3661 s left gives 1 hour, 1 minute and 1 second,
        // shown as 1天01时01分01秒.
        long days = seconds / 86400;
        long hours = seconds % 86400 / 3600;
        long minutes = seconds % 3600 / 60;
        return String.format(Locale.CHINA, "%d天%02d时%02d分%02d秒", days, hours, minutes, seconds % 60);
    }

    public interface CountDownCallBack {
        void onComplete();
    }
}
