/*
 * An AppSearch document describing one AppFunction data type. It holds an id, a namespace, the
 * type code, whether the value is a list or nullable, and an optional document type name. equals,
 * hashCode and toString all cover the same six properties, so equal instances also hash alike.
 */
package com.google.android.appfunctions

import androidx.appsearch.annotation.Document
import java.util.Objects

/**
 * Represents AppFunction data type metadata.
 */
@Document
public class AppFunctionDataTypeMetadata(
  @Document.Id public val id: String,
  @Document.Namespace public val namespace: String,
  @Document.LongProperty public val dataType: Int,
  @Document.BooleanProperty public val isList: Boolean,
  @Document.BooleanProperty public val isNullable: Boolean,
  @Document.StringProperty public val documentType: String? = null
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is AppFunctionDataTypeMetadata) return false
    // Objects.equals treats two null documentType values as equal.
    return Objects.equals(namespace, other.namespace) &&
      Objects.equals(id, other.id) &&
      dataType == other.dataType &&
      Objects.equals(documentType, other.documentType) &&
      isList == other.isList &&
      isNullable == other.isNullable
  }

  /**
   * The fields are listed in a different order from equals, but both use the same six, which keeps
   * the hash consistent with equality.
   */
  override fun hashCode(): Int =
    Objects.hash(namespace, id, dataType, documentType, isList, isNullable)

  override fun toString(): String =
    "AppFunctionDataTypeMetadata(namespace=$namespace, id=$id, dataType=$dataType, " +
      "documentType=$documentType, isList=$isList, isNullable=$isNullable)"
}
