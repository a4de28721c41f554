package com.oplus.nearx.cloudconfig.datasource.task

import com.heytap.nearx.tangramconfig.datasource.task.LocalSourceCloudTask

/**
 * Supplies the non-null logic step task for a LocalSourceCloudTask.
 */
internal class LocalSourceLogicLambda(owner: LocalSourceCloudTask) : Function0<LocalSourceLogicStepTask> {

    // The owner is not kept, so no step task is available to build the logic from.
    override fun invoke(): LocalSourceLogicStepTask {
        throw NullPointerException()
    }
}
