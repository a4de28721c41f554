/*
 * Wraps a phone number that may be null as an AppSearch document implementing SetField; its
 * property is optional, unlike the required variant.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

@Document(
    name = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonPhoneNumberNullableField"
)
class SetPersonPhoneNumberNullableField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DocumentProperty override val value: PersonPhoneNumber?
) : SetField<PersonPhoneNumber?> {
    /**
     * Compares only value, so two instances both holding null are equal regardless of namespace or
     * id.
     */
    override fun equals(other: Any?): Boolean {
        return other is SetPersonPhoneNumberNullableField && value == other.value
    }

    /**
     * Objects.hash handles a null value, keeping hashing consistent with equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
