/*
 * Builds a MediaPickRequest in one call, and any argument left out keeps the Builder's default of
 * no action, no package, no limit and images only.
 */
@file:JvmName("MediaPickRequestKt")

package com.nearme.note.activity.result

import androidx.activity.result.contract.ActivityResultContracts

fun pickMediaRequest(
    action: String? = null,
    packageName: String? = null,
    limit: Int? = null,
    mediaType: ActivityResultContracts.PickVisualMedia.VisualMediaType = ActivityResultContracts.PickVisualMedia.ImageOnly
): MediaPickRequest {
    return MediaPickRequest.Builder().setMediaType(mediaType).setAction(action).setLimit(limit).setPackageName(packageName).build()
}
