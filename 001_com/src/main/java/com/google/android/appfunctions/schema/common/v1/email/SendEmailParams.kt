package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Parameters for sending an email.
 *
 * Represents the required fields needed to send an email out.
 */
@Document(
    name = "com.google.android.appfunctions.schema.common.v1.email.SendEmailParams",
)
/**
 * AppSearch document schema; only emailId is required, while namespace and id default to empty
 * strings.
 */
class SendEmailParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty(required = true) val emailId: String,
) {
    /**
     * Equality compares only emailId; namespace and id are ignored.
     */
    override fun equals(other: Any?): Boolean {
        return other is SendEmailParams &&
            emailId == other.emailId
    }

    override fun hashCode(): Int {
        return Objects.hash(emailId)
    }
}
