/*
 * Wraps a required email address as an AppSearch document implementing SetField, so it can be
 * stored and passed with its own namespace and id.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

@Document(
    name =
        "com.google.android.appfunctions.schema.common.v1.persons.SetPersonEmailAddressField"
)
class SetPersonEmailAddressField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DocumentProperty(required = true) override val value: PersonEmailAddress
) : SetField<PersonEmailAddress> {
    /**
     * Equality looks only at value: two instances with different namespace or id but equal
     * addresses compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is SetPersonEmailAddressField && value == other.value
    }

    /**
     * Hashes only value, matching equals.
     */
    override fun hashCode(): Int {
        return Objects.hash(value)
    }
}
