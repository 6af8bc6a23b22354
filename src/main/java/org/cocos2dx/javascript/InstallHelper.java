/*
 * Builds a view intent for an APK file and starts it from the engine's context, so that the system
 * installer opens it. The shared Instance holds no state.
 */
package org.cocos2dx.javascript;

import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxActivity;

import java.io.File;

public class InstallHelper {
    public static InstallHelper Instance = new InstallHelper();

    /**
     * Hands the APK at path to the system installer.
     */
    public void InstallApk(String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        // With this flag the start also works when getContext returns a context that is not an
        // activity; without it, startActivity from such a context throws.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Cocos2dxActivity.getContext().startActivity(intent);
    }
}
