/*
 * Robolectric tests for the page-opening calls of Cocos2dxNativeCenter. Each call is checked
 * through the activity it starts: shownUrl launches that intent as a real WebActivity and reads
 * the URL its WebView loaded. openUrl needs a current Cocos2dxActivity and starts WebActivity for
 * a result. AppsMoreGame builds its page from the key and base URL given to Init.
 */
package com.norlerio.gamecenter.inter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.norlerio.utilities.WebActivity;

import java.lang.reflect.Field;

import org.cocos2dx.cpp.AppActivity;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class Cocos2dxNativeCenterTest {

    /** The page that WebActivity shows when it is started with the intent. */
    private static String shownUrl(Intent intent) {
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        // The WebView is the content frame's first child because WebActivity sets it as its whole
        // content view.
        ViewGroup content = web.findViewById(android.R.id.content);
        return shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl();
    }

    @Test
    public void openUrlShowsThePageOnlyWithAnActivity() throws Exception {
        // Clearing the static sContext by reflection leaves no running activity, so the next
        // openUrl must start nothing.
        Field context = Cocos2dxActivity.class.getDeclaredField("sContext");
        context.setAccessible(true);
        context.set(null, null);
        Cocos2dxNativeCenter.openUrl("http://localhost/a");
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Building an AppActivity sets the context again, so this openUrl starts WebActivity for a
        // result.
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Cocos2dxNativeCenter.openUrl("http://localhost/a");
        assertEquals("http://localhost/a", shownUrl(shadowOf(activity).getNextStartedActivityForResult().intent));
    }

    @Test
    public void moreGamesShowsTheGameCentreListWithKeyAndUrlFromInit() {
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Cocos2dxNativeCenter.Init("k3y", "http://localhost:8080");
        Cocos2dxNativeCenter.AppsMoreGame();
        assertEquals("http://localhost:8080/api-k3y/shared.get_list?lang=en_US&device=android",
                shownUrl(shadowOf(activity).getNextStartedActivity()));
    }
}
