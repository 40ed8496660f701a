/* Stand-in for the ad SDK's reward callback (see SDK): called once a rewarded video has played. */
package com.sportsgame.stgm;

import android.content.Context;

public interface RewardListener {
    void reward(Context context);
}
