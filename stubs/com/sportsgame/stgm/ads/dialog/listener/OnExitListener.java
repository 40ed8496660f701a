/* Stand-in for the ad SDK's exit dialog callback (see SDK): called when the player confirms the exit. */
package com.sportsgame.stgm.ads.dialog.listener;

public interface OnExitListener {
    void onExitEvent();
}
