/*
 * Carries the options for accepting a call as an AppSearch document with three optional flags.
 * shouldRecord is a public JVM field with no getter, while the other two flags are read through
 * isSpeakerOn() and isVideoCall(). equals and hashCode use only the three flags, never namespace
 * or id.
 */
package com.google.android.appfunctions.schema.common.v1.phone

import androidx.appsearch.annotation.Document
import java.util.Objects
import kotlin.jvm.JvmField

/** Params for accepting a call. */
@Document(
  name = "com.google.android.appfunctions.schema.common.v1.phone.AcceptCallParams"
)
class AcceptCallParams(
  @Document.Namespace
  private val namespace: String = "",
  @Document.Id
  private val id: String = "",
  @Document.BooleanProperty
  @JvmField
  val shouldRecord: Boolean? = null,
  @Document.BooleanProperty
  private val isSpeakerOn: Boolean? = null,
  @Document.BooleanProperty
  private val isVideoCall: Boolean? = null,
) {
  override fun equals(other: Any?): Boolean {
    if (other !is AcceptCallParams) {
      return false
    }
    // Flags compare as nullable Booleans, so null and false differ: a request with isSpeakerOn
    // null is not equal to one with false.
    return shouldRecord == other.shouldRecord &&
        isSpeakerOn == other.isSpeakerOn &&
        isVideoCall == other.isVideoCall
  }

  fun getId(): String {
    return id
  }

  fun getNamespace(): String {
    return namespace
  }

  override fun hashCode(): Int {
    return Objects.hash(shouldRecord, isSpeakerOn, isVideoCall)
  }

  fun isSpeakerOn(): Boolean? {
    return isSpeakerOn
  }

  fun isVideoCall(): Boolean? {
    return isVideoCall
  }
}
