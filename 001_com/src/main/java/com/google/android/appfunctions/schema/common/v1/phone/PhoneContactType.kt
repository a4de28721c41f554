package com.google.android.appfunctions.schema.common.v1.phone

import androidx.annotation.StringDef
import kotlin.annotation.AnnotationRetention

/** String values for phone contact types. */
@Retention(AnnotationRetention.SOURCE)
@StringDef(value = [PhoneContactType.PERSON, PhoneContactType.PHONE_NUMBER])
annotation class PhoneContactType {
    /**
     * Callers may send any string, because the StringDef is only checked at compile time by lint.
     */
    companion object {
        /** Describes a human. */
        const val PERSON = "PERSON"

        /** Describes a number from which the user can make voice calls to, etc. */
        const val PHONE_NUMBER = "PHONE_NUMBER"
    }
}
