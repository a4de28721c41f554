package com.oplus.nearx.cloudconfig.datasource

/**
 * Wraps a DataSourceManager as a no-argument function that returns a nullable DeviceInfo.
 */
internal class DataSourceConfigsLogicLambda(
    owner: DataSourceManager
) : Function0<DeviceInfo?> {

    // The owner is not kept, so the logic can never be resolved.
    override fun invoke(): DeviceInfo? {
        throw NullPointerException()
    }
}
