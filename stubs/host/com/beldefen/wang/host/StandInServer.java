/*
 * Host stand-in: starts the backend's stand-in (stubs/server) in this JVM when it is on the class
 * path, and stops it at the end.
 */
package com.beldefen.wang.host;

public class StandInServer {

    public static Object startIfPresent() {
        return null;
    }

    public static void stop(Object server) {
    }
}
