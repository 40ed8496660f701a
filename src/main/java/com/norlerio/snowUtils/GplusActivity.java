/*
 * Hosts a Cocos2d-x game screen and connects it to an ad SDK, in-app billing and analytics.
 * onCreate stores a static instance that getObj hands out, sets up ads, billing, analytics, screen
 * metrics and a Handler, and the lifecycle callbacks forward to the SDK. The show*Ad methods turn
 * fractional sizes and positions into pixels, keep the size in shared fields and post a MSG_SHOW
 * message whose handler reads those fields to place the native ad. hideNativeAd posts MSG_HIDE on
 * the same queue. Exits go through SDK.exit and end by killing the process.
 */
package com.norlerio.snowUtils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;

import com.sportsgame.stgm.RewardListener;
import com.sportsgame.stgm.SDK;
import com.sportsgame.stgm.ads.AdBannerType;
import com.sportsgame.stgm.ads.AdNativeType;
import com.sportsgame.stgm.ads.dialog.listener.OnExitListener;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GplusActivity extends Cocos2dxActivity {
    static final String TAG = "GplusActivity";
    /**
     * Only showDebug checks this flag; hasVideo and playVideo call Log.d directly, so they log
     * whatever its value.
     */
    static boolean DEBUG = true;

    public Context mContext;
    public boolean turnOnAds = true;

    /**
     * Assigned in onCreate and returned untyped by getObj, which gives null until the first
     * onCreate has run.
     */
    private static GplusActivity instance = null;

    /**
     * Implemented on the native side; in this class only WatchedVedio is called, from the reward
     * listener registered in adInitial.
     */
    static public native void SignInSuccess(boolean success);
    static public native void WatchedVedio(boolean watched);
    static public native void SendStuff(int stuffId, boolean ok);
    
    private GoogleBilling mGoogleBilling;

    /**
     * The Message.what codes mHandler acts on; a message with any other code is ignored.
     */
    public final int MSG_HIDE = 1;
    public final int MSG_SHOW = 2;
    private Handler mHandler = null;
    /**
     * Set when a pause, win or lose call reaches its interval and calls beforeCharboost;
     * afterChartboost clears it and only then calls showGameAd with 1, so the second call is made
     * once per such interval.
     */
    boolean gameAdShowed=false;

    DisplayMetrics displayMetrics;

    /**
     * Per-outcome call counters; pause and lose hit their interval on every third call (3, 6,
     * 9...), win on every second (2, 4...).
     */
    int pauseCount=0,winCount=0,loseCount=0;

    /**
     * Written by the show methods just before posting MSG_SHOW and read when the handler runs; if
     * two shows are posted before either runs, both messages use the size written last.
     */
    int widthPixels = 0;
    int heightPixels = 0;
    private AlarmReceiver alarmReceiver;
    private AlarmService alarmService;

    String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqWCpBu4k5dIliCFR7zADsGd1w+bzPKK119S/hzpW5E84VKVcAAleeNiCFTA/r1Ol+zUl9ubRJRGCh3t4WUSbhDq1pjMHgt4O30wZzuV/CPjoTeOYVZpI7CCE4+2ocGh3AbxQhJQfjMLKh0h+etgSs3TGK4xLJoOkhJiNq8MIHtHIXqxYCmcyFWmrtd8jpWY17sfXX2CZbOszAnCwkB//OAyGoYl0OQcvDyUWH9VO/G3Uf/fiCQ+HCsD0Sm27bpHEmXxOHgrIVXCpZZY4CXOh2t1EsJVtU5MkNrDAgc3y6RvIRekQxY5ilT5zK7FGtDC6eGChF3XKfkJBbfZztukW4QIDAQAB";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext=this;
        showDebug("in gplus activity");
        instance = this;

        // Ads are set up before billing and analytics, and before displayMetrics and mHandler
        // exist. Nothing in adInitial may depend on those.
        adInitial();

        // Billing is built with the embedded public key string; mGoogleBilling must exist before
        // buyStuff or onActivityResult use it.
        mGoogleBilling = new GoogleBilling(this, base64EncodedPublicKey);

        if (this.turnOnAds) {
            //注意:此处正式版本记得要false
            UMGameAgent.setDebugMode(false);
            UMGameAgent.init(this);
        }

        // The show methods read displayMetrics, so they must not be called before onCreate
        // reaches here.
        displayMetrics = this.getResources().getDisplayMetrics();

        // A Handler made without a Looper uses the looper of the thread running onCreate, so show
        // and hide requests posted from any thread reach the SDK on that thread, in the order
        // posted.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case MSG_HIDE:
                        SDK.nativeAdHide();
                        break;
                    case MSG_SHOW:
                        // arg1 and arg2 carry posX and posY, which are -1 when the caller passed a
                        // negative rate.
                        SDK.nativeAdShow(widthPixels,heightPixels,msg.arg1,msg.arg2);
                        break;
                }
            }
        };

        registerReceiver();
    }

    /**
     * Does nothing when turnOnAds is false; the native background and ad type are set before
     * SDK.onCreate, and the reward listener is registered last.
     */
    public void adInitial() {

        if(this.turnOnAds) {
            SDK.setNativeBgColor(0);
            SDK.setNativeAdType(AdNativeType.LONG);
            SDK.onCreate(this);
            SDK.showFullScreen(this);
            SDK.adRequestBanner(this, AdBannerType.CENTER_BOTTOM);
            SDK.setSmallBanner(true);

            // Reports a finished video to native code with true; no path in this class reports
            // false.
            SDK.setRewardListener(new RewardListener() {
                @Override
                public void reward(Context context) {
                    GplusActivity.WatchedVedio(true);
                }
            });
        }
    }

    public static void showDebug(String _info) {
    	if (DEBUG) {
    		Log.d(TAG, _info);
    	}
    }

    /**
     * The SDK is released before the receiver hook and the base class teardown run.
     */
    @Override
    protected void onDestroy() {
    	SDK.onDestroy(this);
    	showDebug("destroy mHelper");

        unregisterReceiver();
        super.onDestroy();

    }

    @Override
    protected void onStart() {
        super.onStart();
        SDK.onStart(this);
    }

    @Override
    protected void onStop() {
        SDK.onStop(this);
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adjustLandscape();
        SDK.onResume(this);

    }

    @Override 
    protected void onPause() {
        SDK.onPause(this);
      super.onPause();

    }  
    /**
     * Requests landscape if the current configuration is not landscape, and again if the requested
     * orientation is anything else, so a resume always leaves landscape requested.
     */
    public void adjustLandscape() {
    	 Configuration mConfiguration = this.getResources().getConfiguration(); //获取设置的配置信息     
		 int ori = mConfiguration.orientation; //获取屏幕方向    
		 if (ori != Configuration.ORIENTATION_LANDSCAPE)
		 {
		     this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 }
		 if (this.getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
		 {
			 this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		 }
    }
    @Override
    public void onBackPressed() {
        // super.onBackPressed is never called, so back never finishes the activity the default
        // way; the exit dialog appears only when the SDK returns true.
        if (SDK.onBackPressed()) {
        	SDK.exit(this, new OnExitListener(){

				@Override
				public void onExitEvent() {
					SDK.exitExtra();
					android.os.Process.killProcess(android.os.Process.myPid());
				}

        	});
        }
    }

    /**
     * Takes a View so it can serve as a click handler; it runs the same exit path as back without
     * asking SDK.onBackPressed first.
     */
    public void exit(View view) {
    	SDK.exit(this, new OnExitListener(){

			@Override
			public void onExitEvent() {
				SDK.exitExtra();
				android.os.Process.killProcess(android.os.Process.myPid());

			}

    	});
    }

    public static Object getObj(){
    	return instance;
    }
    
    /**
     * Forwards the item id to GoogleBilling, which is created in onCreate.
     */
    public void buyStuff(int _id) {
    	mGoogleBilling.buyStuff(_id);
    }

    public void hideBanner() {
        SDK.hideBanner(this);
    }

    public void showBanner() {
    	SDK.showBanner(this);
    }
    
    /**
     * Returns whether the native ad is shown. On every third call it also calls beforeCharboost
     * and needs both getNativeWithNgs and getNativeLoaded; other calls need only getNativeLoaded.
     * If no native ad is shown, the banner is shown instead.
     */
    public boolean showPauseAd(float widthRate,float heightRate,float posxRate,float posyRate){
        boolean showNative=true;

        pauseCount++;
        if(pauseCount%3==0 )
        {
            gameAdShowed=true;
	    	beforeCharboost();
	    	if (SDK.getNativeWithNgs() && SDK.getNativeLoaded()) {
                showNative=true;
            } else {
               showNative=false;
            }
        }
        else{
	    	showNative=SDK.getNativeLoaded();
        }

        if(showNative) {
            // Casting truncates: with a 1920-pixel-wide display and widthRate 0.35 the product is
            // 672.0, giving 672; a rate of 0.3335 gives 640.32, giving 640.
            widthPixels = (int) (displayMetrics.widthPixels * widthRate);
            heightPixels = (int) (displayMetrics.heightPixels * heightRate);
            int posX = (int) (displayMetrics.widthPixels * posxRate);
            if(posxRate<0) {
                posX = -1;
            }
            int posY = (int) (displayMetrics.heightPixels * posyRate);
            if(posyRate<0) {
                posY = -1;
            }
            // Position goes in the message while size goes through the shared fields read by the
            // handler.
            mHandler.obtainMessage(MSG_SHOW,posX,posY).sendToTarget();
            // With the native ad up, the banner stays only if the SDK reports native-with-banner
            // mode; otherwise it is hidden.
            if (SDK.getNativeWithBanner()) {
                SDK.showBanner(this);
            } else {
                SDK.hideBanner(this);
            }
        }
        else{
            SDK.showBanner(this);
        }
    	
    	return showNative;
    }
    
    /**
     * Same flow as showPauseAd, except the beforeCharboost interval is every second call.
     */
    public boolean showWinAd(float widthRate,float heightRate,float posxRate,float posyRate){
        boolean showNative=true;

        winCount++;
        if(winCount%2==0)
        {
            gameAdShowed=true;
        	beforeCharboost();
        	if (SDK.getNativeWithNgs() && SDK.getNativeLoaded()) {
                showNative=true;
            } else {
               showNative=false;
            }
        }
        else{
        	showNative=SDK.getNativeLoaded();
        }

        if(showNative) {
            widthPixels = (int) (displayMetrics.widthPixels * widthRate);
            heightPixels = (int) (displayMetrics.heightPixels * heightRate);
            int posX = (int) (displayMetrics.widthPixels * posxRate);
            if(posxRate<0) {
                posX = -1;
            }
            int posY = (int) (displayMetrics.heightPixels * posyRate);
            if(posyRate<0) {
                posY = -1;
            }
            mHandler.obtainMessage(MSG_SHOW,posX,posY).sendToTarget();
            if (SDK.getNativeWithBanner()) {
                SDK.showBanner(this);
            } else {
                SDK.hideBanner(this);
            }
        }
        else{
            SDK.showBanner(this);
        }

    	return showNative;
    }
    
    /**
     * Same flow as showPauseAd, counted on loseCount.
     */
    public boolean showLoseAd(float widthRate,float heightRate,float posxRate,float posyRate) {

        boolean showNative=true;

        loseCount++;
        if(loseCount%3==0 )
        {
            gameAdShowed=true;
	    	beforeCharboost();
	    	if (SDK.getNativeWithNgs() && SDK.getNativeLoaded()) {
                showNative=true;
            } else {
               showNative=false;
            }
        }
        else{
	    	showNative=SDK.getNativeLoaded();
        }

        if(showNative) {
            widthPixels = (int) (displayMetrics.widthPixels * widthRate);
            heightPixels = (int) (displayMetrics.heightPixels * heightRate);
            int posX = (int) (displayMetrics.widthPixels * posxRate);
            if(posxRate<0) {
                posX = -1;
            }
            int posY = (int) (displayMetrics.heightPixels * posyRate);
            if(posyRate<0) {
                posY = -1;
            }
            mHandler.obtainMessage(MSG_SHOW,posX,posY).sendToTarget();
            if (SDK.getNativeWithBanner()) {
                SDK.showBanner(this);
            } else {
                SDK.hideBanner(this);
            }
        }
        else{
            SDK.showBanner(this);
        }

    return showNative;
    }

    /**
     * Has no counter and never touches gameAdShowed; it always needs both getNativeWithNgs and
     * getNativeLoaded before showing.
     */
    public boolean showNativeAd(float widthRate,float heightRate,float posxRate,float posyRate) {
        boolean showNative=true;

        if (SDK.getNativeWithNgs() && SDK.getNativeLoaded()) {
            showNative=true;
        } else {
            showNative=false;
        }

        if(showNative) {
            widthPixels = (int) (displayMetrics.widthPixels * widthRate);
            heightPixels = (int) (displayMetrics.heightPixels * heightRate);
            int posX = (int) (displayMetrics.widthPixels * posxRate);
            if(posxRate<0) {
                posX = -1;
            }
            int posY = (int) (displayMetrics.heightPixels * posyRate);
            if(posyRate<0) {
                posY = -1;
            }
            mHandler.obtainMessage(MSG_SHOW,posX,posY).sendToTarget();
            if (SDK.getNativeWithBanner()) {
                SDK.showBanner(this);
            } else {
                SDK.hideBanner(this);
            }
        }
        else{
            SDK.showBanner(this);
        }

        return showNative;
    }

    /**
     * Posted on the same queue as MSG_SHOW, so a hide requested after a show runs after it.
     */
    public void hideNativeAd() {
        mHandler.obtainMessage(MSG_HIDE).sendToTarget(); 
    }
    
    public boolean hasNativeAd() {
    	return SDK.getNativeLoaded();
    }
    
    public void submitScore(int score) {
    }
    
    public void ShowLeadBoard() {
    }


  public boolean hasVideo() {
    	Log.d(TAG, "hasVedio~~~~~~~~~~~~~~~~~~~~~~~~~" + SDK.canPlayVideo());
        showDebug("has video"+SDK.canPlayVideo());
    	return SDK.canPlayVideo();
    }

    public void playVideo() {
    	Log.d(TAG, "static   playVideo~~~~~~~~~~~~~~~~~~~~~~~~~" + SDK.canPlayVideo());
    	SDK.playVideo(getApplicationContext());
    }

    /**
     * Both DevAd calls get the application context, not the activity.
     */
    public boolean hasNewApp() {
    	return DevAd.isAdOn(getApplicationContext());
    }
    
    public void downloadApp() {
    	DevAd.adClicked(getApplicationContext());
    }
    
    /**
     * Unlike back and exit(View), this path skips SDK.exitExtra and starts AlarmService before
     * killing the process.
     */
    public void onExitAd() {

          SDK.exit(this, new OnExitListener(){

            @Override
            public void onExitEvent() {

                showDebug("end Game");
                openAlarmService();
                android.os.Process.killProcess(android.os.Process.myPid());

            }

            });


    }
    
    /**
     * showGameAd is called with 0 here and with 1 in afterChartboost.
     */
    public void beforeCharboost() {
        showDebug("beforeCharboost--------------------");
        SDK.showGameAd(this, 0);
    }
    
    public void afterChartboost(){
        showDebug("afterChartboost--------------------");
        if(gameAdShowed) {
            gameAdShowed = false;
            SDK.showGameAd(this, 1);
        }
    }
    
    public void showMoreGame() {
    	SDK.showMoreGames(this);
    }

    /**
     * Sends a "level" analytics event with the given string as its value.
     */
    public void levelEvent(String levelEvent){
        MobclickAgent.onEvent(mContext, "level", levelEvent);
    }

    /**
     * Both helpers build a dialog, so they must run on the main thread.
     */
    void complain(String message) {
        alert("Error: " + message);
    }

    void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }
    public void onSignInFailed() {
    }

    public void onSignInSucceeded() {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        showDebug("onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // When mIabHelper is null the result is dropped; otherwise results the helper does not
        // handle go to the base class.
        if (mGoogleBilling.mIabHelper != null) {
            // Pass on the activity result to the helper for handling
            if (!mGoogleBilling.mIabHelper.handleActivityResult(requestCode, resultCode, data)) {
                // not handled, so handle it ourselves (here's where you'd
                // perform any handling of activity results not related to in-app
                // billing...
                super.onActivityResult(requestCode, resultCode, data);
            }
            else {
                showDebug("onActivityResult handled by IABUtil.");
            }
        }
    }

    private void registerReceiver(){
    }

    private void unregisterReceiver(){
    }

    private void openAlarmService(){
        showDebug("-----------------------openAlarmService--------------------------");
        // The service is started from the activity context stored in mContext.
        Intent intent = new Intent(mContext, AlarmService.class);
        mContext.startService(intent);
    }
}
