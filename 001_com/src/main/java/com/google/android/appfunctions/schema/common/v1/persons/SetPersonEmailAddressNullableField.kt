/*
 * Wraps an email address that may be null as an AppSearch document implementing SetField; unlike
 * the required variant, its property is not marked required.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

@Document(
    name =
        "com.google.android.appfunctions.schema.common.v1.persons.SetPersonEmailAddressNullableField"
)
class SetPersonEmailAddressNullableField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DocumentProperty override val value: PersonEmailAddress?
) : SetField<PersonEmailAddress?> {
    /**
     * Compares only value, so two instances both holding null are equal whatever their namespace
     * or id.
     */
    override fun equals(other: Any?): Boolean {
        return other is SetPersonEmailAddressNullableField && value == other.value
    }

    /**
     * Objects.hash accepts a null value, so hashing stays consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
