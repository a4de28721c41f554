/*
 * Wraps a required phone number as an AppSearch document implementing SetField, giving it its own
 * namespace and id for storage.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

@Document(
    name = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonPhoneNumberField"
)
class SetPersonPhoneNumberField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DocumentProperty(required = true) override val value: PersonPhoneNumber
) : SetField<PersonPhoneNumber> {
    /**
     * Equality ignores namespace and id: two instances holding equal phone numbers compare equal
     * even with different ids.
     */
    override fun equals(other: Any?): Boolean {
        return other is SetPersonPhoneNumberField && value == other.value
    }

    /**
     * Hashes only value, so equal instances hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
