package com.google.android.appfunctions.schema.common.v1.messages

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.Attachment
import java.util.Objects

/**
 * AppSearch schema for a reply to the message named by originalMessageId. body is required but may
 * be an empty string when only attachments are sent, so emptiness cannot be used to mean "absent"
 * here.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.messages.ReplyMessageParams")
class ReplyMessageParams(

    /** Namespace that can be used to group GenericDocuments together. */
    @Document.Namespace
    val namespace: String = "",

    /** Identifier for the AppFunctionParameter.  */
    @Document.Id
    val id: String = "",

    /** Id of the message with the content that the user is replying to */
    @Document.StringProperty(required = true)
    val originalMessageId: String,

    /** Content of the reply, can be empty if there's just media attached */
    @Document.StringProperty(required = true)
    val body: String,

    /** Media attachments to attach to the reply */
    @Document.DocumentProperty
    val messageAttachments: List<Attachment> = listOf(),
) {
    // Equality ignores namespace and id.
    override fun equals(other: Any?): Boolean =
        other is ReplyMessageParams &&
            originalMessageId == other.originalMessageId &&
            body == other.body &&
            messageAttachments == other.messageAttachments

    /**
     * Covers the same three fields as equals; namespace and id are left out so two replies built
     * with different generated ids still compare equal.
     */
    override fun hashCode(): Int = Objects.hash(originalMessageId, body, messageAttachments)
}
