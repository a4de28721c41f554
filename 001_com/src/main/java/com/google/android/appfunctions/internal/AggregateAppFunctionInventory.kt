package com.google.android.appfunctions.internal

/**
 * An [AppFunctionInventory] that aggregates multiple app function inventories.
 *
 * This inventory collects app functions from a list of specific `AppFunctionInventory`
 * instances and combines their respective maps of app function metadata into a
 * single, unified map.
 */
internal class AggregateAppFunctionInventory(
    private val classRegistry: ClassRegistry<AppFunctionInventory>) : AppFunctionInventory {
    /**
     * Built once on first access. Later maps win on duplicate function ids, and reduce throws if
     * no inventories are registered.
     */
    override val functionToMetadataMap by lazy {
       classRegistry.registered.map{ it.functionToMetadataMap}.reduce { sum, element -> sum + element }
    }
}
