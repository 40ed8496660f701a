/*
 * Stand-in for the Cocos2d-x engine's activity: the engine is not rebuilt here. A plain Activity
 * whose getContext() returns the activity created last, as Cocos2dxNativeCenter uses it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
    }

    public static Context getContext() {
        return sContext;
    }
}
