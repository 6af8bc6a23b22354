/*
 * Stand-in for the Cocos2d-x engine's helper: it only keeps the activity that Cocos2dxActivity
 * hands it, for getActivity().
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {
    private static Activity sActivity = null;

    public static void init(final Activity activity) {
        sActivity = activity;
    }

    public static Activity getActivity() {
        return sActivity;
    }
}
