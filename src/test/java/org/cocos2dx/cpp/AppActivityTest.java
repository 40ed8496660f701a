/*
 * Robolectric tests of how AppActivity drives ads, billing, analytics, reminders and app
 * promotion. The ad SDK logs every call under the tag "SDK", and sdk() reads and clears those logs
 * so tests can compare exact call sequences. Billing and the game's native side are steered
 * through IabHelper's static sPaid and sOwned and are observed through ShadowGplusActivity.calls.
 * ShadowMobclickAgent records analytics calls while still running the real ones. All this static
 * state outlives a test, so setUp resets it. start() builds a fully set-up activity and clears the
 * log, so tests see only their own calls.
 */
package org.cocos2dx.cpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.Process;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.norlerio.snowUtils.AlarmService;
import com.norlerio.snowUtils.GplusActivity;
import com.norlerio.snowUtils.ShadowGplusActivity;
import com.sportsgame.stgm.SDK;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Static;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = AppActivityTest.ShadowMobclickAgent.class)
public class AppActivityTest {

    /** Sees the analytics calls and hands them on to the served MobclickAgent. */
    @Implements(MobclickAgent.class)
    public static class ShadowMobclickAgent {
        /**
         * Static, so setUp must clear it before each test.
         */
        static final List<String> calls = new ArrayList<String>();

        @Implementation
        protected static void setScenarioType(Context context, MobclickAgent.EScenarioType type) {
            calls.add("setScenarioType(" + type + ")");
            // reflector with @Direct calls MobclickAgent's own method past this shadow, so the
            // real analytics behavior still runs.
            reflector(Real.class).setScenarioType(context, type);
        }

        @Implementation
        protected static void onEvent(Context context, String id, String value) {
            calls.add("onEvent(" + id + ", " + value + ")");
            reflector(Real.class).onEvent(context, id, value);
        }

        /**
         * Reflective view of MobclickAgent, used to reach its static methods without the shadow.
         */
        @ForType(MobclickAgent.class)
        interface Real {
            @Static @Direct void setScenarioType(Context context, MobclickAgent.EScenarioType type);
            @Static @Direct void onEvent(Context context, String id, String value);
        }
    }

    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void setUp() {
        // By default the ad server reports no native ad loaded, no video, no NGS and no banner
        // with the native ad.
        SDK.sNativeLoaded = SDK.sVideoReady = SDK.sNativeWithNgs = SDK.sNativeWithBanner = false;
        // By default the store answers unpaid and holds no owned item unless a test sets these.
        IabHelper.sPaid = false;
        IabHelper.sOwned.clear();
        ShadowGplusActivity.calls.clear();
        ShadowMobclickAgent.calls.clear();
    }

