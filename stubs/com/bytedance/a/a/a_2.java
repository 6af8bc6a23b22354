/*
 * Stand-in for the ad platform's channel reader: a(Context) returns the channel written into the
 * installed package, here the zip comment of the file at sourceDir, or null where there is none.
 */
package com.bytedance.a.a;

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class a_2 {
    public static String a(Context context) {
        try (ZipFile zipfile = new ZipFile(context.getApplicationInfo().sourceDir)) {
            return zipfile.getComment();
        } catch (IOException e) {
            return null;
        }
    }
}
