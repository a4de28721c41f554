/*
 * Represents one email as an AppSearch document: subject, message and sender id, recipient id
 * lists for to, cc and bcc, a draft flag, and sent, received and read times held as nested
 * DateTime documents. The class only holds these values and defines content-based equality and
 * hashing.
 */
package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Email category */
private const val EMAIL_CATEGORY = "email"

/**
 * Besides namespace, only id must be given; every other property defaults to null or an empty
 * list, so an email built from an id alone is valid.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.email.Email")
class Email(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String,
    @Document.StringProperty val subject: String? = null,
    @Document.StringProperty val message: String? = null,
    @Document.StringProperty val senderId: String? = null,
    @Document.StringProperty val recipientIds: List<String> = emptyList(),
    @Document.StringProperty val ccRecipientIds: List<String> = emptyList(),
    @Document.StringProperty val bccRecipientIds: List<String> = emptyList(),
    @Document.BooleanProperty val isDraft: Boolean? = null,
    @Document.DocumentProperty val dateSent: DateTime? = null,
    @Document.DocumentProperty val dateReceived: DateTime? = null,
    @Document.DocumentProperty val dateRead: DateTime? = null
) {
    /**
     * Compares id and every content field but leaves out namespace; the three dates rely on
     * DateTime's own equals, and recipient lists must match in order.
     */
    override fun equals(other: Any?): Boolean =
        other is Email &&
                id == other.id &&
                subject == other.subject &&
                message == other.message &&
                senderId == other.senderId &&
                recipientIds == other.recipientIds &&
                ccRecipientIds == other.ccRecipientIds &&
                bccRecipientIds == other.bccRecipientIds &&
                isDraft == other.isDraft &&
                dateSent == other.dateSent &&
                dateReceived == other.dateReceived &&
                dateRead == other.dateRead

    override fun hashCode(): Int =
        Objects.hash(
            id,
            subject,
            message,
            senderId,
            recipientIds,
            ccRecipientIds,
            bccRecipientIds,
            isDraft,
            dateSent,
            dateReceived,
            dateRead
        )
}
