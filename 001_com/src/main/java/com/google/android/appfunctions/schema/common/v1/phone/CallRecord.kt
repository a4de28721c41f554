/*
 * Stores one past call as an AppSearch document with a required contact, call type and start time,
 * plus an optional duration, SIP address, phone number and video flag. Unlike the parameter
 * classes here, id has no default and takes part in equals and hashCode, so two records with
 * identical details but different ids stay distinct; namespace is still ignored.
 */
package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime
import java.util.Objects

/** Represents a call record. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.phone.CallRecord"
)
/**
 * startTime is a required nested DateTime document, so equality and hashing also depend on
 * DateTime's own equals and hashCode.
 */
class CallRecord(
  @Document.Namespace
  private val namespace: String = "",
  @Document.Id
  private val id: String,
  @Document.StringProperty(required = true)
  private val contactId: String,
  @Document.StringProperty(required = true)
  private val callType: String,
  @Document.BooleanProperty
  private val isVideoCall: Boolean? = null,
  @Document.DocumentProperty(required = true)
  private val startTime: DateTime,
  @Document.LongProperty
  private val durationMillis: Long? = null,
  @Document.StringProperty
  private val sipAddress: String? = null,
  @Document.StringProperty
  private val phoneNumber: String? = null,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is CallRecord) {
      return false
    }
    return id == other.id &&
        contactId == other.contactId &&
        callType == other.callType &&
        isVideoCall == other.isVideoCall &&
        startTime == other.startTime &&
        durationMillis == other.durationMillis &&
        sipAddress == other.sipAddress &&
        phoneNumber == other.phoneNumber
  }

  fun getCallType(): String {
    return callType
  }

  fun getContactId(): String {
    return contactId
  }

  /**
   * Returns null when no duration was given at construction; a duration of 0 is kept as 0 and
   * compares unequal to null.
   */
  fun getDurationMillis(): Long? {
    return durationMillis
  }

  fun getId(): String {
    return id
  }

  fun getNamespace(): String {
    return namespace
  }

  fun getPhoneNumber(): String? {
    return phoneNumber
  }

  fun getSipAddress(): String? {
    return sipAddress
  }

  fun getStartTime(): DateTime {
    return startTime
  }

  override fun hashCode(): Int {
    return Objects.hash(
        id,
        contactId,
        callType,
        isVideoCall,
        startTime,
        durationMillis,
        sipAddress,
        phoneNumber
    )
  }

  fun isVideoCall(): Boolean? {
    return isVideoCall
  }
}
