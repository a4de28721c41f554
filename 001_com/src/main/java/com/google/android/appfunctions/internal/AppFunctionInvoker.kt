package com.google.android.appfunctions.internal

import androidx.annotation.RestrictTo
import com.google.android.appfunctions.AppFunctionContext

/**
 * @exclude This is internal only and we use it in the generated code be careful when
 *   modify/remove it.
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
interface AppFunctionInvoker {
  /**
   * Identifiers listed here are the only ones an implementation is expected to accept in
   * unsafeInvoke.
   */
  val supportedFunctionIds: Set<String>
  /**
   * Parameters arrive untyped by name, so the implementation must cast each value itself; a wrong
   * type or missing key fails at runtime rather than compile time.
   */
  suspend fun unsafeInvoke(
    appFunctionContext: AppFunctionContext,
    functionIdentifier: String,
    parameters: Map<String, Any?>
  ): Any?
}
