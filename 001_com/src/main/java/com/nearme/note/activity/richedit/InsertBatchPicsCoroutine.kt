/*
 * Inserts the image URI of each clip item into the edit fragment one by one. It switches to the
 * main thread only to open a loading dialog when there are more than ten items. On each normal
 * exit it decrements the shared insertFinishAtomicInteger once, so pending batches can be counted.
 */
package com.nearme.note.activity.richedit

import android.content.ClipData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class InsertBatchPicsCoroutine(
    private val clipData: ClipData?,
    private val fragment: NoteViewEditFragment,
    private val pos: Int,
    private val flag: Boolean,
    private val callback: () -> Unit
) {

    suspend fun run() {
        if (null == clipData) {
            fragment.showBubbleTipIfNeed(true)
            fragment.insertBatchImageUtils.insertFinishAtomicInteger.decrementAndGet()
            return
        }
        if (clipData.itemCount > 10) { // 如果超过10张图片，显示一个加载对话框
            withContext(Dispatchers.Main) {
                ShowBatchDialogCoroutine(fragment).run()
            }
        }
        val itemCount = clipData.itemCount
        for (itemPos in 0 until itemCount) {
            val fileUri = clipData.getItemAt(itemPos)?.uri
            // Only the last item, or an item reached after cancellation, is inserted with the
            // final flag true. With 3 items, positions 0 and 1 pass false and position 2 passes
            // true.
            if (itemPos == (itemCount - 1) ||
                fragment.insertBatchImageUtils.isBitchImageProcessCancel.get()) { // 如果是最后一张或者点击了取消按钮
                fragment.doInsertBatchPic(pos, fileUri, flag, callback, true)
                // 如果取消了
                if (fragment.insertBatchImageUtils.isBitchImageProcessCancel.get()) {
                    fragment.insertBatchImageUtils.insertFinishAtomicInteger.decrementAndGet()
                    // A cancelled batch returns here, skipping the dialog dismissal and the bubble
                    // tip below.
                    return
                }
            } else {
                fragment.doInsertBatchPic(pos, fileUri, flag, callback, false)
            }
        }
        fragment.insertBatchImageUtils.dismissBitchImageDialogIfNeed(itemCount)
        fragment.showBubbleTipIfNeed(true)
        fragment.insertBatchImageUtils.insertFinishAtomicInteger.decrementAndGet()
    }
}
