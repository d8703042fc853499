package com.cocos.game.launch;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * The start for a person: `mvn -q test-compile exec:java`. Robolectric has no simulator on Maven
 * Central, so this boots it through its JUnit runner with {@link LaunchApp}. Its name keeps it out of
 * the unit tests.
 */
public final class AppLauncher {
    public static void main(String[] args) {
        // Robolectric instruments the Android classes at run time rather than loading
        // preinstrumented jars.
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        Result r = new JUnitCore().run(LaunchApp.class);
        for (Failure f : r.getFailures()) {
            // The full stack trace of each failure goes to stderr; the summary line goes to
            // stdout.
            System.err.println(f.getTrace());
        }
        System.out.println(r.wasSuccessful() ? "App session finished." : "App session FAILED.");
        // Robolectric's main thread is not a daemon: without an explicit exit the JVM waits forever.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }
}
