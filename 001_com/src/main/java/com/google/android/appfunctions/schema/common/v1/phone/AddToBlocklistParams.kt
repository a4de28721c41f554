/*
 * Holds a request to block a number or a contact as an AppSearch document. type is required, while
 * phoneNumber and contactId default to null, and nothing in this class requires either to be set.
 * equals and hashCode cover type, phoneNumber and contactId and leave out namespace and id, so
 * hash-based sets treat requests that differ only in those keys as duplicates.
 */
package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import java.util.Objects

/** Params for adding a contact or phone number to the blocklist. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.phone.AddToBlocklistParams"
)
class AddToBlocklistParams(
  @Document.Namespace
  private val namespace: String = "",
  @Document.Id
  private val id: String = "",
  @Document.StringProperty(required = true)
  private val type: String,
  @Document.StringProperty
  private val phoneNumber: String? = null,
  @Document.StringProperty
  private val contactId: String? = null,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is AddToBlocklistParams) {
      return false
    }
    return type == other.type &&
        phoneNumber == other.phoneNumber &&
        contactId == other.contactId
  }

  fun getContactId(): String? {
    return contactId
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

  fun getType(): String {
    return type
  }

  override fun hashCode(): Int {
    return Objects.hash(type, phoneNumber, contactId)
  }
}
