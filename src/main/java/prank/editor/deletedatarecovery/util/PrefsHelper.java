/*
 * Reads and writes boolean flags in the SharedPreferences file named after the package, opening it
 * anew on each call.
 */
package prank.editor.deletedatarecovery.util;

import android.content.Context;

/**
 * Flags in the app's SharedPreferences, the ones SplashActivity keeps "gm" in.
 */
public class PrefsHelper {

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).getBoolean(key, defValue);
    }

    public static void setBoolean(Context context, String key, boolean value) {
        // commit writes to disk before returning, unlike the apply that ConfigStore uses.
        context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }
}
