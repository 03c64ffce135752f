package com.xiao.xiao.xxc;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
	public static final boolean DEBUG = false;
	public static final String APPLICATION_ID = "com.shantui.workproject.xblh";
	public static final String BUILD_TYPE = "release";
	public static final String FLAVOR = "qdb_100";
	public static final int VERSION_CODE = 2100;
	public static final String VERSION_NAME = "2.0.0";
}
