/*
 * Runs when app cloud data arrives: logs the item count, flags owner's app data as loaded, calls
 * notifyCloudDataLoaded, then hands the list on.
 */
package com.oplus.note.cloudcontrol.impl

import android.content.Context
import clouddata.AppCloudDataItem
import com.nearme.note.LogUtils
import kotlin.collections.t_2
import logger.LogHolder

/**
 * 拉取 App 云数据成功回调
 */
internal class FetchAppCloudDataCallback(
    private val owner: CloudControlAgentImpl,
    private val appContext: Context,
    private val listener: ((List<*>) -> Unit)?,
) : (List<AppCloudDataItem>) -> Unit {
    override fun invoke(dataList: List<AppCloudDataItem>) {
        LogUtils.logWithCount("cloud data app result:", dataList.size, LogHolder.log, 3, "CloudControlAgentImpl")
        // Only the app flag is set here; the AI flag is set by the AI success callback, so each
        // load is tracked on its own.
        owner.appCloudDataLoaded = true
        CloudControlAgentImpl.notifyCloudDataLoaded(owner, appContext)
        listener?.invoke(t_2.w2(dataList))
    }
}