    private AppActivity start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        // Clearing after setup drops the lifecycle and setup calls from the log.
        ShadowLog.clear();
        return activity;
    }

    /** The calls that the ad SDK was asked for since the last clear. */
    private static List<String> sdk() {
        List<String> calls = new ArrayList<String>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDK")) {
            calls.add(item.msg);
        }
        // Reading clears the log, so two reads in a row never return the same entry.
        ShadowLog.clear();
        return calls;
    }

    private String mark(boolean shown) {
        // Builds one mark per ad call: "N" if the call reported the native ad shown and "-" if
        // not, then "G" if game ad type 0 was requested. For example, "-G " marks a call that
        // showed no native ad but did request the game ad. Calling this consumes the SDK log.
        return (shown ? "N" : "-") + (sdk().contains("showGameAd(" + activity + ", 0)") ? "G " : " ");
    }

    private static void idleMain() {
        // Runs the tasks posted to the main thread, such as the native ad's show and hide, which
        // do not run inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSetsUpAdsBillingAndAnalyticsInLandscape() {
        // Built without start() so the setup and lifecycle calls stay in the log.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        AppActivity a = controller.get();
        // The inventory query during setup succeeds because the store answers OK with no
        // purchases.
        assertTrue(ShadowLog.getLogsForTag("GplusActivity").stream()
                .anyMatch(item -> item.msg.equals("Query inventory was successful.")));
        List<String> calls = sdk();
        assertEquals(Arrays.asList("setNativeBgColor(0)", "setNativeAdType(LONG)", "onCreate(" + a + ")",
                "showFullScreen(" + a + ")", "adRequestBanner(" + a + ", CENTER_BOTTOM)", "setSmallBanner(true)"),
                calls.subList(0, 6));
        // The listener object has no fixed string form, so only its prefix is checked.
        assertTrue(calls.get(6).startsWith("setRewardListener("));
        assertEquals(Arrays.asList("onStart(" + a + ")", "onResume(" + a + ")"), calls.subList(7, 9));
        assertEquals(Arrays.asList("setScenarioType(E_UM_GAME)"), ShadowMobclickAgent.calls);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        assertSame(a, GplusActivity.getObj());

        controller.pause().stop().destroy();
        assertEquals(Arrays.asList("onPause(" + a + ")", "onStop(" + a + ")", "onDestroy(" + a + ")"), sdk());
    }

    @Test
    public void paidPurchaseIsConsumedAndHandedOver() {
        // The store answers paid, so each flow's RESULT_OK makes the item owned, and the item is
        // then reported through SendStuff with false. Item n maps to the sku that ends in n.
        IabHelper.sPaid = true;
        start();
        for (int n = 1; n <= 5; n++) {
            activity.buyStuff(n);
            ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
            assertEquals("com.cat.dog" + n, flow.intent.getStringExtra("sku"));
            shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, new Intent());
        }
        assertEquals(Arrays.asList("SendStuff(1, false)", "SendStuff(2, false)", "SendStuff(3, false)",
                "SendStuff(4, false)", "SendStuff(5, false)"), ShadowGplusActivity.calls);
    }

    @Test
    public void purchaseUnpaidOrUnderWayOrForAnotherRequestHandsOverNothing() {
        start();
        activity.buyStuff(1);
        ShadowActivity.IntentForResult flow = shadowOf(activity).getNextStartedActivityForResult();
        // 10001 is the billing request code; handleActivityResult answers only for that code while
        // a flow is under way.
        assertEquals(10001, flow.requestCode);
        activity.buyStuff(2);
        // A second purchase started while a flow is open starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // WebActivity's result (request 1) is not billing's: the flow stays under way.
        com.norlerio.gamecenter.inter.Cocos2dxNativeCenter.openUrl("http://localhost/");
        ShadowActivity.IntentForResult web = shadowOf(activity).getNextStartedActivityForResult();
        // This result carries WebActivity's request code, so billing ignores it and its flow stays
        // in progress.
        shadowOf(activity).receiveResult(web.intent, Activity.RESULT_OK, new Intent());
        activity.buyStuff(2);
        assertNull(shadowOf(activity).getNextStartedActivityForResult());

        // The billing result does arrive, but the unpaid answer ends in failure, so nothing is
        // reported and nothing is owned.
        shadowOf(activity).receiveResult(flow.intent, Activity.RESULT_OK, new Intent());
        assertTrue(ShadowGplusActivity.calls.isEmpty());
        assertTrue(IabHelper.sOwned.isEmpty());
    }

    @Test
    public void itemOwnedAtStartIsConsumedAndHandedOver() {
        // The inventory query at startup finds the owned sku, and the item is consumed (which
        // empties sOwned) and reported with true.
        IabHelper.sOwned.add("com.cat.dog4");
        start();
        assertEquals(Arrays.asList("SendStuff(4, true)"), ShadowGplusActivity.calls);
        assertTrue(IabHelper.sOwned.isEmpty());
    }

    @Test
    public void bannerIsShownAndHidden() {
        start();
        activity.showBanner();
        activity.hideBanner();
        assertEquals(Arrays.asList("showBanner(" + activity + ")", "hideBanner(" + activity + ")"), sdk());
    }

    @Test
    public void nativeAdIsSizedFromRatesAndShownOnMainThread() {
        SDK.sNativeLoaded = true;
        start();
        assertTrue(activity.showPauseAd(0.5f, 0.25f, 0.1f, -0.5f));
        // The banner is decided at once and hidden here because the ad has no banner with it; the
        // native ad itself is shown later on the main thread.
        assertEquals(Arrays.asList("getNativeLoaded()", "getNativeWithBanner()", "hideBanner(" + activity + ")"), sdk());
        idleMain();
        // On the 320 x 470 screen: 0.5 * 320 = 160 wide, 0.25 * 470 = 117.5 cut to 117 high, and
        // 0.1 * 320 = 32 for x. The negative y rate comes out as -1.
        assertEquals(Arrays.asList("nativeAdShow(160, 117, 32, -1)"), sdk());

        // 320 x 470 pixels: 0.5 * 470 = 235, 0.75 * 320 = 240.
        SDK.sNativeWithBanner = true;
        assertTrue(activity.showLoseAd(1f, 0.5f, -1f, 0.75f));
        // With sNativeWithBanner set, the banner is shown instead of hidden.
        assertEquals(Arrays.asList("getNativeLoaded()", "getNativeWithBanner()", "showBanner(" + activity + ")"), sdk());
        idleMain();
        // Here 1 * 320 = 320 wide and 0.5 * 470 = 235 high. For y, 0.75 * 470 = 352.5 is cut to
        // 352, and the negative x rate gives -1.
        assertEquals(Arrays.asList("nativeAdShow(320, 235, -1, 352)"), sdk());

        activity.hideNativeAd();
        // The hide is also posted, so nothing is logged until the main looper runs.
        assertTrue(sdk().isEmpty());
        idleMain();
        assertEquals(Arrays.asList("nativeAdHide()"), sdk());
        // hasNativeAd stays true after hiding while the ad is still loaded.
        assertTrue(activity.hasNativeAd());
    }

    @Test
    public void countedCallsShowTheGameAdAndNeedNgs() {
        SDK.sNativeLoaded = true;
        start();
        // N: native ad shown, G: game ad 0 shown. Pause and lose: the 3rd and 6th calls; win: every 2nd.
        String pause = "", lose = "", win = "";
        for (int i = 0; i < 6; i++) {
            pause += mark(activity.showPauseAd(0.5f, 0.5f, 0f, 0f));
            lose += mark(activity.showLoseAd(0.5f, 0.5f, 0f, 0f));
        }
        for (int i = 0; i < 4; i++) {
            win += mark(activity.showWinAd(0.5f, 0.5f, 0f, 0f));
        }
        assertEquals("N N -G N N -G ", pause);
        assertEquals("N N -G N N -G ", lose);
        assertEquals("N -G N -G ", win);
        // Without NGS, showNativeAd returns false even though a native ad is loaded.
        assertFalse(activity.showNativeAd(0.5f, 0.5f, 0f, 0f));

        activity.afterChartboost();
        activity.afterChartboost();
        // Of the two afterChartboost calls in a row, only one requests game ad type 1.
        assertEquals(1, sdk().stream().filter(("showGameAd(" + activity + ", 1)")::equals).count());

        SDK.sNativeWithNgs = true;
        activity.showWinAd(0.5f, 0.5f, 0f, 0f);
        // This is win call 6, which would be a game-ad call. With sNativeWithNgs set, it still
        // reports the native ad as shown, and so does showNativeAd.
        assertTrue(activity.showWinAd(0.5f, 0.5f, 0f, 0f));
        assertTrue(activity.showNativeAd(0.5f, 0.5f, 0f, 0f));
    }

    @Test
    public void withoutNativeAdTheBannerIsShown() {
        start();
        assertFalse(activity.hasNativeAd());
        // With no native ad loaded, each of the four show calls returns false and shows the banner
        // instead.
        assertFalse(activity.showPauseAd(0.5f, 0.5f, 0f, 0f));
        assertFalse(activity.showWinAd(0.5f, 0.5f, 0f, 0f));
        assertFalse(activity.showLoseAd(0.5f, 0.5f, 0f, 0f));
        assertFalse(activity.showNativeAd(0.5f, 0.5f, 0f, 0f));
        idleMain();
        List<String> calls = sdk();
        assertEquals(4, calls.stream().filter(("showBanner(" + activity + ")")::equals).count());
        assertFalse(calls.stream().anyMatch(c -> c.startsWith("nativeAdShow")));
    }

    @Test
    public void watchedVideoIsReported() {
        // With the video ready and the reward listener set at startup, playVideo rewards at once,
        // which reports WatchedVedio(true).
        SDK.sVideoReady = true;
        start();
        assertTrue(activity.hasVideo());
        activity.playVideo();
        assertEquals(Arrays.asList("WatchedVedio(true)"), ShadowGplusActivity.calls);
    }

    @Test
    public void exitDialogEndsTheProcess() {
        start();
        // The back key, exit(null) and onExitAd each open the SDK's exit dialog, and the process
        // ends only after its positive button is pressed.
        Runnable[] exits = {activity::onBackPressed, () -> activity.exit(null), activity::onExitAd};
        for (Runnable exit : exits) {
            // Reset so that each route's kill is checked on its own.
            ShadowProcess.reset();
            exit.run();
            AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
            assertFalse(ShadowProcess.wasKilled(Process.myPid()));
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            // Idling the looper lets any work posted by the click run before the check.
            idleMain();
            assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        }
        // Exiting also started AlarmService, the service that schedules the first reminder.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(AlarmService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void moreGamesOpensTheSdkScreen() {
        start();
        activity.showMoreGame();
        assertEquals(Arrays.asList("showMoreGames(" + activity + ")"), sdk());
    }

    @Test
    public void levelEventIsSentToAnalytics() {
        start();
        activity.levelEvent("x");
        assertEquals(Arrays.asList("setScenarioType(E_UM_GAME)", "onEvent(level, x)"), ShadowMobclickAgent.calls);
    }

    /**
     * Registers a package as installed so that hasNewApp sees it as present.
     */
    private static void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private boolean hasNewAppWith(String devCtrl) {
        // Writes the "dev_ctrl" online parameter that UMGameAgent.getConfigParams reads back, then
        // asks hasNewApp.
        RuntimeEnvironment.getApplication().getSharedPreferences("umeng_online_params", Context.MODE_PRIVATE)
                .edit().putString("dev_ctrl", devCtrl).commit();
        return activity.hasNewApp();
    }

    @Test
    public void newAppOpensInTheStoreOrItsWebPage() {
        start();
        install("a.b");
        // Package a.b is installed, so c.d, the listed package that is not installed, becomes the
        // download target.
        assertTrue(hasNewAppWith("{exe=on}{dev=a.b,c.d}"));
        activity.downloadApp();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // With no Play Store app found, downloadApp opens the store's web page for the package.
        assertEquals("https://play.google.com/store/apps/details?id=c.d", web.getDataString());

        ComponentName store = new ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity");
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.addActivityIfNotPresent(store);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A launcher filter on the store activity makes it resolvable, so downloadApp now targets
        // it with a market URI.
        packages.addIntentFilterForActivity(store, launcher);
        activity.downloadApp();
        Intent market = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("market://details?id=c.d", market.getDataString());
        assertEquals(store, market.getComponent());
    }

    @Test
    public void newAppRulesOfTheOnlineParameter() {
        start();
        install("a.b");
        // With no parameter stored, the answer is false.
        assertFalse(activity.hasNewApp());
        assertFalse(hasNewAppWith("{exe=off}{dev=c.d}"));
        assertFalse(hasNewAppWith("{exe=0}{dev=c.d}"));
        assertFalse(hasNewAppWith("{dev=c.d}"));
        assertFalse(hasNewAppWith("{exe=on}"));
        assertFalse(hasNewAppWith("{exe=on}{dev=a.b}"));
        // "off", "0", a missing exe, a missing dev or a dev list of only installed packages each
        // give false, while "2", like "on", counts as enabled.
        assertTrue(hasNewAppWith("{exe=2}{dev=c.d}"));
    }
}
