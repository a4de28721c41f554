package com.google.android.appfunctions.schema.common.v1.photos

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * String values for media item types.
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(value = [MediaItemType.VIDEO, MediaItemType.PHOTO])
annotation class MediaItemType {
    /**
     * Any other string still compiles, because the check is made only by lint.
     */
    companion object {
        /** Is a video. */
        const val VIDEO = "VIDEO"

        /** Is a photo. */
        const val PHOTO = "PHOTO"
    }
}
