/* Stand-in for the ad SDK's banner positions (see SDK). */
package com.sportsgame.stgm.ads;

public enum AdBannerType {
    CENTER_BOTTOM
}
