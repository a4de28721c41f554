package com.google.android.appfunctions.schema.common.v1.messages

/** Messages category */
private const val MESSAGES_CATEGORY = "messages"
