package com.google.android.appfunctions.schema.common.v1.messages

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * AppSearch schema for forwarding an existing message, found by messageId, to the listed
 * recipients. The schema name string identifies the stored type and must stay stable.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.messages.ForwardMessageParams")
class ForwardMessageParams(

    /** Namespace that can be used to group GenericDocuments together. */
    @Document.Namespace
    val namespace: String = "",

    /** Identifier for the AppFunctionParameter.  */
    @Document.Id
    val id: String = "",

    /** Id of the message to forward */
    @Document.StringProperty(required = true)
    val messageId: String,

    /**
     * Recipients of the message, every Android app has their own way to identify the recipient of a
     * message sent to a person. For example, the list of recipients for an email are their email
     * addresses.
     */
    @Document.StringProperty
    val recipientsIds: List<String> = listOf(),
) {
    // Equality ignores namespace and id.
    override fun equals(other: Any?): Boolean =
        other is ForwardMessageParams &&
            messageId == other.messageId &&
            recipientsIds == other.recipientsIds

    /**
     * Must cover exactly the fields compared in equals. The list is hashed by content, so
     * recipient order affects both equality and hash.
     */
    override fun hashCode(): Int = Objects.hash(messageId, recipientsIds)
}
