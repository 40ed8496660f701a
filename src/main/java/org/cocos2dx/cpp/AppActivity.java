/*
 * Adds nothing to GplusActivity; all of its behavior comes from that superclass.
 */
package org.cocos2dx.cpp;

import com.norlerio.snowUtils.GplusActivity;

public class AppActivity extends GplusActivity {
}
