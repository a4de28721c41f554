/*
 * Immutable request naming a schema by category, name and version. Equality and hashing use all
 * three fields, so two requests with the same values compare equal and hash alike.
 */
package com.google.android.appfunctions.schema.agent

import androidx.annotation.RestrictTo
import java.util.Objects

@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
class GetSchemaAppFunctionMetadataRequest(
  val category: String,
  val schemaName: String,
  val schemaVersion: Int,
) {
  override fun equals(other: Any?): Boolean {
    if (this === other) return true
    if (other !is GetSchemaAppFunctionMetadataRequest) return false
    return category == other.category &&
      schemaName == other.schemaName &&
      schemaVersion == other.schemaVersion
  }

  /**
   * Hashes exactly the fields that equals compares, which keeps equal requests consistent as hash
   * keys.
   */
  override fun hashCode(): Int {
    return Objects.hash(category, schemaName, schemaVersion)
  }

  override fun toString(): String {
    return "GetSchemaAppFunctionMetadataRequest(category='$category', schemaName='$schemaName', schemaVersion=$schemaVersion"
  }
}
