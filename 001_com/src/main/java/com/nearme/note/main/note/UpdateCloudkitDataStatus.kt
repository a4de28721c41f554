/*
 * Suspend function that asks CloudkitDataStatusHelper to change the data status.
 */
package com.nearme.note.main.note

import com.oplus.cloudkit.util.CloudkitDataStatusHelper

/**
 * cloudkit数据状态更新
 */
internal suspend fun updateCloudkitDataStatus() {
    CloudkitDataStatusHelper.changeDataStatus()
}
