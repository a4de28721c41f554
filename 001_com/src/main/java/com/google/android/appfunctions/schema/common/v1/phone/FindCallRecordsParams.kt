/*
 * Describes a search over call records as an AppSearch document. Every filter (query text,
 * contact, start and end times, call type) is optional and defaults to null, while maxCount is
 * required and has no default. equals and hashCode cover the five filters and maxCount but not
 * namespace or id.
 */
package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Parameters for finding call records. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.phone.FindCallRecordsParams"
)
/**
 * maxCount is an Int held in a long property; nothing in this class checks its range or that
 * startTime comes before endTime.
 */
class FindCallRecordsParams(
  @Document.Namespace
  private val namespace: String = "",
  @Document.Id
  private val id: String = "",
  @Document.StringProperty
  private val query: String? = null,
  @Document.StringProperty
  private val contactId: String? = null,
  @Document.DocumentProperty
  private val startTime: DateTime? = null,
  @Document.DocumentProperty
  private val endTime: DateTime? = null,
  @Document.StringProperty
  private val callType: String? = null,
  @Document.LongProperty(required = true)
  private val maxCount: Int,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is FindCallRecordsParams) {
      return false
    }
    return query == other.query &&
        contactId == other.contactId &&
        startTime == other.startTime &&
        endTime == other.endTime &&
        callType == other.callType &&
        maxCount == other.maxCount
  }

  fun getCallType(): String? {
    return callType
  }

  fun getContactId(): String? {
    return contactId
  }

  fun getEndTime(): DateTime? {
    return endTime
  }

  fun getId(): String {
    return id
  }

  fun getMaxCount(): Int {
    return maxCount
  }

  fun getNamespace(): String {
    return namespace
  }

  fun getQuery(): String? {
    return query
  }

  fun getStartTime(): DateTime? {
    return startTime
  }

  override fun hashCode(): Int {
    // Objects.hash accepts nulls, so a search with every filter null still hashes on maxCount
    // alone; for example, two such searches with maxCount 10 hash alike.
    return Objects.hash(
        query,
        contactId,
        startTime,
        endTime,
        callType,
        maxCount
    )
  }
}
