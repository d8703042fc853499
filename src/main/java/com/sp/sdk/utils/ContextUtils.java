/*
 * Lists this process's activities by reflection on the framework's ActivityThread. activityRecords
 * copies the values of its mActivities map, and activityOf reads each record's activity field.
 * getCurrentActivity also reads each record's paused flag. A reflection failure is printed and
 * ends the search, giving null or the activities collected before it.
 */
package com.sp.sdk.utils;

import android.app.Activity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The activities the process holds, read from the framework's ActivityThread.
 */
public class ContextUtils {

    /** The resumed activity, or null when there is none. */
    public static Activity getCurrentActivity() {
        try {
            // The first record whose paused flag is false is returned; if none is unpaused, the
            // loop ends and null follows.
            for (Object record : activityRecords()) {
                Field pausedField = record.getClass().getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(record)) {
                    return activityOf(record);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /** Every activity the process holds. */
    static List<Activity> getActivities() {
        List<Activity> activities = new ArrayList<>();
        try {
            for (Object record : activityRecords()) {
                activities.add(activityOf(record));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return activities;
    }

    private static Iterable<?> activityRecords() throws Exception {
        Class<?> activityThreadClass = Class.forName("android.app.ActivityThread");
        // A static method, so invoke gets null as its target and returns the process's
        // ActivityThread.
        Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
        Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
        activitiesField.setAccessible(true);
        Map<?, ?> activities = (Map<?, ?>) activitiesField.get(activityThread);
        // Copied into a new list, so callers iterate a snapshot instead of the framework's live
        // map.
        return new ArrayList<>(activities.values());
    }

    private static Activity activityOf(Object record) throws Exception {
        Field activityField = record.getClass().getDeclaredField("activity");
        activityField.setAccessible(true);
        return (Activity) activityField.get(record);
    }
}
