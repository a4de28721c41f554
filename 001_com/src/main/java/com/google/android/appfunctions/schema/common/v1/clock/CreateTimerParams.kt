package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import java.util.Objects

/** The parameters for the CreateTimer API. */
@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.CreateTimerParams")
public class CreateTimerParams
constructor(
  @Document.Namespace
  public val namespace: String = "",
  @Document.Id
  public val id: String = "",
  /** The user's label for the timer. */
  @Document.StringProperty
  public val label: String? = null,
  /** The original duration in milliseconds for the timer. */
  @Document.LongProperty(required = true)
  public val originalDurationMillis: Long,
  /** Timer state. Refer to timerState field in timer schema for description. */
  @Document.StringProperty
  public val timerState: String? = null,
  /** ID to identify the timer instance in the external application. */
  @Document.StringProperty
  public val externalId: String? = null
) {

  override fun equals(other: Any?): Boolean {
    if (other !is CreateTimerParams) {
      return false
    }
    // Namespace and id are ignored; originalDurationMillis is a primitive Long, so it is compared
    // by value.
    return label == other.label && originalDurationMillis == other.originalDurationMillis &&
      timerState == other.timerState && externalId == other.externalId
  }

  override fun hashCode(): Int {
    // Hashes the same fields equals compares, so equal timer requests share a hash code.
    return Objects.hash(label, originalDurationMillis, timerState, externalId)
  }
}
