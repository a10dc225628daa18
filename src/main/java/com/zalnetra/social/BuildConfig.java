package com.zalnetra.social;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.zalnetra.social";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "production";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.1.0";
  public static final String API_CONTEXT = "api";
  // Server addresses: the JVM system property "social.server" (scheme://host:port) sets them all.
  private static final String SERVER = System.getProperty("social.server");
  public static final String BASE_URL = SERVER == null ? "http://api.demoservice.example/" : SERVER + "/";
  public static final String BASE_SOCKET_URL = SERVER == null ? "http://ws.demoservice.example/" : SERVER + "/";
  public static final String BASE_SOCKET_CHAT_URL = SERVER == null ? "http://ws.demoservice.example/chat" : SERVER + "/chat";
  public static final String FILES_BASE_URL = SERVER == null ? "http://files.demoservice.example/" : SERVER + "/";
  public static final String IMAGE_BASE_URL = SERVER == null ? "http://files.demoservice.example/" : SERVER + "/";
  public static final String GRPC_TARGET = SERVER == null ? "203.0.113.10:8022" : java.net.URI.create(SERVER).getAuthority();
  public static final boolean HTTP_LOGGING = false;
}
