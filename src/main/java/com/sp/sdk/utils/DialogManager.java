package com.sp.sdk.utils;

import android.app.Dialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the SDK dialogs that are open so that they can all be closed at once.
 */
public class DialogManager {
    private static DialogManager instance;
    private final List<Dialog> dialogs = new ArrayList<>();

    private DialogManager() {
    }

    public static synchronized DialogManager getAppManager() {
        if (instance == null) {
            instance = new DialogManager();
        }
        return instance;
    }

    public void addDialog(Dialog dialog) {
        // The list never holds the same dialog twice.
        if (!dialogs.contains(dialog)) {
            dialogs.add(dialog);
        }
    }

    public void removeDialog(Dialog dialog) {
        dialogs.remove(dialog);
    }

    /** Dismisses every tracked dialog; a dismissed dialog may remove itself while this runs. */
    public void finishAllDialog() {
        // The loop walks a copy, so a dialog that removes itself on dismiss does not break it.
        for (Dialog dialog : new ArrayList<>(dialogs)) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        // Dialogs that were not showing are dropped as well.
        dialogs.clear();
    }
}
