/*
 * Runs when AI cloud data arrives: logs the item count, flags owner's AI data as loaded, calls
 * notifyCloudDataLoaded, then hands the list on.
 */
package com.oplus.note.cloudcontrol.impl

import android.content.Context
import clouddata.AiCloudDataItem
import com.nearme.note.LogUtils
import kotlin.collections.t_2
import logger.LogHolder

/**
 * 拉取 AI 云数据成功回调
 */
internal class FetchAiCloudDataCallback(
    private val owner: CloudControlAgentImpl,
    private val appContext: Context,
    private val listener: ((List<*>) -> Unit)?,
) : (List<AiCloudDataItem>) -> Unit {
    override fun invoke(dataList: List<AiCloudDataItem>) {
        LogUtils.logWithCount("cloud data ai result:", dataList.size, LogHolder.log, 3, "CloudControlAgentImpl")
        owner.aiCloudDataLoaded = true
        CloudControlAgentImpl.notifyCloudDataLoaded(owner, appContext)
        // A null listener is skipped; otherwise it receives dataList after it passes through
        // t_2.w2.
        listener?.invoke(t_2.w2(dataList))
    }
}
