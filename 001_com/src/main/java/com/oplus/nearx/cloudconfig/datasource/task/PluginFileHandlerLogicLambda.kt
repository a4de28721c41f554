package com.oplus.nearx.cloudconfig.datasource.task

/**
 * Supplies the non-null logic step task for a PluginFileHandlerCloudTask.
 */
internal class PluginFileHandlerLogicLambda(owner: PluginFileHandlerCloudTask) : Function0<PluginFileHandlerLogicStepTask> {

    // The owner is not kept, so no step task is available to build the logic from.
    override fun invoke(): PluginFileHandlerLogicStepTask {
        throw NullPointerException()
    }
}
