package com.google.android.appfunctions.schema.common.v1.messages

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Attachment
import java.util.Objects

/**
 * AppSearch schema for sending a new message. recipientsIds may be empty, for example for drafts
 * or notes to self, so this type does not require a target.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.messages.SendMessageParams")
class SendMessageParams(

    /** Namespace that can be used to group GenericDocuments together. */
    @Document.Namespace
    val namespace: String = "",

    /** Identifier for the AppFunctionParameter.  */
    @Document.Id
    val id: String = "",
    /** Content of the message */
    @Document.StringProperty(required = true)
    val body: String,

    /**
     * Recipients of the message.
     *
     *
     * It can be empty to account for cases like email drafts, or SMS notes to self which have the
     * sender as the recipient
     */
    @Document.StringProperty
    val recipientsIds: List<String> = listOf(),

    /** Media attachments */
    @Document.DocumentProperty
    val messageAttachments: List<Attachment> = listOf(),
) {
    // Equality ignores namespace and id.
    override fun equals(other: Any?): Boolean =
        other is SendMessageParams &&
            body == other.body &&
            recipientsIds == other.recipientsIds &&
            messageAttachments == other.messageAttachments

    /**
     * Hashes exactly the fields equals compares. Recipient and attachment order matter, since
     * lists are compared element by element.
     */
    override fun hashCode(): Int = Objects.hash(body, recipientsIds, messageAttachments)
}
