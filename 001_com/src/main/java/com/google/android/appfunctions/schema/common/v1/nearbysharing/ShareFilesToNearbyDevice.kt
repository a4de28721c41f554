package com.google.android.appfunctions.schema.common.v1.nearbysharing

import com.google.android.appfunctions.AppFunctionContext
import com.google.android.appfunctions.schema.common.AppFunctionSchemaDefinition

/** App function to share files to a nearby device. */
@AppFunctionSchemaDefinition(
    category = "nearby_sharing",
    version = 1,
    name = "shareFilesToNearbyDevice",
)
/**
 * Returns Unit, so success is signalled only by returning normally. Same category and version as
 * FindNearbyDevices, which lets the two be grouped together.
 */
interface ShareFilesToNearbyDevice {
    /**
     * Shares files to a nearby device with the given request parameters.
     *
     * @param appFunctionContext The context for the app function execution.
     * @param shareFilesToNearbyDeviceParams The parameters specifying the nearby device and file
     *   paths to share.
     */
    suspend fun shareFilesToNearbyDevice(
        appFunctionContext: AppFunctionContext,
        shareFilesToNearbyDeviceParams: ShareFilesToNearbyDeviceParams,
    )
}
