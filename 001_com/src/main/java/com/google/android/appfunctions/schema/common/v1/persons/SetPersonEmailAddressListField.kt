/*
 * Wraps a whole list of PersonEmailAddress entries as one AppSearch document holding a SetField
 * value; PersonEmailAddress.setListField builds it.
 */
package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetField
import java.util.Objects

@Document(
    name = "com.google.android.appfunctions.schema.common.v1.persons.SetPersonEmailAddressListField"
)
class SetPersonEmailAddressListField(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    override @Document.DocumentProperty val value: List<PersonEmailAddress>,
) : SetField<List<PersonEmailAddress>> {
    // Only the value is part of equality.
    override fun equals(other: Any?): Boolean {
        // List equality is order-sensitive and compares entries with PersonEmailAddress.equals, so
        // entries differing only in namespace or id still match.
        return other is SetPersonEmailAddressListField && value == other.value
    }

    override fun hashCode(): Int = Objects.hash(value)
}
