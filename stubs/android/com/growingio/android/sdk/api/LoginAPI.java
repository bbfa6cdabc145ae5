/*
 * Stand-in for the GrowingIO SDK's login state: nobody is signed in to the analytics service.
 */
package com.growingio.android.sdk.api;

public class LoginAPI {
    private static final LoginAPI INSTANCE = new LoginAPI();

    public static LoginAPI getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }

    public String getUserId() {
        return null;
    }
}
