package com.google.android.appfunctions.schema.common.v1.browser

/** Defines the browser category. */
private const val BROWSER_CATEGORY: String = "browser"
