package com.norlerio.snowUtils;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Stands in for the game's native side: records what the Java side reports to it. */
@Implements(GplusActivity.class)
public class ShadowGplusActivity extends ShadowActivity {
    public static final List<String> calls = new ArrayList<String>();

    @Implementation
    protected static void SendStuff(int stuffId, boolean ok) {
        calls.add("SendStuff(" + stuffId + ", " + ok + ")");
    }

    @Implementation
    protected static void WatchedVedio(boolean watched) {
        calls.add("WatchedVedio(" + watched + ")");
    }
}
