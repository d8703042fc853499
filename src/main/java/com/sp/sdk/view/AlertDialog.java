/*
 * Builder collects title, message, gravity, button texts, callbacks and the cancelable flag; the
 * dialog keeps a reference to that builder. Only cancelable is read in the constructor. Everything
 * else is read in onCreate, which the platform calls on the first show.
 */
package com.sp.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.sp.sdk.utils.XResourceUtil;

/**
 * A confirm dialog with a title, a message and a positive and a negative button, made through
 * {@link Builder}. A tap on a button calls its callback, if any, then closes the dialog. A button
 * without text is hidden, and so is an empty title.
 */
public class AlertDialog extends Dialog {

    public enum DialogAction {
        POSITIVE,
        NEGATIVE
    }

    public interface SingleButtonCallback {
        void onClick(AlertDialog dialog, DialogAction which);
    }

    private final Builder builder;

    AlertDialog(Builder builder) {
        // The style is looked up by name; if it is missing the id is 0 and Dialog falls back to
        // its default theme.
        super(builder.context, XResourceUtil.getStyleId(builder.context, "sp_DialogStyle"));
        this.builder = builder;
        setCancelable(builder.cancelable);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because the platform rejects window features requested
        // after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        Context context = getContext();
        setContentView(XResourceUtil.getLayoutId(context, "sp_alert_dialog"));
        TextView title = (TextView) findViewById(XResourceUtil.getId(context, "sp_alert_title"));
        TextView content = (TextView) findViewById(XResourceUtil.getId(context, "sp_alert_content"));
        TextView positive = (TextView) findViewById(XResourceUtil.getId(context, "sp_alert_positive"));
        TextView negative = (TextView) findViewById(XResourceUtil.getId(context, "sp_alert_negative"));
        // A null or empty title hides the title view instead of leaving a blank row.
        if (TextUtils.isEmpty(builder.title)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(builder.title);
        }
        content.setText(builder.content);
        content.setGravity(builder.contentGravity);
        // Each button is set up the same way: both are wired by setButton with their own action,
        // so one callback type serves both.
        setButton(positive, builder.positiveText, builder.onPositive, DialogAction.POSITIVE);
        setButton(negative, builder.negativeText, builder.onNegative, DialogAction.NEGATIVE);
    }

    private void setButton(TextView button, String text, final SingleButtonCallback callback, final DialogAction action) {
        // A button without text is hidden and gets no listener, so a callback given for it is
        // never called.
        if (TextUtils.isEmpty(text)) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback runs before dismiss, so it can still read the dialog; a null
                // callback makes the tap only close it.
                if (callback != null) {
                    callback.onClick(AlertDialog.this, action);
                }
                dismiss();
            }
        });
    }

    /**
     * Each setter stores one value and returns this for chaining; nothing is checked until
     * onCreate reads the values.
     */
    public static class Builder {
        final Context context;
        String title;
        String content;
        int contentGravity = Gravity.START | Gravity.CENTER_VERTICAL;
        String positiveText;
        String negativeText;
        SingleButtonCallback onPositive;
        SingleButtonCallback onNegative;
        /**
         * Back cancels by default unless cancelable(false) is set.
         */
        boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder content(String content) {
            this.content = content;
            return this;
        }

        /**
         * @param gravity a {@link Gravity} value for the message text, e.g. Gravity.CENTER (17)
         */
        public Builder content(String content, int gravity) {
            this.content = content;
            this.contentGravity = gravity;
            return this;
        }

        public Builder positiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public Builder negativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder onPositive(SingleButtonCallback callback) {
            this.onPositive = callback;
            return this;
        }

        public Builder onNegative(SingleButtonCallback callback) {
            this.onNegative = callback;
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public AlertDialog build() {
            return new AlertDialog(this);
        }

        /**
         * Each call builds a new dialog, so calling show twice on one builder opens two dialogs.
         */
        public AlertDialog show() {
            AlertDialog dialog = build();
            dialog.show();
            return dialog;
        }
    }
}
