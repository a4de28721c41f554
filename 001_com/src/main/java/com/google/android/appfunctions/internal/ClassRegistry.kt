package com.google.android.appfunctions.internal

import androidx.annotation.RestrictTo

/**
 * An interface for providing access to a collection of registered classes.
 *
 * The framework components (like [AggregateAppFunctionInventory] or [AggregateAppFunctionInvoker])
 * use this interface to reflectively locate and collect the registered implementations of
 * [AppFunctionInventory] and [AppFunctionInvoker].
 */
@RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
internal interface ClassRegistry<T> {
  /**
   * The order of this list matters to callers that combine entries, since later entries can
   * override earlier ones.
   */
  val registered: List<T>
}
