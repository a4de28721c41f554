package com.oplus.nearx.cloudconfig.datasource.task

import com.heytap.nearx.tangramconfig.datasource.task.DatabaseHandleCloudTask

/**
 * Supplies the non-null logic step task for a DatabaseHandleCloudTask.
 */
internal class DatabaseHandleLogicLambda(owner: DatabaseHandleCloudTask) : Function0<DatabaseHandleLogicStepTask> {

    // The owner is not kept, so no step task is available to build the logic from.
    override fun invoke(): DatabaseHandleLogicStepTask {
        throw NullPointerException()
    }
}
