/*
 * Dialog key listener that consumes every key except Search, so Back cannot close the dialog while
 * Search passes through.
 */
package com.sp.sdk.core;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyBlocker implements DialogInterface.OnKeyListener {
    SearchKeyBlocker(MasterAPI api) {
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_SEARCH;
    }
}
