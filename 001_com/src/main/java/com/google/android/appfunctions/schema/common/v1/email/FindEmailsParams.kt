/*
 * Holds email search criteria as an AppSearch document, with every filter optional and only the
 * result limit required. Equality and hashing compare the criteria alone, so two instances that
 * differ only in namespace or id are equal.
 */
package com.google.android.appfunctions.schema.common.v1.email

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

@Document(
    name = "com.google.android.appfunctions.schema.common.v1.email.FindEmailsParams",
)
/**
 * maxCount is an Int stored through a long property with no default, so callers must pass it; the
 * Boolean? flags can be null, a state distinct from false.
 */
class FindEmailsParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty() val query: String? = null,
    @Document.DocumentProperty() val startTime: DateTime? = null,
    @Document.DocumentProperty() val endTime: DateTime? = null,
    @Document.BooleanProperty() val sent: Boolean? = null,
    @Document.BooleanProperty() val read: Boolean? = null,
    @Document.StringProperty() val senderIds: List<String> = listOf(),
    @Document.StringProperty() val recipientIds: List<String> = listOf(),
    @Document.StringProperty() val labels: List<String> = listOf(),
    @Document.LongProperty(required = true) val maxCount: Int,
) {
    /**
     * Lists compare element by element in order, so the same senders in another order make two
     * params unequal.
     */
    override fun equals(other: Any?): Boolean {
        return other is FindEmailsParams &&
            query == other.query &&
            startTime == other.startTime &&
            endTime == other.endTime &&
            sent == other.sent &&
            read == other.read &&
            senderIds == other.senderIds &&
            recipientIds == other.recipientIds &&
            labels == other.labels &&
            maxCount == other.maxCount
    }

    /**
     * Hashes exactly the fields equals compares, so equal params hash alike.
     */
    override fun hashCode(): Int {
        return Objects.hash(query, startTime, endTime, sent, read, senderIds, recipientIds, labels, maxCount)
    }
}
