/*
 * Exposes the package's custom push-message permission name as a compile-time string constant.
 */
package com.beldefen.wang;

public final class Manifest {
  public static final class permission {
    /**
     * The desired permission name.
     */
    public static final java.lang.String JPUSH_MESSAGE = "com.beldefen.wang.permission.JPUSH_MESSAGE";
  }
}
