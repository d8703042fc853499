/*
 * Turns a view tree into something a test can read and act on. A depth-first walk over visible
 * views finds a TextView by its exact text, which is used for clicks and for picking a dialog. A
 * second walk collects each visible TextView's text, or its hint when the text is empty, tagged as
 * button, field or text. show prints those lines and writes a PNG of the same tree, first
 * measuring and laying out any root that has not been laid out yet. waitFor runs the Robolectric
 * main looper between checks, so callbacks posted by other threads run before the condition is
 * read.
 */
package com.cocos.game.launch;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import static org.robolectric.Shadows.shadowOf;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's eyes: a screen's visible texts and buttons as text, and its picture as a PNG. */
public final class Screens {
    /**
     * Only static helpers; never instantiated.
     */
    private Screens() {
    }

    /** Runs the main looper until the condition holds or the time is up (work posted from other threads). */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is fixed once. Because the condition is read before the time, it is always
        // checked at least once, even with millis 0.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // The test holds the main thread, so work posted to the main looper only runs when it
            // is idled here.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The time is read after the condition, so a condition that turns true at the deadline
            // still returns true.
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                // The 20 ms pause gives background threads time to post. Callers such as
                // waitFor(() -> false, 300) use the loop as a plain timed pump of the looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and gives up with false, the same answer as a
                // time-out.
                Thread.currentThread().interrupt();
                return false;
            }
        }
    }

    /** Clicks the first visible view whose text is the given one; false when there is none. */
    public static boolean click(View root, String text) {
        View view = find(root, text);
        // performClick returns false when the view has no click listener, so false also covers a
        // matching view that does nothing.
        return view != null && view.performClick();
    }

    /** The showing dialog with a visible view of this text; null when there is none. */
    public static Dialog dialogWith(String text) {
        // The shown list keeps dialogs that have since been dismissed, so each dialog is checked
        // with isShowing. The first match in the list wins.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && find(d.getWindow().getDecorView(), text) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Pre-order, depth-first search. A view that is INVISIBLE or GONE is skipped with its whole
     * subtree. The match is exact and case-sensitive, and Buttons and EditTexts match too because
     * they are TextViews.
     */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * The lines come in tree order, in the format built in collect.
     */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Button is tested before EditText and anything else counts as text. For example, an
            // empty EditText with the hint Password gives "[field] (Password)".
            String kind = view instanceof Button ? "button" : view instanceof EditText ? "field" : "text";
            // Text wins over hint. A view with neither adds no line, but its children are still
            // visited.
            if (text != null && text.length() > 0) {
                out.add("[" + kind + "] " + text);
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + kind + "] (" + hint + ")");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Prints the screen's texts and writes its PNG under target/screens. */
    public static void show(String name, View root) {
        System.out.println("=== " + name + " ===");
        for (String line : texts(root)) {
            System.out.println("  " + line);
        }
        try {
            // A relative path resolved against the working directory. The name 4-login gives
            // target/screens/4-login.png, and a repeated name overwrites the file.
            File file = new File("target/screens/" + name + ".png");
            savePng(capture(root), file);
            System.out.println("  (picture: " + file.getPath() + ")");
        } catch (IOException | RuntimeException e) {
            System.out.println("  (no picture: " + e + ")");
        }
    }

    public static void show(String name, Activity activity) {
        show(name, activity.getWindow().getDecorView());
    }

    public static void show(String name, Dialog dialog) {
        show(name, dialog.getWindow().getDecorView());
    }

    static Bitmap capture(View root) {
        int w = root.getWidth();
        int h = root.getHeight();
        // An unlaid-out root is measured at most the display size and laid out at the origin.
        // Math.max keeps createBitmap from getting a zero size, which it rejects with an
        // exception.
        if (w == 0 || h == 0) {
            DisplayMetrics dm = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(dm.widthPixels, View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(dm.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
            w = Math.max(1, root.getWidth());
            h = Math.max(1, root.getHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }

    static void savePng(Bitmap bitmap, File file) throws IOException {
        // A directory that already exists is fine. If it cannot be made, the FileOutputStream
        // constructor throws the IOException.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The quality argument has no effect on PNG, which is lossless.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Bitmap.compress returned false");
            }
        }
    }
}
