package com.google.android.appfunctions.internal

import androidx.annotation.RestrictTo
import com.google.android.appfunctions.AppFunctionMetadata

/**
 * @exclude This is internal only and we use it in the generated code be careful when
 *   modify/remove it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
interface AppFunctionInventory {
  /**
   * Keys are function references, so lookup depends on reference equality of the same function
   * object the generated inventory registered.
   */
  val functionToMetadataMap: Map<kotlin.Function<Any>, AppFunctionMetadata>
}
