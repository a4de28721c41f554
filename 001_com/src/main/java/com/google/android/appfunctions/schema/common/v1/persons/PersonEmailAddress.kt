package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetFieldCompanion
import java.util.Objects

/** An email address for a person. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.PersonEmailAddress")
class PersonEmailAddress(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",

    /** The email address itself. */
    @Document.StringProperty(required = true) val emailAddress: String,

    /** The corresponding type of the email address. */
    @Document.StringProperty(required = true) val type: String,

    /** A custom, user-defined label for the email address type. */
    @Document.StringProperty val customType: String? = null,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        // Namespace and id are excluded, so the same address decoded from two stored documents
        // still compares equal. A null customType matches only a null customType.
        return other is PersonEmailAddress &&
            emailAddress == other.emailAddress &&
            type == other.type &&
            customType == other.customType
    }

    /**
     * Hashes exactly the three fields that equals compares.
     */
    override fun hashCode(): Int = Objects.hash(emailAddress, type, customType)

    /**
     * Builds the set-operation wrappers used by update params for this type.
     */
    companion object : SetFieldCompanion<PersonEmailAddress> {
        override fun setField(value: PersonEmailAddress) = SetPersonEmailAddressField(value = value)

        // This is not an override, so it can be reached only through the concrete companion and
        // not through SetFieldCompanion.
        fun setListField(value: List<PersonEmailAddress>) =
            SetPersonEmailAddressListField(value = value)

        // Wrapping a null value produces an operation that clears the field, which is different
        // from passing no operation at all.
        override fun setNullableField(value: PersonEmailAddress?) =
            SetPersonEmailAddressNullableField(value = value)
    }
}
