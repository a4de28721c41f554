package com.galnolia.authlib;

/**
 * 各环境 库基本信息。
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.galnolia.authlib";
  public static final String BUILD_DATE = "20250903";
  public static final String BUILD_TYPE = "release";
  public static final String GIT_BRANCH = "dev";
  public static final String GIT_HASH = "33bc9d6e";
  public static final String BUILD_VERION_NAME  = "7.5.6.033";
}
