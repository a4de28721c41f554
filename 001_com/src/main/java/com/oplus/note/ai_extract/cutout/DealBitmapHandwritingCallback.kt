/*
 * Handles the callbacks of a handwriting document image matting request and feeds their outcome
 * back into CutoutActivity. A result or an online error sets the shared finished flag and cancels
 * the activity's matteJob. A non-empty result then goes to handleResult with path. Grants on uri
 * and uriList are revoked after a result with data or after an online error. An empty result or an
 * online error ends on the main thread by hiding loading, showing a message and resetting the
 * cutout state.
 */
package com.oplus.note.ai_extract.cutout

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.nearme.note.util.NetworkUtils
import com.oplus.aiunit.handwritten.callback.DocImageMattingCallback
import com.oplus.aiunit.handwritten.data.DocImageMattingRspData
import com.oplus.aiunit.handwritten.data.ProcessRspData
import com.oplus.note.baseres.R
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 回调处理类
 */
class DealBitmapHandwritingCallback(
    private val activity: CutoutActivity,
    private val finished: Ref.BooleanRef,
    private val path: String,
    private val uri: Uri,
    private val uriList: List<Uri>
) : DocImageMattingCallback {
    /**
     * Only logs progress and changes no state, so it may be called any number of times.
     */
    override fun onProcess(data: ProcessRspData?) {
        NoteLoggers.untitledLogger
            .debug("CutoutActivity","Handwriting matting onProcess: ${data?.type} - ${data?.msg}")
    }

    override fun onResult(data: DocImageMattingRspData?) {
        // Together with startTimeMs, set on the activity, this gives the request-to-result time
        // that is logged below.
        activity.endTimeMs = System.currentTimeMillis()
        val duration = activity.endTimeMs - activity.startTimeMs
        NoteLoggers.untitledLogger.apply {
            d("CutoutActivity","=== 耗时统计 === 数据返回时间: ${activity.endTimeMs}")
            d("CutoutActivity","=== 耗时统计 === 请求到数据返回耗时: ${duration}ms")
        }.d("CutoutActivity","Handwriting matting onResult: $data")
        // The flag and cancel happen before the data is checked, so the empty case and the filled
        // case both mark the request as finished.
        finished.element = true
        activity.matteJob?.cancel()
        // A null result, null backUris and an empty backUris all count as no subject found, and
        // this path returns without revoking any URI grants.
        if (data == null || data.backUris.isNullOrEmpty()) {
            NoteLoggers.untitledLogger
                .debug("CutoutActivity","Handwriting matting result is null or empty")
            activity.lifecycleScope.launch {
                withContext(Dispatchers.Main) {
                    activity.hideLoading()
                    Toast.makeText(activity, R.string.ai_subject_not_identified, Toast.LENGTH_SHORT)
                        .show()
                    activity.resetCutoutState()
                }
            }
            return
        }
        // handleResult runs before the grants are revoked.
        activity.handleResult(data, path)
        // A failure in revocation is logged and swallowed, so it never undoes the result already
        // handled.
        runCatching {
            activity.revokeUriPermission("com.oplus.aiunit", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            // Each listed URI loses both read and write for com.oplus.aiunit, and read for this
            // app's own package.
            for (uriItem in uriList) {
                activity.revokeUriPermission("com.oplus.aiunit", uriItem, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.revokeUriPermission(activity.packageName, uriItem, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            NoteLoggers.untitledLogger.debug("CutoutActivity","所有URI权限撤销成功")
        }.onFailure {
                e -> NoteLoggers.untitledLogger.errorWithThrowable("CutoutActivity","URI权限撤销失败",e)
        }
    }

    override fun onError(errorCode: Int, errorMsg: String?, detail: String?) {
        NoteLoggers.untitledLogger
            .error("CutoutActivity","Handwriting matting onError: $errorCode - $errorMsg - $detail")
        // Offline errors return early without setting finished, cancelling matteJob or revoking
        // grants, and leave the rest to dealBitmapHandwriting1218OnError1.
        if (!NetworkUtils.isNetworkConnected(activity)) {
            activity.lifecycleScope.launch {
                dealBitmapHandwriting1218OnError1(activity)
            }
            return
        }
        finished.element = true
        activity.matteJob?.cancel()
        runCatching {
            activity.revokeUriPermission("com.oplus.aiunit", uri, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            for (uriItem in uriList) {
                activity.revokeUriPermission("com.oplus.aiunit", uriItem, Intent.FLAG_GRANT_WRITE_URI_PERMISSION or Intent.FLAG_GRANT_READ_URI_PERMISSION)
                activity.revokeUriPermission(activity.packageName, uriItem, Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }
            NoteLoggers.untitledLogger.debug("CutoutActivity","所有URI权限撤销成功")
        }.onFailure { e ->
                NoteLoggers.untitledLogger.errorWithThrowable("CutoutActivity","URI权限撤销失败", e)
        }
        // The error code and message are passed on so the handler can choose what to show.
        activity.lifecycleScope.launch {
            withContext(Dispatchers.Main) {
                dealBitmapHandwriting1218OnError41(activity, errorCode, errorMsg)
            }
        }
    }
}
