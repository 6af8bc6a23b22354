/*
 * Init fetches the OAID once and keeps it, and GetOAID hands out that kept value. Before Init, or
 * when the service gives null, GetOAID returns the initial default.
 */
package org.cocos2dx.javascript;

import android.content.Context;

import com.msa.OaidService;

public class OAIDHelper {
    public static OAIDHelper Instance = new OAIDHelper();
    private String oaid = "";

    /**
     * Asks the phone's OAID service for the id and keeps it; a phone without one keeps "".
     */
    public void Init(Context context) {
        String id = OaidService.getOAID(context);
        oaid = id != null ? id : "";
    }

    public String GetOAID() {
        return oaid;
    }
}
