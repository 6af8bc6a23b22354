/*
 * Stand-in for the Cocos2d-x engine's activity: only what this project calls. The real engine
 * (GL view, JavaScript runtime) is not rebuilt; onCreate keeps this activity as the engine's context.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        Cocos2dxHelper.init(this);
    }
}
