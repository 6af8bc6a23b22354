package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as the launcher does and checks what the start joins.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    @Test
    public void startKeepsIdsAndGoesFullScreen() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "oaid", "oaid-123");

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertEquals(DeviceUtil.getDeviceId(), DeviceUtil.GetDid());
        assertEquals("oaid-123", DeviceUtil.getOAID());
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(flags, activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
