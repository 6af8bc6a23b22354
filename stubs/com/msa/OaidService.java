/*
 * Stand-in for the phone's OAID service (the MSA SDK on a phone), which can't be had here: the id
 * is read from Settings.Secure under the name "oaid", null where unset.
 */
package com.msa;

import android.content.Context;
import android.provider.Settings;

public class OaidService {
    public static String getOAID(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), "oaid");
    }
}
