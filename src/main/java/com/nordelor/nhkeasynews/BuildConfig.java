package com.nordelor.nhkeasynews;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = Boolean.parseBoolean(null);
    public static final String APPLICATION_ID = "com.csgroups.nhkeasynews";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "2023110315r";
    public static final int VERSION_CODE = 2023110315;
    public static final long TIMESTAMP = 1699000626889L;
}
