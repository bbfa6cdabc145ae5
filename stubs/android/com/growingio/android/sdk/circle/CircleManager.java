/*
 * Stand-in for the GrowingIO SDK's circle (on-device tagging) mode: it is never enabled.
 */
package com.growingio.android.sdk.circle;

public class CircleManager {
    private static final CircleManager INSTANCE = new CircleManager();

    public static CircleManager getInstance() {
        return INSTANCE;
    }

    public boolean isEnable() {
        return false;
    }

    public String getCircleType() {
        return null;
    }

    public boolean isAppCircleEnabled() {
        return false;
    }

    public boolean isWebCircleEnabled() {
        return false;
    }

    public String getCircleRoomNumber() {
        return null;
    }
}
