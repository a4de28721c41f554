/*
 * Holds the inputs for creating an email draft as an AppSearch document: an optional subject and
 * message, a required sender account id, and three lists of recipient ids for to, cc and bcc.
 */
package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.email.CreateEmailDraftParams")
class CreateEmailDraftParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty val subject: String? = null,
    @Document.StringProperty val message: String? = null,
    @Document.StringProperty(required = true) val senderAccountId: String,
    @Document.StringProperty val recipientIds: List<String> = emptyList(),
    @Document.StringProperty val ccRecipientIds: List<String> = emptyList(),
    @Document.StringProperty val bccRecipientIds: List<String> = emptyList()
) {
    /**
     * Lists compare element by element in order, so the same recipients in another order make two
     * requests unequal. Namespace and id are ignored, and hashCode below hashes the same six
     * fields.
     */
    override fun equals(other: Any?): Boolean =
        other is CreateEmailDraftParams &&
                subject == other.subject &&
                message == other.message &&
                senderAccountId == other.senderAccountId &&
                recipientIds == other.recipientIds &&
                ccRecipientIds == other.ccRecipientIds &&
                bccRecipientIds == other.bccRecipientIds

    override fun hashCode(): Int =
        Objects.hash(
            subject,
            message,
            senderAccountId,
            recipientIds,
            ccRecipientIds,
            bccRecipientIds
        )
}
