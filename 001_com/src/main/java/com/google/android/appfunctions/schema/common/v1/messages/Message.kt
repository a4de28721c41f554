package com.google.android.appfunctions.schema.common.v1.messages

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Attachment
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * AppSearch schema for one message. Unlike the parameter classes, id has no default and takes part
 * in equality, because it is the identity callers use in forward and reply requests. The null
 * dates encode delivery state: no dateSent means not yet sent, and no dateReceived means not yet
 * delivered.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.messages.Message")
class Message(

    /** Namespace that can be used to group GenericDocuments together. */
    @Document.Namespace
    val namespace: String = "",

    /** Identifier of the message.  */
    @Document.Id
    val id: String,

    /**
     * Type of the message, it helps identify where the message was sent from.
     *
     * It's important to not confuse this with the concept of MIME type, this is solely to distinguish
     * between the sender apps.
     */
    @Document.StringProperty(required = true)
    val messageType: String,

    /** Content of the message */
    @Document.StringProperty(required = true)
    val body: String,

    /**
     * The sender of the message, this is unique depending on the platform used. For example, for SMS
     * or MMS messages senderId should have the phone number as its value.
     */
    @Document.StringProperty(required = true)
    val senderId: String,

    /**
     * Recipients of the message.
     *
     * It can be empty to account for cases like email drafts, or SMS notes to self which have the
     * sender as the recipient
     */
    @Document.StringProperty
    val recipientsIds: List<String> = listOf(),

    /** Time the message was sent, if the returned value is null then the message is yet to be sent */
    @Document.DocumentProperty
    val dateSent: DateTime? = null,

    /**
     * Time the message was received, if the returned value is null then the message hasn't reached
     * its recipient yet
     */
    @Document.DocumentProperty
    val dateReceived: DateTime? = null,

    /** Returns the date when the message was read */
    @Document.DocumentProperty
    val dateRead: DateTime? = null,

    /** Attachments of the message, empty when there are none. */
    @Document.DocumentProperty
    val messageAttachments: List<Attachment> = listOf(),
) {
    // Equality ignores namespace.
    override fun equals(other: Any?): Boolean =
        other is Message &&
            id == other.id &&
            messageType == other.messageType &&
            body == other.body &&
            senderId == other.senderId &&
            recipientsIds == other.recipientsIds &&
            dateSent == other.dateSent &&
            dateReceived == other.dateReceived &&
            dateRead == other.dateRead &&
            messageAttachments == other.messageAttachments

    /**
     * Mirrors the fields in equals, namespace excluded. Attachment equality and hashing come from
     * Attachment itself, so that class must define them consistently for lists of attachments to
     * compare by content.
     */
    override fun hashCode(): Int =
        Objects.hash(
            id, messageType, body, senderId, recipientsIds, dateSent, dateReceived, dateRead,
            messageAttachments,
        )
}
