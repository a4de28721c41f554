package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** Represents a person from the user's personal collection. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.Person")
class Person(
    @Document.Namespace val namespace: String = "",
    /** The system identifier for the person. */
    @Document.Id val id: String,

    /** The primary name to display for the person. */
    @Document.StringProperty(required = true) val displayName: String,

    /** The given name of the person. */
    @Document.StringProperty val givenName: String? = null,

    /** The middle name of the person. */
    @Document.StringProperty val middleName: String? = null,

    /** The family name of the person. */
    @Document.StringProperty val familyName: String? = null,

    /** A URI to the person's external or original data source. */
    @Document.DocumentProperty val externalUri: Uri? = null,

    /** The contact's phone numbers. */
    @Document.DocumentProperty val phoneNumbers: List<PersonPhoneNumber> = listOf(),

    /** A list of email addresses for the person. */
    @Document.DocumentProperty val emailAddresses: List<PersonEmailAddress> = listOf(),
) {
    // Namespace is not part of equality.
    override fun equals(other: Any?): Boolean {
        // Unlike the params classes, id is part of equality here because it is the person's system
        // identifier. Two persons with identical details but different ids are therefore unequal.
        return other is Person &&
            id == other.id &&
            displayName == other.displayName &&
            givenName == other.givenName &&
            middleName == other.middleName &&
            familyName == other.familyName &&
            externalUri == other.externalUri &&
            phoneNumbers == other.phoneNumbers &&
            emailAddresses == other.emailAddresses
    }

    /**
     * Includes id to match equals. Leaves out namespace, which equals also ignores.
     */
    override fun hashCode(): Int =
        Objects.hash(
            id,
            displayName,
            givenName,
            middleName,
            familyName,
            externalUri,
            phoneNumbers,
            emailAddresses,
        )
}
