/*
 * Takes the JSON string returned for a table capture and, as a suspend extension, runs on the
 * fragment's coroutine. The decoded bitmap is passed to the capture helper before any share screen
 * opens, and both share screens receive the same table flag and share parameters.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.content.Intent
import android.graphics.Bitmap
import android.util.Log
import com.nearme.note.activity.edit.SaveImageAndShare
import com.nearme.note.activity.edit.ShareImageHorizontalScrollActivity
import com.nearme.note.util.BitmapUtil
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import org.json.JSONObject

/**
 * 将表格生成图片后直接走分享流程。
 *
 * 流程：解析表格截图 Base64 -> 兼容 data:image/webp;base64 前缀并转换成 Bitmap
 * -> 保存截图 -> 按截图宽度与屏幕宽度决定走横滑分享页还是普通分享页。
 * 处理完成后无论成功失败都会关闭 runner。
 */
suspend fun WVNoteViewEditFragmentCoverPaint.shareTableToPicture(result: String) {
    try {
        val jsonObject = JSONObject(result)
        var base64 = jsonObject.optString("data")
        // 兼容有前缀和无前缀的base64数据
        val prefix = "data:image/webp;base64,"
        // A missing width reads as 0, which picks the normal share page on any screen wider than
        // the 24dp margin.
        var screenShotWidth = jsonObject.optInt("width")
        if (base64.startsWith(prefix)) {
            base64 = base64.substring(prefix.length)
        }
        val bitmap: Bitmap? = BitmapUtil.base64ToBitmap(base64)
        if (bitmap == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragmentCoverPaint", "doShareTableToPicture bitmap is null")
            // The early return skips the dismiss at the end, so the runner is closed here.
            runner?.dismiss()
            return
        }
        wvCaptureScreenHelper.saveTableScreenShotBitmap(bitmap)
        val screenWidth = UiHelper.getScreenWidthDirectly(requireContext())
        val dimensionPixelSize = requireContext().resources.getDimensionPixelSize(R.dimen.dp_24)
        // 增加24dp留白对比
        val mayUseHorizontalScrollActivity = screenShotWidth > screenWidth - dimensionPixelSize
        NoteLoggers.untitledLogger.log(
            3,
            "WVNoteViewEditFragmentCoverPaint",
            "doShareTableToPicture screenWidth=$screenWidth padding=$dimensionPixelSize picWidth=$screenShotWidth picWidthMoreThanScreen=$mayUseHorizontalScrollActivity"
        )
        val intent = if (mayUseHorizontalScrollActivity) {
            Intent(requireContext(), ShareImageHorizontalScrollActivity::class.java)
        } else {
            Intent(requireContext(), SaveImageAndShare::class.java)
        }
        intent.putExtra("key_share_table", true)
        putIntentParaForShare(intent, 1, null)
        if (mayUseHorizontalScrollActivity) {
            // Only the horizontal scroll page gets the capture width as its background width.
            intent.putExtra("key_background_width", screenShotWidth)
        }
        startActivityForResult(intent, 6)
    } catch (e: Throwable) {
        NoteLoggers.untitledLogger.e("WVNoteViewEditFragmentCoverPaint", "doShareTableToPicture error=${e.message}")
    }
    // 生成后都移除
    runner?.dismiss()
}
