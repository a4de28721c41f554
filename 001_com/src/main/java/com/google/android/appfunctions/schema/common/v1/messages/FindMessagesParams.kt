package com.google.android.appfunctions.schema.common.v1.messages

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/**
 * AppSearch schema for a message search request. Every filter left null or empty is not applied,
 * so a default instance only limits the count. The schema name is the stored type identity, so
 * renaming this class must not change the string. maxCount is declared as an Int but stored as a
 * long property.
 */
@Document(name = "com.google.android.appfunctions.schema.common.v1.messages.FindMessagesParams")
class FindMessagesParams(

    /** Namespace that can be used to group GenericDocuments together. */
    @Document.Namespace
    val namespace: String = "",

    /** Identifier for the AppFunctionParameter.  */
    @Document.Id
    val id: String = "",

    /**
     * The sender of the message, this is unique depending on the platform used. For example, for SMS
     * or MMS messages senderId should have the phone number as its value.
     *
     *
     * It can be nullable because the user could make a broad search that doesn't filter by sender,
     * such as any message containing the word "volleyball".
     */
    @Document.StringProperty
    val senderId: String? = null,

    /**
     * Recipients of the message.
     *
     *
     * It can be empty to account for cases like email drafts, or SMS notes to self which have the
     * sender as the recipient
     */
    @Document.StringProperty
    val recipientsIds: List<String> = listOf(),

    /**
     * Start of the time range to search within, this field defines the lower limit, which means that
     * only messages sent at or after this dateTime will be used to fill this argument
     */
    @Document.DocumentProperty
    val startTime: DateTime? = null,

    /**
     * End of the time range to search, the message's timestamps must be before this argument for them
     * to be included in the query
     */
    @Document.DocumentProperty
    val endTime: DateTime? = null,

    /** Query used to search the body and subject fields of a message */
    @Document.StringProperty
    val query: String? = null,

    /** Read state to filter the messages by, or null to not filter by it */
    @Document.BooleanProperty
    val read: Boolean? = null,

    /** Maximum number of messages for the query to return. */
    @Document.LongProperty(required = true)
    val maxCount: Int,
) {
    // Equality ignores namespace and id.
    override fun equals(other: Any?): Boolean =
        other is FindMessagesParams &&
            senderId == other.senderId &&
            recipientsIds == other.recipientsIds &&
            startTime == other.startTime &&
            endTime == other.endTime &&
            query == other.query &&
            read == other.read &&
            maxCount == other.maxCount

    /**
     * Hashes the same fields equals compares, leaving out namespace and id, so two requests that
     * differ only in those land in the same hash bucket and compare equal. A field added to equals
     * must be added here too.
     */
    override fun hashCode(): Int =
        Objects.hash(senderId, recipientsIds, startTime, endTime, query, read, maxCount)
}
