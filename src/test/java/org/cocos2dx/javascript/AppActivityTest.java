/*
 * Puts an OAID into the settings that the OaidService stub reads, then builds AppActivity through
 * Robolectric's whole start. It then checks that the start stored the device id, loaded that OAID
 * and left the full-screen flags on the decor view.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;

import android.provider.Settings;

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
        // Must run before setup, because the OAID is read only once, in onCreate.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), "oaid", "oaid-123");

        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();

        assertEquals(DeviceUtil.getDeviceId(), DeviceUtil.GetDid());
        assertEquals("oaid-123", DeviceUtil.getOAID());
        assertEquals(DeviceUtilTest.FULL_SCREEN, activity.getWindow().getDecorView().getSystemUiVisibility());
    }
}
