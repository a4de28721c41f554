package com.google.android.appfunctions.schema.common.v1.persons

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Uri
import java.util.Objects

/** Arguments for creating a new person. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.persons.CreatePersonParams")
class CreatePersonParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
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
    // Namespace and id are not part of equality.
    override fun equals(other: Any?): Boolean {
        // Lists compare element by element and in order, so the same phone numbers in a different
        // order make the params unequal. Each element's own equality also ignores its namespace
        // and id.
        return other is CreatePersonParams &&
            displayName == other.displayName &&
            givenName == other.givenName &&
            middleName == other.middleName &&
            familyName == other.familyName &&
            externalUri == other.externalUri &&
            phoneNumbers == other.phoneNumbers &&
            emailAddresses == other.emailAddresses
    }

    /**
     * Hashes exactly the fields that equals compares. Leaving namespace and id out keeps equal
     * params hashing alike whatever their document keys are.
     */
    override fun hashCode(): Int =
        Objects.hash(
            displayName,
            givenName,
            middleName,
            familyName,
            externalUri,
            phoneNumbers,
            emailAddresses,
        )
}
