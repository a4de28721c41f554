package com.google.android.appfunctions.schema.common.v1.persons

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/**
 * Possible types of a [com.google.android.appfunctions.schema.common.v1.persons.PersonPhoneNumber].
 */
@Retention(AnnotationRetention.SOURCE)
@StringDef(
    PhoneNumberType.HOME,
    PhoneNumberType.WORK,
    PhoneNumberType.OTHER,
    PhoneNumberType.CUSTOM,
    PhoneNumberType.MAIN,
    PhoneNumberType.MOBILE,
    PhoneNumberType.PAGER,
    PhoneNumberType.WORK_FAX,
    PhoneNumberType.HOME_FAX,
)
/**
 * Shares HOME, WORK, OTHER and CUSTOM with EmailAddressType, spelled the same way. New values
 * belong both in this StringDef list and in the companion object, or lint rejects them.
 */
annotation class PhoneNumberType {
    companion object {
        /** Home phone number. */
        const val HOME = "HOME"

        /** Work phone number. */
        const val WORK = "WORK"

        /** Any other type of phone number. */
        const val OTHER = "OTHER"

        /** User-defined phone number. */
        const val CUSTOM = "CUSTOM"

        /** Main phone number. */
        const val MAIN = "MAIN"

        /** Mobile phone number. */
        const val MOBILE = "MOBILE"

        /** Pager phone number. */
        const val PAGER = "PAGER"

        /** Work fax phone number. */
        const val WORK_FAX = "WORK_FAX"

        /** Home fax phone number. */
        const val HOME_FAX = "HOME_FAX"
    }
}
