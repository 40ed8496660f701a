/*
 * Stand-in for Umeng's game analytics agent: no served version has getConfigParams. setDebugMode
 * and init hand on to the served MobclickAgent. getConfigParams returns the online parameter that
 * Umeng's server would have sent for a key: here they are kept in the app's SharedPreferences file
 * "umeng_online_params", where a test or a try puts them.
 */
package com.umeng.analytics.game;

import android.content.Context;

import com.umeng.analytics.MobclickAgent;

public class UMGameAgent {
    public static void setDebugMode(boolean debug) {
        MobclickAgent.setDebugMode(debug);
    }

    public static void init(Context context) {
        MobclickAgent.setScenarioType(context, MobclickAgent.EScenarioType.E_UM_GAME);
    }

    public static String getConfigParams(Context context, String key) {
        return context.getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE).getString(key, "");
    }
}
