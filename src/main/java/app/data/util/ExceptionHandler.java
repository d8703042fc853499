package app.data.util;

/**
 * Central place for errors caught in the data layer.
 */
public class ExceptionHandler {

    /**
     * Returns true when the error was handled here; false leaves it to the caller (who prints it).
     */
    public static boolean handle(Throwable e) {
        // Never handles anything, so every caller always does its own reporting.
        return false;
    }
}
