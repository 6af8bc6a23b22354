/*
 * Drives DeviceUtil's static calls against an AppActivity that each test starts anew, so the
 * stored id, the engine context and the static activity are what a real start leaves. Channel
 * values come from a throwaway zip that installPackage writes and points sourceDir at. Its zip
 * comment is what the a_2 stub returns, and its subchannel entry feeds the channel getters. Other
 * device state is set through Robolectric shadows (build fields, settings, package manager, system
 * properties) just before the call under test. The gallery test swaps the media store for the
 * nested shadow.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * DeviceUtil's calls, made as the game layer makes them once the app has started.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    /**
     * The exact flags a full-screen start is expected to leave on the decor view. AppActivityTest
     * compares against this too, so a change to the flags DeviceUtil sets must be made here as
     * well.
     */
    static final int FULL_SCREEN = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Gives every test fresh files and deletes them afterwards, so a package written by one test
     * never reaches the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private AppActivity activity;
    private Application app;

    @Before
    public void start() {
        // setup runs create, start and resume, so AppActivity.onCreate has stored the device id
        // and set the engine context before each test body.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        app = RuntimeEnvironment.getApplication();
    }

    /** Writes an installed package with the given zip comment and subchannel manifest (either may be null). */
    private void installPackage(String comment, String subchannel) throws Exception {
        File apk = folder.newFile();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            // An entry is always written first, because ZipOutputStream throws on close when an
            // archive has no entries.
            zip.putNextEntry(new ZipEntry("classes.dex"));
            zip.write(1);
            if (subchannel != null) {
                zip.putNextEntry(new ZipEntry("META-INF/subchannel.manifest"));
                zip.write(subchannel.getBytes(StandardCharsets.UTF_8));
            }
            // A null comment leaves the archive without one; the a_2 stub then reads null, which
            // gives the missing-channel case.
            zip.setComment(comment);
        }
        // Pointing sourceDir here is what makes both readers see this archive; a later call in the
        // same test replaces it.
        activity.getApplicationInfo().sourceDir = apk.getPath();
    }

    @Test
    public void copiesTextToClipboard() {
        // The surrounding spaces are expected to be trimmed before the clip is set.
        DeviceUtil.CopyStrtoClipboard(" invite-XY9 ");

        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-XY9", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void reportsEquipmentAndMatchesManufacturer() throws Exception {
        ShadowBuild.setModel("Model X");
        ShadowBuild.setManufacturer("HUAWEI");
        JSONObject info = new JSONObject(DeviceUtil.GetEquipmentInfo());
        assertEquals("Model X", info.getString("MODEL"));
        assertEquals("HUAWEI", info.getString("MANUFACTURER"));
        assertEquals(Build.BRAND, info.getString("BRAND"));
        // checkPhoneType is expected to ignore case but match the whole manufacturer: the
        // lower-case full name matches, a prefix of it does not.
        assertTrue(DeviceUtil.checkPhoneType("huawei"));
        assertFalse(DeviceUtil.checkPhoneType("hua"));

        // Row i is the maker that is set and column j is the check asked. Only i == j may be true,
        // so a check that also answers for another maker fails with a message naming both.
        String[] makers = {"HUAWEI", "Xiaomi", "OPPO", "vivo", "Meizu", "samsung"};
        for (int i = 0; i < makers.length; i++) {
            ShadowBuild.setManufacturer(makers[i]);
            boolean[] answers = {DeviceUtil.isHuawei(), DeviceUtil.isXiaomi(), DeviceUtil.isOppo(),
                    DeviceUtil.isVivo(), DeviceUtil.isMeizu(), DeviceUtil.isSamsung()};
            for (int j = 0; j < answers.length; j++) {
                assertEquals(makers[i] + " as " + makers[j], i == j, answers[j]);
            }
        }
    }

    @Test
    public void deviceIdIsStableHashOfTheDeviceIds() {
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-1");
        String id = DeviceUtil.getDeviceId();
        // The id is expected as exactly 40 upper-case hex digits, the same on a second call with
        // unchanged settings.
        assertTrue(id, id.matches("[0-9A-F]{40}"));
        assertEquals(id, DeviceUtil.getDeviceId());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id-2");
        // Changing ANDROID_ID must change the id, so it follows the settings and is not random or
        // cached.
        assertNotEquals(id, DeviceUtil.getDeviceId());
    }

    @Test
    public void oaidIsEmptyWhereThePhoneHasNone() {
        // No OAID is put in the settings here, so the stub's null reaches OAIDHelper, which keeps
        // its default.
        assertEquals("", DeviceUtil.getOAID());
    }

    @Test
    public void readsPackageInfoFromManifest() {
        assertEquals("org.cocos2dx.javascript", DeviceUtil.getPackageName());
        assertEquals(1, DeviceUtil.GetVersionCode());
        assertEquals("1.0", DeviceUtil.GetVersionName());
    }

    @Test
    public void readsChannelValuesFromInstalledPackage() throws Exception {
        // The JSON spans a line break and holds numbers, so the reader must take the whole entry
        // and convert numbers. productid 2 comes back as "2" and kschannel 9 as "9", while
        // getBigChannelCode returns the int 5.
        installPackage(null, "{\"productid\":2,\"subchannel\":\"sub7\",\n\"bigchannel\":5,\"kschannel\":9}");
        assertEquals("2", DeviceUtil.getProductID());
        assertEquals("sub7", DeviceUtil.getSubChannelCode());
        assertEquals(5, DeviceUtil.getBigChannelCode());
        assertEquals("9", DeviceUtil.getKsChannel());

        // With only productid present, every missing key falls back to 1, as a string or as an int
        // to match its getter.
        installPackage(null, "{\"productid\":2}");
        assertEquals("1", DeviceUtil.getSubChannelCode());
        assertEquals(1, DeviceUtil.getBigChannelCode());
        assertEquals("1", DeviceUtil.getKsChannel());

        // With no manifest entry at all, getProductID falls back to "1" as well.
        installPackage(null, null);
        assertEquals("1", DeviceUtil.getProductID());
    }

    @Test
    public void readsAdPlatformChannel() throws Exception {
        // The comment is split at the underscore: "123" becomes juliangchannel and "abc" becomes
        // jihua.
        installPackage("123_abc", null);
        JSONObject channel = new JSONObject(DeviceUtil.GetJuLiangChannelMsg());
        assertEquals("123", channel.getString("juliangchannel"));
        assertEquals("abc", channel.getString("jihua"));

        // With three parts, the first still becomes juliangchannel, but jihua is "empty" and not
        // "2".
        installPackage("1_2_3", null);
        channel = new JSONObject(DeviceUtil.GetJuLiangChannelMsg());
        assertEquals("1", channel.getString("juliangchannel"));
        assertEquals("empty", channel.getString("jihua"));
    }

    @Test
    public void combinesQrCodeWithBackgroundOfTheProduct() throws Exception {
        // The picture is written to shareDic/share.jpg under the external files dir, and that path
        // is returned. A width of 720 shows that the whole background is saved, not just the code.
        String path = DeviceUtil.combineBitmap("https://example.com/invite", 242, 239, 473);
        assertEquals(new File(activity.getExternalFilesDir(null), "shareDic/share.jpg").getPath(), path);
        assertEquals(720, BitmapFactory.decodeFile(path).getWidth());

        Bitmap share = DeviceUtil.GetCombineBitmap("https://example.com/invite", 242, 239, 473);
        assertEquals(1280, share.getHeight());
        // (10,10) lies outside the code, so it shows the background colour used for the default
        // product id.
        assertEquals(Color.rgb(0x1E, 0x5A, 0xA8), share.getPixel(10, 10));
        // The QR code's quiet zone starts at (x, y) and its first finder pattern lies inside it.
        assertEquals(Color.WHITE, share.getPixel(241, 475));
        assertEquals(Color.BLACK, share.getPixel(239 + 25, 473 + 25));
        // Two pixels above and left of (x, y) is background again, so the code starts no earlier
        // than the given corner.
        assertEquals(Color.rgb(0x1E, 0x5A, 0xA8), share.getPixel(237, 471));

        // Product id 2 selects another background, so the same corner pixel changes colour.
        installPackage(null, "{\"productid\":2}");
        share = DeviceUtil.GetCombineBitmap("https://example.com/invite", 242, 239, 473);
        assertEquals(Color.rgb(0xC8, 0x37, 0x2D), share.getPixel(10, 10));
    }

    /** Stands for the phone's media store, which Robolectric can't decode a file into. */
    @Implements(MediaStore.Images.Media.class)
    public static class ShadowMediaStoreImages {
        /**
         * Holds the path the last insert received, so the test can compare it with the saved file.
         */
        static String insertedPath;

        @Implementation
        protected static String insertImage(ContentResolver cr, String imagePath, String name, String description) {
            insertedPath = imagePath;
            // A non-null URI is returned, as the media store does when an insert succeeds.
            return "content://media/external/images/media/1";
        }
    }

    @Test
    @Config(shadows = ShadowMediaStoreImages.class)
    public void savesQrCodeToGalleryAndTellsTheScanner() {
        // One call is expected to ask for storage writing, write a JPEG into the public DCIM
        // folder, register it with the media store, broadcast a scan and return true.
        assertTrue(DeviceUtil.SaveQrcode("https://example.com/invite"));

        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                .listFiles((dir, name) -> name.startsWith("hcddz_share_") && name.endsWith(".jpg"));
        assertEquals(1, saved.length);
        assertEquals(720, BitmapFactory.decodeFile(saved[0].getPath()).getWidth());
        assertEquals(saved[0].getAbsolutePath(), ShadowMediaStoreImages.insertedPath);
        // get(0) relies on the scan being the first broadcast this test sends.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcast.getAction());
        assertEquals(Uri.fromFile(saved[0]), broadcast.getData());
    }

    @Test
    public void installApkStartsSystemInstaller() {
        // The file need not exist, because only the intent is checked, and it must match the one
        // InstallHelper builds.
        DeviceUtil.InstallApk("/sdcard/Download/update.apk");

        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(new File("/sdcard/Download/update.apk")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // Masking checks only the NEW_TASK bit, so other flags may be set here, unlike the exact
        // check in the launch test.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    @Test
    public void findsAndLaunchesOtherApps() {
        // With nothing registered, isAppInstalled is false and launchApp starts nothing, without
        // throwing.
        assertFalse(DeviceUtil.isAppInstalled("com.example.other"));
        DeviceUtil.launchApp("com.example.other");
        assertNull(shadowOf(app).getNextStartedActivity());

        ComponentName main = new ComponentName("com.example.other", "com.example.other.Main");
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        // One activity with a MAIN and LAUNCHER filter is enough for both the installed check and
        // the launch below.
        packageManager.addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, launcher);

        assertTrue(DeviceUtil.isAppInstalled("com.example.other"));
        DeviceUtil.launchApp("com.example.other");
        Intent launch = shadowOf(app).getNextStartedActivity();
        assertEquals(main, launch.getComponent());
        // The launch intent must carry the extra type "110" and exactly the NEW_TASK flag.
        assertEquals("110", launch.getStringExtra("type"));
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, launch.getFlags());
    }

    @Test
    public void notchHeightFollowsTheMakersChecks() throws Exception {
        int statusBar = DeviceUtil.getStatusBarHeight();
        // A bar taller than 20 keeps the case below, which subtracts 20, positive.
        assertTrue(statusBar > 20);
        // On the default SDK with the default maker, no notch is reported.
        assertEquals(0, DeviceUtil.getNotchHeight());

        int sdk = Build.VERSION.SDK_INT;
        // SDK_INT is forced to 27 to reach the path that asks the maker. The finally block
        // restores it because the field is static and would leak into later tests.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 27);
        try {
            ShadowBuild.setManufacturer("OPPO");
            // For this maker the answer is 0 until the package manager reports the feature; after
            // that it equals the status bar height.
            assertEquals(0, DeviceUtil.getNotchHeight());
            shadowOf(app.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
            assertEquals(statusBar, DeviceUtil.getNotchHeight());

            ShadowBuild.setManufacturer("Xiaomi");
            ShadowSystemProperties.override("ro.miui.notch", "1");
            // For this maker the property set to "1" gives the bar height minus 20, for example 63
            // - 20 = 43.
            assertEquals(statusBar - 20, DeviceUtil.getNotchHeight());

            ShadowBuild.setManufacturer("samsung");
            // A maker with no check of its own gets 0 even on the old SDK.
            assertEquals(0, DeviceUtil.getNotchHeight());
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        }
    }

    @Test
    public void readsAdSettingsFromMetaData() throws Exception {
        // With no meta-data, the default "0" is expected.
        assertEquals("0", DeviceUtil.getToponAppid(activity));

        Bundle metaData = new Bundle();
        metaData.putString("TOPONAPPID", "a1");
        metaData.putString("TOPONAPPKEY", "k2");
        metaData.putString("TOPONSPLASHID", "s3");
        // The app id is stored as an int but expected back as the string "5001234", so the getter
        // must convert it and not read it only as a string.
        metaData.putInt("CSJSPLASHAPPID", 5001234);
        metaData.putString("CSJSPLASHSLOTID", "slot5");
        metaData.putString("CSJSPLASHADSOURCEID", "src6");
        // The meta-data is put on the package manager's stored info for this package, which is
        // where the getters are expected to find it.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = metaData;

        assertEquals("a1", DeviceUtil.getToponAppid(activity));
        assertEquals("k2", DeviceUtil.getToponAppkey(activity));
        assertEquals("s3", DeviceUtil.getToponSplashID(activity));
        assertEquals("5001234", DeviceUtil.getToponDefaultCSJAppid(activity));
        assertEquals("slot5", DeviceUtil.getToponDefaultCSJSlotid(activity));
        assertEquals("src6", DeviceUtil.getToponDefaultCSJAdSourceid(activity));
    }

    @Test
    public void adCallbackInfoIsReturnedOnce() throws Exception {
        // commit stores the entries synchronously, as an ad callback would leave them, before the
        // call under test.
        app.getSharedPreferences(SaveUtils.FILE_NAME, Context.MODE_PRIVATE).edit()
                .putString("reward", "done").putInt("count", 2).commit();

        // Every entry is expected as a JSON field that keeps its type, and the file is emptied, so
        // a second call returns {}.
        JSONObject info = new JSONObject(DeviceUtil.getAdCallBackInfo());
        assertEquals("done", info.getString("reward"));
        assertEquals(2, info.getInt("count"));
        assertEquals("{}", DeviceUtil.getAdCallBackInfo());
    }

    @Test
    public void fullScreenIsReappliedWhenSystemBarsShow() {
        View decor = activity.getWindow().getDecorView();
        // Clearing the flags and dispatching the change imitates the system bars coming back. The
        // listener set at start must put the full set of flags back at once.
        decor.setSystemUiVisibility(0);
        decor.dispatchSystemUiVisibilityChanged(0);

        assertEquals(FULL_SCREEN, decor.getSystemUiVisibility());
    }
}
