package com.google.android.appfunctions.schema.common.v1.email

/** Email category */
private const val EMAIL_CATEGORY = "email"
