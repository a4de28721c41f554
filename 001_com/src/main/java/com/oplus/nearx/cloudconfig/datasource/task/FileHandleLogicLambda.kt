package com.oplus.nearx.cloudconfig.datasource.task

import com.heytap.nearx.tangramconfig.datasource.task.FileHandleCloudTask

/**
 * Supplies the non-null logic step task for a FileHandleCloudTask.
 */
internal class FileHandleLogicLambda(owner: FileHandleCloudTask) : Function0<FileHandleLogicStepTask> {

    // The owner is not kept, so no step task is available to build the logic from.
    override fun invoke(): FileHandleLogicStepTask {
        throw NullPointerException()
    }
}
