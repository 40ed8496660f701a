/* Stand-in for the ad SDK's native ad types (see SDK). */
package com.sportsgame.stgm.ads;

public enum AdNativeType {
    LONG
}
