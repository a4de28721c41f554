package com.google.android.appfunctions

/**
 * Indicates that this class is an Android App and all annotated AppFunctions (via
 * [AppFunction]) should be discovered.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.CLASS) public annotation class AppFunctionAndroidApp
