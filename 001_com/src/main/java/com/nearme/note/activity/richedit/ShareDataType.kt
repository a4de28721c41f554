/*
 * Limits Int values to the four SHARE_TYPE constants; lint checks this, since retention is SOURCE.
 */
package com.nearme.note.activity.richedit

import androidx.annotation.IntDef
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

@IntDef(SHARE_TYPE_IDLE, SHARE_TYPE_TEXT, SHARE_TYPE_RICH, SHARE_TYPE_FILES)
@Retention(AnnotationRetention.SOURCE)
annotation class ShareDataType
