/*
 * Runs the launcher start and keeps this instance in the static activity field, which
 * checkPermision uses later. checkPermision therefore works only after onCreate has run at least
 * once.
 */
package org.cocos2dx.javascript;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The launcher activity. The start keeps the device id and the OAID, goes full screen and checks
 * for a notch, so that DeviceUtil's calls from the game layer answer from what is kept here.
 */
public class AppActivity extends Cocos2dxActivity {
    /**
     * Set in onCreate and never cleared, so checkPermision throws NullPointerException on API 23+
     * if it is called before the first start.
     */
    public static AppActivity activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        // getDeviceId's fallback differs on every call, so the id is taken once here.
        DeviceUtil.did = DeviceUtil.getDeviceId();
        OAIDHelper.Instance.Init(this);
        DeviceUtil.setFullScreenWithSystemUi(getWindow(), true);
        DeviceUtil.checkNotchDeviceAndroidP();
    }

    public static void checkPermision() {
        // Runtime permissions exist from API 23; before that the manifest grants them.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // The request is asynchronous: the method returns before the user answers, so a caller
            // can't assume write access right after it.
            activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }
    }
}
