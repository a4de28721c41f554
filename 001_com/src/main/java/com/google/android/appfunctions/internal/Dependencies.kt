package com.google.android.appfunctions.internal

import com.google.android.appfunctions.internal.utils.KClassUtil

/** Holds dependencies used by other classes in the AppFunctions API. */
internal class Dependencies {
    /** Accesses the aggregated [AppFunctionInventory] instance. */
    internal val aggregateAppFunctionInventory: AggregateAppFunctionInventory by lazy { AggregateAppFunctionInventory(
        appFunctionInventoryRegistry
    ) }

    /** Accesses the aggregated [AppFunctionInvoker] instance. */
    internal val aggregateAppFunctionInvoker: AggregateAppFunctionInvoker by lazy { AggregateAppFunctionInvoker(
        appFunctionInvokerRegistry
    ) }

    /**
     * Looked up lazily by class-name suffix, so the search cost is paid only when an aggregate is
     * first used.
     */
    private val appFunctionInventoryRegistry: ClassRegistry<AppFunctionInventory> by lazy { KClassUtil.findImpl(
        ClassRegistry::class.java, "_AppFunctionInventory"
    ) as ClassRegistry<AppFunctionInventory> }
    private val appFunctionInvokerRegistry: ClassRegistry<AppFunctionInvoker> by lazy { KClassUtil.findImpl(
        ClassRegistry::class.java, "_AppFunctionInvoker"
    ) as ClassRegistry<AppFunctionInvoker>
  }
    companion object {
        /**
         * Volatile so that a thread skipping the lock sees a fully constructed instance.
         */
        @Volatile
        private var instance: Dependencies? = null

        /**
         * Returns the singleton instance of [Dependencies].
         *
         * This method uses a double-checked locking (DCL) pattern for thread safety.
         */
        fun getInstance(): Dependencies = instance?: synchronized(this) {
            // Checked again inside the lock because another thread may have created the instance
            // while this one waited.
            instance ?: Dependencies().also { instance = it }
        }
    }
}
