/*
 * Stores an email account's id, display name and address as an AppSearch document, with name and
 * address required.
 */
package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.email.Account")
class Account(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,
    @Document.StringProperty(required = true) val name: String,
    @Document.StringProperty(required = true) val emailAddress: String
) {
    /**
     * Matches on id, name and address but not namespace, and hashCode uses the same three fields.
     */
    override fun equals(other: Any?): Boolean =
        other is Account &&
                id == other.id &&
                name == other.name &&
                emailAddress == other.emailAddress

    override fun hashCode(): Int = Objects.hash(id, name, emailAddress)
}
