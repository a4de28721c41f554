package com.oplus.nearx.cloudconfig.datasource.task

import com.oplus.nearx.cloudconfig.bean.CloudConfigItem

/**
 * Supplies the CloudConfigItem for a FileHandleCloudTask, and the result type is non-null.
 */
internal class FileHandleConfigItemLambda(owner: FileHandleCloudTask) : Function0<CloudConfigItem> {

    // The owner is not kept, so the config item cannot be resolved.
    override fun invoke(): CloudConfigItem {
        throw NullPointerException()
    }
}
