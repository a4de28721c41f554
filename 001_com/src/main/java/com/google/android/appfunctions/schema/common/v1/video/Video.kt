package com.google.android.appfunctions.schema.common.v1.video

/** Category name of the video app function schemas. */
private const val VIDEO_CATEGORY: String = "video"
