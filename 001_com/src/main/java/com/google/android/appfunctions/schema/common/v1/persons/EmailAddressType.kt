package com.google.android.appfunctions.schema.common.v1.persons

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * Possible types of a [com.google.android.appfunctions.schema.common.v1.persons.PersonEmailAddress].
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
    EmailAddressType.HOME,
    EmailAddressType.WORK,
    EmailAddressType.OTHER,
    EmailAddressType.CUSTOM,
)
/**
 * Values are uppercase, unlike the lowercase DeviceType values. CUSTOM marks a user-defined type.
 * Source retention means values are checked only at compile time.
 */
annotation class EmailAddressType {
    companion object {
        /** Home email address. */
        const val HOME = "HOME"

        /** Work email address. */
        const val WORK = "WORK"

        /** Any other type of email address. */
        const val OTHER = "OTHER"

        /** User-defined email address. */
        const val CUSTOM = "CUSTOM"
    }
}
