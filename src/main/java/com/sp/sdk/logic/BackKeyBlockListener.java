/*
 * Dialog key listener: returning true marks a key as handled, so the dialog's default handling,
 * back-key dismissal included, is skipped for all keys but 84.
 */
package com.sp.sdk.logic;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyBlockListener implements DialogInterface.OnKeyListener {
    BackKeyBlockListener(MainModel mainModel) {
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int i, KeyEvent keyEvent) {
        // Consumes every key except the search key (84)
        if (i == 84) {
            return false;
        }
        return true;
    }
}
