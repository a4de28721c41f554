package com.google.android.appfunctions.schema.common.v1.files

/** Files category */
private const val FILES_CATEGORY = "files"
