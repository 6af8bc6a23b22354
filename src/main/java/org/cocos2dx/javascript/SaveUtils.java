/*
 * Reads and wipes one private SharedPreferences file. getAll and clear are separate calls, so an
 * entry written between them is dropped unread.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import java.util.Map;

/**
 * The ad callbacks' entries, kept in one SharedPreferences file until getAdCallBackInfo reads them.
 */
public class SaveUtils {
    /**
     * Package-visible so that the test can write entries straight into this file.
     */
    static final String FILE_NAME = "adcallback";

    public static Map<String, ?> getAll(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getAll();
    }

    public static void clear(Context context) {
        // apply empties the in-memory copy at once and writes to disk in the background, so a
        // getAll right after already sees nothing.
        context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
