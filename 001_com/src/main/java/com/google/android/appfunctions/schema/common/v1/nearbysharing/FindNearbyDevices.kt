package com.google.android.appfunctions.schema.common.v1.nearbysharing

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to find nearby devices for sharing files. */
@AppFunctionSchemaDefinition(
    category = "nearby_sharing",
    version = 1,
    name = "findNearbyDevices",
)
/**
 * The category, version and name in the annotation identify this schema. Changing any of them
 * makes it a different function for callers that look it up by those values.
 */
interface FindNearbyDevices {
    /**
     * Finds and returns a list of nearby devices based on the specified search criteria.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param findNearbyDevicesParams Parameters for finding nearby devices, such as device type
     *   filters.
     * @return A list of [com.google.android.appfunctions.schema.common.v1.nearbysharing.NearbyDevice]
     *   objects representing the devices found.
     */
    suspend fun findNearbyDevices(
        appFunctionContext: AppFunctionContext,
        findNearbyDevicesParams: FindNearbyDevicesParams,
    ): List<NearbyDevice>
}
