/*
 * Key listener for a dialog. onKey returns false only for KEYCODE_SEARCH, so only that key falls
 * through to default handling. Every other key is reported as consumed.
 */
package com.sp.sdk.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

class SearchKeyFilter
        implements DialogInterface.OnKeyListener {
    SearchKeyFilter(SPLogin login) {
    }

    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        return keyCode != KeyEvent.KEYCODE_SEARCH;
    }
}
