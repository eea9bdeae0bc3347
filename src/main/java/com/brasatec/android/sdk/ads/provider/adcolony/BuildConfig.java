package com.brasatec.android.sdk.ads.provider.adcolony;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.brasatec.android.sdk.ads.provider.adcolony";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.6.0";

  public static final String LOG_TAG = "brasaTec AdColony";

  public static final String PROVIDER_NAME = "ADCOLONY";
  public static final String PROVIDER_VERSION = "3.2.1";
}
