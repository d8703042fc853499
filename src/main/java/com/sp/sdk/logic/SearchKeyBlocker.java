/*
 * Dialog key listener that reports every key as handled except code 84, which alone passes on to
 * default handling.
 */
package com.sp.sdk.logic;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyBlocker implements DialogInterface.OnKeyListener {
    SearchKeyBlocker(MainModel model) {
    }

    // 84 is KeyEvent.KEYCODE_SEARCH
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return (keyCode != 84);
    }
}
