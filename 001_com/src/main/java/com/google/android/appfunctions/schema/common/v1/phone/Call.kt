/*
 * Represents a call as an AppSearch document with a required contactId and an optional isVideoCall
 * flag. equals and hashCode use just these two properties, so two Call objects with different
 * namespace or id but the same contact and video flag are equal.
 */
package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Represents a call. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.phone.Call"
)
class Call(
  @Document.Namespace
  private val namespace: String = "",
  @Document.Id
  private val id: String = "",
  @Document.StringProperty(required = true)
  private val contactId: String,
  @Document.BooleanProperty
  private val isVideoCall: Boolean? = null,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is Call) {
      return false
    }
    return contactId == other.contactId && isVideoCall == other.isVideoCall
  }

  fun getContactId(): String {
    return contactId
  }

  fun getId(): String {
    return id
  }

  fun getNamespace(): String {
    return namespace
  }

  override fun hashCode(): Int {
    return Objects.hash(contactId, isVideoCall)
  }

  fun isVideoCall(): Boolean? {
    return isVideoCall
  }
}
