/*
 * Stand-in for the maker's ad SDK: ads are not rebuilt here. Each call logs its name and arguments
 * under the tag "SDK", so a run shows what the game asked of the ads. What the ad server would
 * answer (a native ad loaded, a video ready, native with NGS, native with banner) is static state
 * that a test sets.
 */
package com.sportsgame.stgm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;

import com.sportsgame.stgm.ads.AdBannerType;
import com.sportsgame.stgm.ads.AdNativeType;
import com.sportsgame.stgm.ads.dialog.listener.OnExitListener;

public class SDK {
    static final String TAG = "SDK";

    public static boolean sNativeLoaded = false;
    public static boolean sVideoReady = false;
    public static boolean sNativeWithNgs = false;
    public static boolean sNativeWithBanner = false;

    private static RewardListener sRewardListener = null;

    private static void log(String call, Object... args) {
        StringBuilder sb = new StringBuilder(call).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i > 0 ? ", " : "").append(args[i]);
        }
        Log.d(TAG, sb.append(')').toString());
    }

    public static void setNativeBgColor(int color) { log("setNativeBgColor", color); }
    public static void setNativeAdType(AdNativeType type) { log("setNativeAdType", type); }
    public static void onCreate(Activity activity) { log("onCreate", activity); }
    public static void onStart(Activity activity) { log("onStart", activity); }
    public static void onResume(Activity activity) { log("onResume", activity); }
    public static void onPause(Activity activity) { log("onPause", activity); }
    public static void onStop(Activity activity) { log("onStop", activity); }
    public static void onDestroy(Activity activity) { log("onDestroy", activity); }
    public static void showFullScreen(Activity activity) { log("showFullScreen", activity); }
    public static void adRequestBanner(Activity activity, AdBannerType type) { log("adRequestBanner", activity, type); }
    public static void setSmallBanner(boolean small) { log("setSmallBanner", small); }
    public static void showBanner(Activity activity) { log("showBanner", activity); }
    public static void hideBanner(Activity activity) { log("hideBanner", activity); }
    public static void nativeAdShow(int width, int height, int x, int y) { log("nativeAdShow", width, height, x, y); }
    public static void nativeAdHide() { log("nativeAdHide"); }
    public static void showGameAd(Activity activity, int type) { log("showGameAd", activity, type); }
    public static void showMoreGames(Activity activity) { log("showMoreGames", activity); }
    public static void exitExtra() { log("exitExtra"); }

    public static void setRewardListener(RewardListener listener) {
        log("setRewardListener", listener);
        sRewardListener = listener;
    }

    public static boolean getNativeLoaded() {
        log("getNativeLoaded");
        return sNativeLoaded;
    }

    public static boolean getNativeWithNgs() {
        log("getNativeWithNgs");
        return sNativeWithNgs;
    }

    public static boolean getNativeWithBanner() {
        log("getNativeWithBanner");
        return sNativeWithBanner;
    }

    public static boolean canPlayVideo() {
        log("canPlayVideo");
        return sVideoReady;
    }

    /** Plays a ready video to its end, then rewards the player through the listener. */
    public static void playVideo(Context context) {
        log("playVideo", context);
        if (sVideoReady && sRewardListener != null) {
            sRewardListener.reward(context);
        }
    }

    /** True: the SDK takes the back key and shows its exit dialog. */
    public static boolean onBackPressed() {
        log("onBackPressed");
        return true;
    }

    public static void exit(Activity activity, final OnExitListener listener) {
        log("exit", activity, listener);
        new AlertDialog.Builder(activity)
                .setMessage("Exit the game?")
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listener.onExitEvent();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }
}
