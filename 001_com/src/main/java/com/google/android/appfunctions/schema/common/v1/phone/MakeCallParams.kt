/*
 * Carries an outgoing call request as an AppSearch document: a required type, an optional phone
 * number or contact id to call, and three optional flags. shouldRecord is exposed as a public JVM
 * field, while isSpeakerOn and isVideoCall have getter methods. equals and hashCode both read
 * these six properties and skip namespace and id.
 */
package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import java.util.Objects
import kotlin.jvm.JvmField

/** Params for making a call. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.phone.MakeCallParams"
)
class MakeCallParams(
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
  @Document.BooleanProperty
  @JvmField
  val shouldRecord: Boolean? = null,
  @Document.BooleanProperty
  private val isSpeakerOn: Boolean? = null,
  @Document.BooleanProperty
  private val isVideoCall: Boolean? = null,
) {
  /**
   * A null or non-MakeCallParams argument returns false before any field is read; Boolean? flags
   * compare by value, so a null shouldRecord differs from false.
   */
  override fun equals(other: Any?): Boolean {
    if (other !is MakeCallParams) {
      return false
    }
    return type == other.type &&
        phoneNumber == other.phoneNumber &&
        contactId == other.contactId &&
        shouldRecord == other.shouldRecord &&
        isSpeakerOn == other.isSpeakerOn &&
        isVideoCall == other.isVideoCall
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
    return Objects.hash(
        type,
        phoneNumber,
        contactId,
        shouldRecord,
        isSpeakerOn,
        isVideoCall
    )
  }

  fun isSpeakerOn(): Boolean? {
    return isSpeakerOn
  }

  fun isVideoCall(): Boolean? {
    return isVideoCall
  }
}
