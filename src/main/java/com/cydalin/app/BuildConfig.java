package com.cydalin.app;

public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean("true");
    public static final String APPLICATION_ID = "com.cydalin.app.debug";
    public static final String BUILD_TYPE = "debug";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0-debug";

    // URL base de la API
    public static final String BASE_URL = "https://www.portal.example/";
}
