/*
 * Runs on the disk IO executor for one slice made by CaptureScreenHelper.clipLargeItem: it writes
 * the PNG, then either hands the bitmap back to the helper's pool and wakes a waiting getBitmap,
 * or recycles it. onResult lowers the helper's pending-save count.
 */
package com.nearme.note.util

import com.oplus.note.logger.NoteLoggers
import android.graphics.Bitmap
import android.util.Log
import com.nearme.note.util.CaptureScreenHelper.Companion.TAG
import java.lang.ref.WeakReference

internal class ClipItemSaveTask(
    private val helper: CaptureScreenHelper,
    private val itemBitmap: Bitmap,
    private val currentCaptureIndex: Int,
    private val heightRatio: Int,
) : AppExecutors.Task<Int> {
    override fun execute(): Int {
        helper.saveBitmap(itemBitmap, helper.getCaptureFilePath(helper.capturePath, currentCaptureIndex))
        if (itemBitmap.isRecycled) {
            return currentCaptureIndex
        }
        if (helper.enableBitmapPool(heightRatio)) {
            // When resetCaptureFiled has already cleared the pool, the bitmap is neither pooled
            // nor signalled and is left to the garbage collector.
            if (helper.sBitmapPool == null) return currentCaptureIndex
            helper.sBitmapPool?.put(
                itemBitmap.height, WeakReference(itemBitmap)
            )
            helper.signalCacheBitmap()
        } else {
            itemBitmap.recycle()
        }
        return currentCaptureIndex
    }

    override fun onResult(result: Int) {
        helper.sSaveDoneCount.decrementAndGet()
        NoteLoggers.defaultLogger.log(
            Log.DEBUG,
            TAG, "onResult: clip capture finish > " + result
                    + " finished,  Remain num：" + helper.sSaveDoneCount.toString()
        )
    }
}
