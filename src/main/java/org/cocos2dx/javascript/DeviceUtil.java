/*
 * Static helpers the game calls for device and package facts, share images and screen notch
 * detection; most take their Context from Cocos2dxActivity.getContext(). getProductID,
 * getBigChannelCode, getKsChannel and getSubChannelCode each open the installed APK as a zip
 * archive, read the first entry whose name starts with META-INF/subchannel.manifest as JSON, and
 * fall back to a default when the entry or key is missing. The share-image path picks a background
 * asset by product id, draws a QR code from genQRCode onto it, then SaveQrcode writes it to DCIM
 * or combineBitmap writes it to app storage through saveImage. On Android P and later, notch
 * results depend on the flag that only the task posted by checkNotchDeviceAndroidP sets, so that
 * method must run, and its task finish, before getNotchHeight can return nonzero there.
 */
package org.cocos2dx.javascript;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;
import android.view.Window;

import com.bytedance.a.a.a_2;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.journeyapps.barcodescanner.BarcodeEncoder;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceUtil {
    /**
     * Log tag used by the notch checks.
     */
    private static String TAG="DeviceUtil";
    /**
     * Written only by the task that checkNotchDeviceAndroidP posts to the decor view, and read by
     * isNotchDevice and getNotchHeight on P and later; it stays false until that task has run.
     */
    private static boolean _IsAndroidPNotchDevice =false;
    /**
     * Public and mutable; GetDid returns it unchanged, and nothing in this class assigns it, so it
     * is the empty string unless set from outside.
     */
    public static String did="";

    /**
     * Any exception, for example from a null str, is printed and swallowed, so callers get no
     * signal that the copy failed.
     */
    public static void CopyStrtoClipboard(String str) {
        try {
            ClipboardManager cmb = (ClipboardManager) AppActivity.activity
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            // The legacy setText and setPrimaryClip both receive the same trimmed text; the second
            // call replaces the primary clip with a plain-text clip that has a null label.
            cmb.setText(str.trim());
            ClipData data = ClipData.newPlainText(null, str.trim());
            cmb.setPrimaryClip(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Background is share_pdk.png when getProductID returns "2" and share.png for any other value.
     * The QR code is a square of side rheight drawn with its top-left corner at (x, y).
     * getProductID reads the APK on every call, so this opens the archive up to twice.
     */
    public static Bitmap GetCombineBitmap(String texturl, int rheight, int x, int y) {
        Bitmap newBitmap = null;
        String currentBitmap = "share.png";
        if (getProductID().equals("1")) {
            currentBitmap = "share.png";
        } else if (getProductID().equals("2")) {
            currentBitmap = "share_pdk.png";
        }
        Bitmap background = getAssetBitmap(currentBitmap);
        Bitmap qrCode = genQRCode(texturl, rheight);
        // The output takes the background's size, so any part of the QR code placed past the right
        // or bottom edge is clipped.
        newBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(background, 0, 0, null);
        cv.drawBitmap(qrCode, x, y, null);
        // The save/restore pair has no drawing between the two calls, so it leaves the bitmap
        // unchanged.
        cv.save();// 保存
        cv.restore();
        return newBitmap;
    }

    public static String GetDid() {
        return did;
    }

    /**
     * Serializes eleven Build fields into one JSON object. If a put throws, the fields added
     * before it are still returned, and the result is never null.
     */
    public static String GetEquipmentInfo() {
        String pInfo = "";
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("PRODUCT", Build.PRODUCT);
            jsonObject.put("CPU_ABI", Build.CPU_ABI);
            jsonObject.put("MODEL", Build.MODEL);
            jsonObject.put("RELEASE", Build.VERSION.RELEASE);
            jsonObject.put("BRAND", Build.BRAND);
            jsonObject.put("FINGERPRINT", Build.FINGERPRINT);
            jsonObject.put("MANUFACTURER", Build.MANUFACTURER);
            jsonObject.put("USER", Build.USER);
            jsonObject.put("CPU_ABI2", Build.CPU_ABI2);
            jsonObject.put("HARDWARE", Build.HARDWARE);
            jsonObject.put("HOST", Build.HOST);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        pInfo = jsonObject.toString();
        return pInfo;
    }

    /**
     * Splits the value from a_2.a on "_" and uses it only when there are exactly two parts:
     * "123_abc" yields juliangchannel "123" and jihua "abc". A null, empty, one-part or three-part
     * value yields the defaults "1" and "empty".
     */
    public static String GetJuLiangChannelMsg() {
        String jsonStr = "";
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            String channel = a_2.a(Cocos2dxActivity.getContext());
            Log.e("aaa", "从巨量获取渠道号 = " + channel);
            if (channel != null && channel.length() > 0) {
                String adid = "1";
                String jihua_msg = "empty";
                // String.split drops trailing empty strings, so "123_" gives one part and falls
                // back to the defaults, while "_abc" gives two parts and an empty adid.
                String[] parts = channel.split("_");
                if (parts.length != 2) {
                    Log.e("aaa", "从巨量获取渠道号格式错误 = " + channel);
                } else {
                    adid = parts[0];
                    jihua_msg = parts[1];
                    Log.e("aaa", "从巨量获取渠道号成功 adid= " + adid + "  jihua = " + jihua_msg);
                }
                jsonObject.put("juliangchannel", adid);
                jsonObject.put("jihua", jihua_msg);
                jsonStr = jsonObject.toString();
            } else {
                jsonObject = new JSONObject();
                jsonObject.put("juliangchannel", "1");
                jsonObject.put("jihua", "empty");
                jsonStr = jsonObject.toString();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // jsonStr can only be empty here, on the path where a put threw before any assignment, so
        // the result is either the JSON text or "".
        if (jsonStr == null || jsonStr.length() <= 0) jsonStr = "";
        Log.e("aaa", "从巨量获取渠道号 555 = " + jsonStr);
        return jsonStr;
    }

    /**
     * Reads versionCode from this app's own PackageInfo, looked up by its package name with no
     * extra flags.
     */
    public static int GetVersionCode() {
        PackageManager pm = Cocos2dxActivity.getContext().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi.versionCode;
    }

    /**
     * Same lookup as GetVersionCode, returning the user-visible versionName string instead.
     */
    public static String GetVersionName() {
        PackageManager pm = Cocos2dxActivity.getContext().getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(Cocos2dxActivity.getContext().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi.versionName;
    }

    /**
     * The File only wraps the path and hands it back through getPath(). The install call is posted
     * to the UI thread of the Cocos activity, so this method returns before it runs.
     */
    public static void InstallApk(String path) {
        final File file = new File(path);
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InstallHelper.Instance.InstallApk(file.getPath());
            }
        });
    }

    /**
     * Calls AppActivity.checkPermision first without checking any result. It then composes the
     * share image with a 242-pixel QR code at (239, 473), writes it as a JPEG at quality 100 to
     * the public DCIM folder, adds it to the media store and broadcasts a media scan. It returns
     * false on any file or media-store failure.
     */
    public static boolean SaveQrcode(String qrCodeUrl) {
        AppActivity.checkPermision();
        Bitmap b = GetCombineBitmap(qrCodeUrl, 242, 239, 473);
        // mkdir creates only the last directory level, so it succeeds only when the external
        // storage root already exists.
        File appDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsoluteFile();
        if (!appDir.exists()) {
            appDir.mkdir();
        }
        // A millisecond timestamp keeps names distinct across repeated saves, giving names of the
        // form hcddz_share_<millis>.jpg.
        String fileName = "hcddz_share_" + System.currentTimeMillis() + ".jpg";
        File file = new File(appDir, fileName);
        try {
            FileOutputStream fos = new FileOutputStream(file);
            b.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        try {
            // insertImage reads the file at this path and adds an entry titled fileName. If it
            // throws FileNotFoundException the method returns false, but the JPEG already written
            // to DCIM stays on disk.
            MediaStore.Images.Media.insertImage(Cocos2dxActivity.getContext().getContentResolver(), file.getAbsolutePath(),
                    fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
        //发送广播文件已更新
        Uri uri = Uri.fromFile(file);
        // Asks the media scanner to index the DCIM file through a file Uri so that galleries list
        // it.
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        Cocos2dxActivity.getContext().sendBroadcast(intent);
        return true;
    }

    /**
     * Masks each byte with 0xFF so that negative bytes become 0 to 255, and zero-pads single-digit
     * values. For example, bytes 0x0A and 0xFF become "0AFF". An empty array gives "".
     */
    private static String bytesToHex(byte[] bytes) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() == 1) {
                builder.append(0);
            }
            builder.append(hex);
        }
        return builder.toString().toUpperCase(Locale.CHINA);
    }

    /**
     * Does nothing below P. It casts the context to an Activity and posts the check to the decor
     * view. The flag becomes true only when a display cutout exists with at least one bounding
     * rect. Errors are logged and leave the flag at its previous value.
     */
    @TargetApi(Build.VERSION_CODES.P)
    public static void checkNotchDeviceAndroidP() {
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
                return;
            }

            final Activity activity = (Activity)Cocos2dxActivity.getContext();
            Window window = activity.getWindow();
            final View decorView = window.getDecorView();
            if(decorView == null)
            {
                _IsAndroidPNotchDevice = false;
                return;
            }
            // post defers the check until the view is attached, because getRootWindowInsets
            // returns null while the view is not yet attached to a window.
            decorView.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // A null insets object throws here; the catch below logs it, and the flag
                        // keeps its previous value.
                        DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
                        if (displayCutout == null) {
                            _IsAndroidPNotchDevice = false;
                        } else {
                            List<Rect> rects = displayCutout.getBoundingRects();
                            if (rects == null || rects.size() == 0) {
                                _IsAndroidPNotchDevice = false;
                            } else {
                                _IsAndroidPNotchDevice = true;
                            }
                        }
                    }catch (Exception e)
                    {
                        Log.e(TAG, "NotchUtil check notch fail:" + e.getMessage());
                    }
                }
            });
        }catch(Exception e)
        {
            Log.e(TAG, "NotchUtil check notch fail:" + e.getMessage());
        }

    }

    /**
     * Case-insensitive whole-string comparison with Build.MANUFACTURER: "Xiaomi" matches "xiaomi",
     * but a manufacturer string with extra words does not.
     */
    public static boolean checkPhoneType(String type) {
        String manufactor = Build.MANUFACTURER;
        Log.e("Unity","manufactory:"+manufactor);
        if (type.equalsIgnoreCase(manufactor)) {
            return true;
        }

        return false;
    }

    /**
     * Skips null arguments and closes the reader before the archive. If the reader's close throws,
     * the archive is not closed, and the exception is only printed.
     */
    private static void closeChannelFile(BufferedReader br, ZipFile zipfile) {
        try {
            if (br != null) {
                br.close();
            }
            if (zipfile != null) {
                zipfile.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Composes the same image as GetCombineBitmap, writes it through saveImage and returns the
     * path that saveImage uses. The -1 failure result from saveImage is ignored, so the path is
     * returned even when nothing was written.
     */
    public static String combineBitmap(String texturl, int rheight, int x, int y) {
        Bitmap newBitmap = null;
        String currentBitmap = "share.png";
        if (getProductID().equals("1")) {
            currentBitmap = "share.png";
        } else if (getProductID().equals("2")) {
            currentBitmap = "share_pdk.png";
        }
        Bitmap background = getAssetBitmap(currentBitmap);
        Bitmap qrCode = genQRCode(texturl, rheight);
        newBitmap = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(background, 0, 0, null);
        cv.drawBitmap(qrCode, x, y, null);
        cv.save();// 保存
        cv.restore();

        saveImage(newBitmap);

        File cacheDir = Cocos2dxActivity.getContext().getExternalFilesDir(null);
        // This path must match the directory "shareDic" and file name "share.jpg" in saveImage;
        // changing one without the other breaks callers.
        return cacheDir.getPath() +  "/shareDic/share.jpg";
    }

    /**
     * Returns a square bitmap qrCodeDimension pixels wide, or null on WriterException. It uses
     * error-correction level M and UTF-8, so non-ASCII text encodes.
     */
    public static Bitmap genQRCode(String textVal, int qrCodeDimension) {
        Bitmap bitmap = null;
        Map<EncodeHintType, Object> hashMap = new HashMap<>();
        hashMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hashMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        // 设置空白边距的宽度
        hashMap.put(EncodeHintType.MARGIN, 1);
        BarcodeEncoder qrCodeWriter = new BarcodeEncoder();
        try {
            bitmap = qrCodeWriter.encodeBitmap(textVal, BarcodeFormat.QR_CODE,
                    qrCodeDimension, qrCodeDimension, hashMap);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return bitmap;
    }
    /**
     * Read-and-clear: it turns every saved entry into one JSON object, then empties the store, so
     * a second call returns only what was saved in between. If an exception occurs before clear,
     * nothing is removed and "" is returned.
     */
    public static String getAdCallBackInfo() {
        try
        {
            //获取保存信息
            Map<String, ?> signMap = SaveUtils.getAll(Cocos2dxActivity.getContext());

            JSONObject dataJson = new JSONObject(signMap);
            SaveUtils.clear(Cocos2dxActivity.getContext());
            return dataJson.toString();
        }
        catch (Exception e)
        {

        }
        return "";
    }

    /**
     * Returns "" when the lookup throws; Settings.Secure.getString can also return null, which
     * getDeviceId checks for.
     */
    private static String getAndroidId() {
        String androidId = "";
        try {
            androidId = Settings.Secure.getString(Cocos2dxActivity.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return androidId;
    }

    /**
     * Opens the named file from the APK's assets. It returns null when the asset is missing, since
     * the IOException is swallowed, or when BitmapFactory cannot decode it.
     */
    public static Bitmap getAssetBitmap(String assetName) {
        Bitmap image = null;
        AssetManager am = Cocos2dxActivity.getContext().getAssets();
        try {
            InputStream is = am.open(assetName);

            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return image;
    }

    /**
     * Returns the integer under "bigchannel" in the subchannel manifest, or 1 when the archive,
     * entry or key cannot be read. Lines are joined without separators before parsing.
     */
    public static int getBigChannelCode(){
        String jsonStr = "";
        int bigchannel = 1;
        String apkPath = Cocos2dxActivity.getContext().getApplicationInfo().sourceDir;
        //应用安装路径
        ZipFile zipfile = null;
        BufferedReader br = null;
        try {
            zipfile = new ZipFile(apkPath);
            for (Enumeration entries = zipfile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                // Prefix match, so any entry whose name begins with this text qualifies; the first
                // one in archive order wins.
                if (!entry.getName().startsWith("META-INF/subchannel.manifest")) {
                    continue;
                }
                // ZipEntry.getSize is -1 when the size is unknown, so such an entry is treated
                // like an empty one and nothing is read.
                if (entry.getSize() > 0) {
                    br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                    String tmpString = "";
                    while ((tmpString = br.readLine()) != null) {
                        jsonStr += tmpString;
                    }
                }
                // Stops at the first matching entry whether or not it was read, so a later entry
                // with the same prefix is never used.
                break;
            }
            // An absent or empty entry leaves jsonStr as "", which makes the JSONObject
            // constructor throw; a missing key makes getInt throw. Both cases reach the catch and
            // keep the default 1.
            JSONObject jsonObject = new JSONObject(jsonStr);
            bigchannel = jsonObject.getInt("bigchannel");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            Log.e("bigchannel", "获取大渠道id错误返回1");
        } finally {
            closeChannelFile(br, zipfile);
        }

        return bigchannel;
    }

    /**
     * Joins the non-empty values among IMEI, Android ID, serial and the derived UUID with "|", for
     * example "abc|u" when only the Android ID "abc" and UUID "u" exist. It returns the uppercase
     * hex SHA-1 of that text, 40 characters.
     */
    public static String getDeviceId() {
        Log.i("DeviceID", "aaaaaaaaaa");
        Context mContext = Cocos2dxActivity.getContext();
        StringBuilder deviceId = new StringBuilder();

        String imei = getIMEI(mContext);
        Log.i("DeviceID", "imei = " + imei);
        String android_id = getAndroidId();
        Log.i("DeviceID", "getAndroidId = " + android_id);
        String serialno = getSERIAL();
        Log.i("DeviceID", "getSERIAL = " + serialno);

        // getDeviceUUID starts from "" and never returns null, so replace is safe to call here.
        String uuid = getDeviceUUID().replace("-", "");
        Log.i("DeviceID", "uuid = " + uuid);

        if (imei != null && imei.length() > 0) {
            deviceId.append(imei);
            deviceId.append("|");
        }
        if (android_id != null && android_id.length() > 0) {
            deviceId.append(android_id);
            deviceId.append("|");
        }
        if (serialno != null && serialno.length() > 0) {
            deviceId.append(serialno);
            deviceId.append("|");
        }
        if (uuid != null && uuid.length() > 0) {
            deviceId.append(uuid);
        }

        // The builder is empty only when all four sources are empty; hashing is then skipped.
        if (deviceId.length() > 0) {
            try {
                String sha1 = bytesToHex(getHashByString(deviceId.toString()));
                // getHashByString returns an empty array on failure, which bytesToHex turns into
                // "", sending control to the random fallback.
                if ((sha1 != null) && (sha1.length() > 0)) {
                    return sha1;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The fallback is a fresh random 32-character value on each call, so the result is not
        // stable for the same device when this path is taken.
        return UUID.randomUUID().toString().replace("-", "");
    }


    /**
     * 获取设备的uuid
     */
    private static String getDeviceUUID() {
        String uuid = "";
        try {
            // Appends the last decimal digit of the lengths of eight Build fields to a fixed
            // prefix; for example, a BOARD of length 12 contributes "2". Identical Build values
            // therefore give an identical string.
            String buildDigits = "3883756"
                    + Build.BOARD.length() % 10
                    + Build.BRAND.length() % 10
                    + Build.DEVICE.length() % 10
                    + Build.HARDWARE.length() % 10
                    + Build.ID.length() % 10
                    + Build.MODEL.length() % 10
                    + Build.PRODUCT.length() % 10
                    + Build.SERIAL.length() % 10;

            // The two int hash codes are widened to long with sign extension, so a negative hash
            // fills the upper 32 bits of its half with ones.
            UUID deviceUuid = new UUID(buildDigits.hashCode(), Build.SERIAL.hashCode());
            uuid = deviceUuid.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uuid;
    }


    /**
     * Returns the 20-byte SHA-1 digest of the UTF-8 bytes. On any exception it returns an empty
     * array, which getDeviceId treats as a failure.
     */
    private static byte[] getHashByString(String s) {
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("SHA1");
            messageDigest.reset();
            messageDigest.update(s.getBytes("UTF-8"));
            return messageDigest.digest();
        } catch (Exception e) {
            return "".getBytes();
        }
    }

    /**
     * Loads the class by reflection and calls its static getNotchSize. Element 1 of the returned
     * array is the height. Any Throwable, including a missing class, gives 0.
     */
    public static int getHuaweiNotchSize() {
        int height = 0;
        try {
            ClassLoader cl = Cocos2dxActivity.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[]) get.invoke(HwNotchSizeUtil);
            height = ret[1];
        } catch (Throwable e) {
        }

        return height;
    }

    /**
     * getDeviceId on TelephonyManager throws SecurityException without the phone-state permission;
     * that is caught and "" is returned. A null result is passed through to the caller.
     */
    private static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imeiStr = tm.getDeviceId();
            return imeiStr;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Reads "kschannel" from the same manifest and returns it as a string, for example 7 as "7".
     * On a read or parse error it returns "1".
     */
    public static String getKsChannel() {
        String jsonStr = "";
        String kschannel = "1";
        int parsedKschannel = 1;
        String apkPath = Cocos2dxActivity.getContext().getApplicationInfo().sourceDir;
        //应用安装路径
        ZipFile zipfile = null;
        BufferedReader br = null;
        try {
            zipfile = new ZipFile(apkPath);
            for (Enumeration entries = zipfile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!entry.getName().startsWith("META-INF/subchannel.manifest")) {
                    continue;
                }
                if (entry.getSize() > 0) {
                    br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                    String tmpString = "";
                    while ((tmpString = br.readLine()) != null) {
                        jsonStr += tmpString;
                    }
                }
                break;
            }
            parsedKschannel = new JSONObject(jsonStr).getInt("kschannel");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            Log.e("kschannel", "获取kschannel错误返回" + kschannel);
            // The finally block still runs before this return, so the reader and archive are
            // closed on the error path too.
            return kschannel;
        } finally {
            closeChannelFile(br, zipfile);
        }
        return String.valueOf(parsedKschannel);
    }

    /**
     * Returns null when the key is absent, when the app has no meta-data bundle (the null bundle
     * throws and is caught) or when the lookup fails. Non-string values are converted with
     * toString, so an integer 123 becomes "123".
     */
    private static String getMetaData(Context ctx, String name) {
        try {
            PackageManager pm = ctx.getPackageManager();
            ApplicationInfo ai = pm.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            Object value = ai.metaData.get(name);
            if (value != null) {
                return value.toString();
            }
        } catch (Exception e) {
        }
        return null;
    }


    /**
     * Returns 0 unless isNotchDevice agrees. On P and later it returns the status bar height when
     * the cutout flag is set. Earlier versions go through the vendor branches, each re-checking
     * the maker before using its own notch test.
     */
    public static int getNotchHeight() {
        Log.e(TAG," getNotchHeight:");
        if(!isNotchDevice())
        {
            return 0;
        }
        Log.e(TAG," getNotchHeight1111:");

        Log.e(TAG," Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            Log.e(TAG,"_IsAndroidPNotchDevice:"+_IsAndroidPNotchDevice);
            if(_IsAndroidPNotchDevice)
            {
                Log.e(TAG," getNotchHeight22222 = :"+(getStatusBarHeight()));

                return getStatusBarHeight();
            }
            return 0;
        }
        else
        {
            if(isHuawei() && isHuaweiNotchDevice())
            {
                return getHuaweiNotchSize();
            }
            else if(isOppo() && isOppoNotchDevice()){
                return getStatusBarHeight();
            }
            else if(isVivo() && isVivoNotchDevice())
            {
                return getStatusBarHeight();
            }
            else if(isXiaomi() && isXiaomiNotchDevice())
            {
                // Subtracts a fixed 20 pixels, so a 72-pixel status bar gives 52.
                return getStatusBarHeight()-20;
            }
        }
        return 0;
    }

    /**
     * Delegates to OAIDHelper.Instance and returns whatever it reports.
     */
    public static String getOAID() {
        return OAIDHelper.Instance.GetOAID();
    }

    /**
     * Looks up this app's own PackageInfo and returns its packageName; on any exception it returns
     * "none".
     */
    public static String getPackageName() {
        try {
            Context ctx = Cocos2dxActivity.getContext();
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.packageName;
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return "none";
    }

    /**
     * Reads "productid" from the subchannel manifest, defaulting to 1, and returns it as a string;
     * the share-image code compares the result with "1" and "2".
     */
    public static String getProductID() {
        String jsonStr = "";
        int productid = 1;
        String apkPath = Cocos2dxActivity.getContext().getApplicationInfo().sourceDir;
        //应用安装路径
        ZipFile zipfile = null;
        BufferedReader br = null;
        try {
            zipfile = new ZipFile(apkPath);
            for (Enumeration entries = zipfile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!entry.getName().startsWith("META-INF/subchannel.manifest")) {
                    continue;
                }
                if (entry.getSize() > 0) {
                    br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                    String tmpString = "";
                    while ((tmpString = br.readLine()) != null) {
                        jsonStr += tmpString;
                    }
                }
                break;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            productid = jsonObject.getInt("productid");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            Log.e("productid", "获取产品id错误返回1");
        } finally {
            closeChannelFile(br, zipfile);
        }

        // Concatenation turns the int into its decimal text, so 2 becomes "2".
        return productid + "";
    }

    /**
     * Returns Build.SERIAL, or "" if reading it throws.
     */
    private static String getSERIAL() {
        String serial = "";
        try {
            serial = Build.SERIAL;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serial;
    }

    /**
     * Looks up the platform dimension resource "status_bar_height" and returns it in pixels. It
     * returns 0 when getIdentifier finds nothing (it returns 0) or when any call throws.
     */
    public static int getStatusBarHeight(){
        int statusBarHeight = 0;

        try
        {
            // content status bar height
            int resourceId = Cocos2dxActivity.getContext().getResources().getIdentifier("status_bar_height", "dimen", "android");

            if (resourceId > 0) {
                statusBarHeight = Cocos2dxActivity.getContext().getResources().getDimensionPixelSize(resourceId);
            }
        }catch (Exception e)
        {

        }
        return statusBarHeight;
    }

    /**
     * Returns the "subchannel" value, or "1" on any read or parse failure. getString coerces
     * non-string values, so a number 5 becomes "5".
     */
    public static String getSubChannelCode() {
        String jsonStr = "";
        String subchannel = "1";
        String apkPath = Cocos2dxActivity.getContext().getApplicationInfo().sourceDir;
        //应用安装路径
        ZipFile zipfile = null;
        BufferedReader br = null;
        try {
            zipfile = new ZipFile(apkPath);
            for (Enumeration entries = zipfile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                if (!entry.getName().startsWith("META-INF/subchannel.manifest")) {
                    continue;
                }
                if (entry.getSize() > 0) {
                    br = new BufferedReader(new InputStreamReader(zipfile.getInputStream(entry)));
                    String tmpString = "";
                    while ((tmpString = br.readLine()) != null) {
                        jsonStr += tmpString;
                    }
                }
                break;
            }
            JSONObject jsonObject = new JSONObject(jsonStr);
            subchannel = jsonObject.getString("subchannel");
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            Log.e("adcode", "获取广告渠道错误，返回" + subchannel);
        } finally {
            closeChannelFile(br, zipfile);
        }

        return subchannel;
    }

    /**
     * Each of these meta-data getters returns the manifest meta-data value for its key, or "0"
     * when getMetaData returns null.
     */
    public static String getToponAppid(Context ctx) {
        String appid = getMetaData(ctx, "TOPONAPPID");
        if (appid != null) {
            return appid;
        }
        return "0";
    }

    /**
     * Same rule as getToponAppid, for the key TOPONAPPKEY.
     */
    public static String getToponAppkey(Context ctx) {
        String appid = getMetaData(ctx, "TOPONAPPKEY");
        if (appid != null) {
            return appid;
        }
        return "0";
    }

    /**
     * Same rule, for the key CSJSPLASHADSOURCEID.
     */
    public static String getToponDefaultCSJAdSourceid(Context ctx) {
        String appid = getMetaData(ctx, "CSJSPLASHADSOURCEID");
        if (appid != null) {
            return appid;
        }
        return "0";
    }

    /**
     * Same rule, for the key CSJSPLASHAPPID.
     */
    public static String getToponDefaultCSJAppid(Context ctx) {
        String appid = getMetaData(ctx, "CSJSPLASHAPPID");
        if (appid != null) {
            return appid;
        }
        return "0";
    }

    /**
     * Same rule, for the key CSJSPLASHSLOTID.
     */
    public static String getToponDefaultCSJSlotid(Context ctx) {
        String appid = getMetaData(ctx, "CSJSPLASHSLOTID");
        if (appid != null) {
            return appid;
        }
        return "0";
    }

    /**
     * Same rule, for the key TOPONSPLASHID.
     */
    public static String getToponSplashID(Context ctx) {
        String appid = getMetaData(ctx, "TOPONSPLASHID");
        if (appid != null) {
            return appid;
        }
        return "0";
    }



    /**
     * True only when the package has a launch intent, so an installed package without a launcher
     * activity is reported as not installed.
     */
    public static boolean isAppInstalled(String packageName) {
        Context context = Cocos2dxActivity.getContext();
        if (context.getPackageManager().getLaunchIntentForPackage(packageName) == null)
            return false;
        return true;
    }

    public static boolean isHuawei() {
        return checkPhoneType("huawei");
    }

    /**
     * Calls the static hasNotchInScreen by reflection; any Throwable, including a missing class,
     * leaves the result false.
     */
    private static boolean isHuaweiNotchDevice() {
        boolean ret = false;
        try {
            ClassLoader cl = Cocos2dxActivity.getContext().getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (Throwable e) {

        }
        return ret;
    }

    public static boolean isMeizu() {
        return checkPhoneType("meizu");
    }

    /**
     * On P and later it returns the flag set by checkNotchDeviceAndroidP. Earlier versions use the
     * test of the first matching maker, checked in the order shown, and return false for any other
     * maker.
     */
    private static boolean isNotchDevice() {
        Log.e(TAG,"Build.VERSION.SDK_INT:"+Build.VERSION.SDK_INT);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
        {
            Log.e(TAG,"isNotchDevice 0000 ");
            return _IsAndroidPNotchDevice;
        }
        else
        {
            if(isHuawei())
            {
                return isHuaweiNotchDevice();
            }
            else if(isOppo())
            {
                return isOppoNotchDevice();
            }
            else if(isVivo())
            {
                return isVivoNotchDevice();
            }
            else if(isXiaomi())
            {
                return isXiaomiNotchDevice();
            }
        }
        return false;
    }

    public static boolean isOppo() {
        return checkPhoneType("oppo");
    }

    /**
     * Asks the package manager for this named system feature; it returns false when the feature is
     * absent or the call throws.
     */
    private static boolean isOppoNotchDevice() {
        boolean ret = false;
        try {
            ret = Cocos2dxActivity.getContext().getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
        } catch (Exception e) {
        }
        return ret;
    }

    public static boolean isSamsung() {
        return checkPhoneType("samsung");
    }

    public static boolean isVivo() {
        return checkPhoneType("vivo");
    }

    /**
     * Loads the class and its static isFeatureSupport(int) by reflection. Any exception, such as a
     * missing class, is logged and leaves the result false.
     */
    private static boolean isVivoNotchDevice() {
        boolean ret = false;
        try {
            ClassLoader cl = Cocos2dxActivity.getContext().getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");//辅助判断设备-厂商-特性feature。
            Method get = FtFeature.getMethod("isFeatureSupport",int.class);

            ret = (boolean) get.invoke(FtFeature,32);//int vivo_notch = 0x00000020;判断是否刘海屏
            Log.e(TAG,"#####vivo is notch screen:"+ret);
        } catch (Exception e) {
            Log.e(TAG,"#####vivo error:"+e.getMessage());
        }
        return ret;
    }

    public static boolean isXiaomi() {
        return checkPhoneType("xiaomi");
    }

    /**
     * Calls the hidden SystemProperties.getInt through reflection with a default of 0. An absent
     * property therefore reads as 0, and only the value 1 counts as a notch.
     */
    private static boolean isXiaomiNotchDevice() {
        boolean ret = false;
        try {
            ClassLoader cl = Cocos2dxActivity.getContext().getClassLoader();
            Class SystemProperties = cl.loadClass("android.os.SystemProperties");
            //参数类型
            Class[] paramTypes = new Class[2];
            paramTypes[0] = String.class;
            paramTypes[1] = int.class;
            Method get = SystemProperties.getMethod("getInt", paramTypes);
            //参数
            Object[] params = new Object[2];
            params[0] = "ro.miui.notch";
            params[1] = 0;
            Integer notch = (Integer) get.invoke(SystemProperties, params);
            if (notch == 1) {
                ret = true;
            }
        } catch (Exception e) {

        }
        return ret;
    }

    /**
     * Does nothing when the package has no launch intent. Otherwise it adds the extra "type" and
     * starts the activity. FLAG_ACTIVITY_NEW_TASK is needed because the context is not guaranteed
     * to be an Activity.
     */
    public static void launchApp(String packageName) {
        Context context = Cocos2dxActivity.getContext();
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        if (launchIntent != null) {
            launchIntent.putExtra("type", "110");
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to shareDic/share.jpg under the app's external
     * files directory, replacing any earlier file. It returns 2 on success and -1 on a write
     * failure; the finally block closes the stream on both paths.
     */
    public static int saveImage(Bitmap bmp) {
        //缓存到sd卡
        File cacheDir = Cocos2dxActivity.getContext().getExternalFilesDir(null);
        String localPath = cacheDir.getPath();
        File appDir = new File(localPath, "shareDic");
        if (!appDir.exists()) {
            appDir.mkdirs();
        }
        String fileName = "share.jpg";
        File file = new File(appDir, fileName);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos);
            fos.flush();
            return 2;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    /**
     * On API 16 and later, uiOptions lays content out behind the bars and hides the navigation and
     * status bars. API 19 and later also add sticky immersive mode, so bars swiped into view hide
     * again. On older versions the value is 0, which clears these flags.
     */
    public static void setFullScreenWithSystemUi(final Window window, boolean immersive) {
        int uiOptions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN : 0;
        uiOptions |= Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : 0;
        window.getDecorView().setSystemUiVisibility(uiOptions);
        if (immersive) {

            // re-apply full screen whenever the system bars become visible again
            window.getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
                @Override
                public void onSystemUiVisibilityChange(int visibility) {
                    // SYSTEM_UI_FLAG_VISIBLE means the system bars are showing again. Re-applying
                    // with immersive false keeps the listener already set here from being
                    // registered again.
                    if (visibility == View.SYSTEM_UI_FLAG_VISIBLE) {
                        setFullScreenWithSystemUi(window, false);
                    }
                }
            });
        }
    }
}
