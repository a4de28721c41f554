/*
 * Decides from the fetched cloud data whether to show the operation guide, and if so publishes it
 * to the guide state. The first dataList entry must be inside its time window and not ignored
 * within 30 days. Each rejection reports false, but a null jumpInEditManager or guideState returns
 * without calling showCallback.
 */
package com.oplus.cloudkit.view

import android.util.Log
import com.nearme.note.util.OperationSPUtil
import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.TimeUnit
import kotlin.math.abs

private const val TAG = "SyncGuideManagerWrapper"

internal fun SyncGuideManagerWrapper.showOperationGuide(showCallback: ((Boolean) -> Unit)?) {
    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handle showOperationGuideView")
    val cloudConfig = cloudOperationData
    if (cloudConfig == null) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "handle showOperationGuideView return cloudConfig is null")
        showCallback?.invoke(false)
        return
    }
    val jumpInEditManager = this.jumpInEditManager ?: return
    val guideState = jumpInEditManager.guideState ?: return
    val guides = cloudConfig.dataList
    if (guides == null) {
        showCallback?.invoke(false)
        return
    }
    val cloudData = guides.firstOrNull()
    if (cloudData == null) {
        showCallback?.invoke(false)
        return
    }
    val current = System.currentTimeMillis()
    val start = cloudData.startTime
    // With start 1000 and end 5000, a current time of 6000 or 500 rejects, while times equal to
    // either bound still pass.
    if (current > cloudData.endTime || start > current) {
        showCallback?.invoke(false)
        return
    }
    // 判断本地时间是否在30天以内
    val onceIgnore = OperationSPUtil.isIgnoreAction(cloudData.remindConfigId)
    // 防止用户篡改本地时间，这里取差值的绝对值，无论当前时间在ignore时间之前还是之后，都强制30天
    val inThirtyDays = (abs(current - OperationSPUtil.getIgnoreActionTime(cloudData.remindConfigId)))
        .compareTo(TimeUnit.DAYS.toMillis(30)) <= 0
    NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudKitCardController", "onceIgnore:$onceIgnore,inThirtyDays:$inThirtyDays")
    // Both flags must hold to suppress the guide: an ignore recorded 31 days away in either
    // direction no longer blocks it.
    if (onceIgnore && inThirtyDays) {
        showCallback?.invoke(false)
        return
    }
    val dataEqual = cloudConfig.isSame(guideState.cloudData)
    // 6 表示运营引导
    val showResource = guideState.liveData?.value == 6
    // Posting only when the data differs or the live value is not already 6 avoids re-emitting the
    // same guide; true is reported either way.
    if (!dataEqual || !showResource) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CloudKitCardController", "real show operation data")
        guideState.cloudData = cloudConfig
        guideState.liveData?.postValue(6)
    }
    showCallback?.invoke(true)
}
