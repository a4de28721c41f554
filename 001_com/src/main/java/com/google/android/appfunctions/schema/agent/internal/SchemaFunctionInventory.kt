package com.google.android.appfunctions.schema.agent.internal

import com.google.android.appfunctions.AppFunctionMetadata
import java.util.Objects

/**
 * An inventory that contains a map between schema identification(category, name, version) and the
 * app function metadata of the target agent function.
 */
interface SchemaFunctionInventory {
  class SchemaFunctionKey(val category: String, val schemaName: String, val schemaVersion: Int) {
    override fun equals(other: Any?): Boolean {
      if (this === other) return true
      if (other !is SchemaFunctionKey) return false
      return category == other.category &&
        schemaName == other.schemaName &&
        schemaVersion == other.schemaVersion
    }

    override fun hashCode(): Int {
      return Objects.hash(category, schemaName, schemaVersion)
    }

    override fun toString(): String {
      return "SchemaFunctionKey(category='$category', schemaName='$schemaName', schemaVersion=$schemaVersion"
    }
  }

  val schemaFunctionMap: Map<SchemaFunctionKey, AppFunctionMetadata>
}
