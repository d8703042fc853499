/*
 * Handles the notice reply. Only a notice whose data has status 1 is stored on the login view. Its
 * text is then flattened into one line and passed to setNotice. Failures are ignored.
 */
package com.sp.sdk.view;

import android.text.TextUtils;

import com.sp.sdk.entity.Notice;
import com.sp.sdk.http.OKHttpCallback;

class NoticeCallback extends OKHttpCallback<Notice> {
    final SPLogin login;

    NoticeCallback(SPLogin login) {
        super();
        this.login = login;
    }

    public void onFailure(Exception exception) {
    }

    public void onSuccess(String response, Notice notice) {
        if ((notice != null) && (notice.getData() != null) && (notice.getData().getStatus() == 1)) {
            login.notice = notice.getData().getNotice();
            login.mNoticeData = notice.getData();
            if (!TextUtils.isEmpty(login.notice)) {
                // Splits only on CRLF pairs and follows every piece with a run of spaces. "A\r\nB"
                // becomes "A", spaces, "B", spaces, so the result always ends with a gap.
                String[] lines = login.notice.split("\\r\\n");
                StringBuilder builder = new StringBuilder();
                if (lines.length > 0) {
                    for (String line : lines) {
                        builder.append(line);
                        builder.append("            ");
                    }
                }
                login.notice = builder.toString();
                // login.notice is overwritten with the joined form before it is shown.
                login.setNotice(login.notice);
            }
        }
    }
}
