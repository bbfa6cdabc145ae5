package com.beldefen.wang;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.beldefen.wang";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "huewei";
  public static final int VERSION_CODE = 25;
  public static final String VERSION_NAME = "1.4.3";
  public static final String Pre = "CWKqvp+YRWhItMoBG/No8Fsov+F8vFzhsLATHAg0UylifaB4IoJPd7MslZY08wVA";
}
