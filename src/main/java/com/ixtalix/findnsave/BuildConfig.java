package com.ixtalix.findnsave;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixtalix.findnsave";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 61;
  public static final String VERSION_NAME = "3.0.0";
  public static final Boolean PICASSO_INDICATORS = false;
  public static final Boolean PICASSO_LOGGING = false;
  public static final String FS_SEARCH_PROVIDER_AUTHORITY = "com.ixtalix.findnsave.contentproviders.FSSearchSuggestionProvider";
}
