package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetFieldCompanion
import java.util.Objects

/** A phone number for a person. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.PersonPhoneNumber")
class PersonPhoneNumber(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    /** The phone number itself. */
    @Document.StringProperty(required = true) val phoneNumber: String,

    /** The corresponding type of the phone number. */
    @Document.StringProperty(required = true) val type: String,

    /** A custom, user-defined label for the phone number type. */
    @Document.StringProperty val customType: String? = null,
) {
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        // Namespace and id are excluded, so equal numbers from different stored documents match.
        // The number string is compared exactly, with no normalization of its format.
        return other is PersonPhoneNumber &&
            phoneNumber == other.phoneNumber &&
            type == other.type &&
            customType == other.customType
    }

    /**
     * Hashes exactly the three fields that equals compares.
     */
    override fun hashCode(): Int = Objects.hash(phoneNumber, type, customType)

    /**
     * Builds the set-operation wrappers used by update params for this type.
     */
    companion object : SetFieldCompanion<PersonPhoneNumber> {
        override fun setField(value: PersonPhoneNumber) = SetPersonPhoneNumberField(value = value)

        // This is not an override, so it can be reached only through the concrete companion and
        // not through SetFieldCompanion.
        fun setListField(value: List<PersonPhoneNumber>) =
            SetPersonPhoneNumberListField(value = value)

        // Wrapping a null value produces an operation that clears the field.
        override fun setNullableField(value: PersonPhoneNumber?) =
            SetPersonPhoneNumberNullableField(value = value)
    }
}
