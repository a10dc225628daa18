package com.zalnetra.social;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalnetra.social";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1.0";
  public static final String API_CONTEXT = "api";
  public static final String BASE_URL = "http://api.demoservice.example/";
  public static final String BASE_SOCKET_URL = "http://ws.demoservice.example/";
  public static final String BASE_SOCKET_CHAT_URL = "http://ws.demoservice.example/chat";
  public static final String FILES_BASE_URL = "http://files.demoservice.example/";
  public static final String IMAGE_BASE_URL = "http://files.demoservice.example/";
  public static final boolean HTTP_LOGGING = false;
}
