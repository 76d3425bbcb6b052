/*
 * Build-time constants for the application id, the release build type, the debug flag and the
 * version code and name.
 */
package app.config;

public final class AppConfig {
    public static final String APPLICATION_ID = "com.example.videodownloaderforfb";
    public static final String BUILD_TYPE = "release";
    public static final boolean DEBUG = false;
    public static final int VERSION_CODE = 20;
    public static final String VERSION_NAME = "1.2.0";
}
