package com.oplus.nearx.cloudconfig.datasource.task

/**
 * Supplies the non-null logic step task for a NetSourceDownCloudTask.
 */
internal class NetSourceDownLogicLambda(owner: NetSourceDownCloudTask) : Function0<NetSourceDownLogicStepTask> {

    // The owner is not kept, so no step task is available to build the logic from.
    override fun invoke(): NetSourceDownLogicStepTask {
        throw NullPointerException()
    }
}
