package com.google.android.appfunctions.schema.common.v1.navigation

import androidx.appsearch.annotation.Document
import androidx.appsearch.annotation.Document.Id
import androidx.appsearch.annotation.Document.Namespace
import androidx.appsearch.annotation.Document.StringProperty
import java.util.Objects

/**
 * The properties of the [AdditionalInfo] instance is immutable.
 *
 * @property namespace The namespace of the AppSearch document.
 * @property id The ID of the AppSearch document.
 * @property key The key of the additional info.
 * @property value The value of the additional info.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.navigation.AdditionalInfo")
class AdditionalInfo(
    /**
     * The namespace of the AppSearch document.
     */
    @Namespace
    val namespace: String = "",

    /**
     * The ID of the AppSearch document.
     */
    @Id
    val id: String = "",

    /**
     * The key of the additional info.
     */
    @StringProperty(required = true)
    val key: String,

    /**
     * The value of the additional info.
     */
    @StringProperty(required = true)
    val value: String,
) {
    /**
     * Equality uses only key and value, both required non-null strings. Entries with the same pair
     * are equal whatever their namespace or id, so a list can hold duplicates that compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is AdditionalInfo) return false
        return this.key == other.key &&
            this.value == other.value
    }

    /**
     * This hashes the same pair that equals compares, so equal entries hash alike.
     */
    override fun hashCode(): Int = Objects.hash(key, value)
}
