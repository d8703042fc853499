/*
 * Finds the integer id of a resource in the host app by its name and type, so code can reach
 * layouts, views, strings and styles without generated R constants. Each public method fixes the
 * type string and passes the name through unchanged.
 */
package com.sp.sdk.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the app's own package. A missing name gives 0.
 */
public final class XResourceUtil {

    private XResourceUtil() {
    }

    private static int getIdentifier(Context context, String name, String type) {
        // The package comes from context, so the lookup searches whichever app hosts this code.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    public static int getMipmapId(Context context, String name) {
        return getIdentifier(context, name, "mipmap");
    }

    public static int getAnimId(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }
}
