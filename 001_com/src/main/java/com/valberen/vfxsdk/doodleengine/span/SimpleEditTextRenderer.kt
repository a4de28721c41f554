/*
 * Turns a spanned edit view's visible text into an ARGB_8888 bitmap, either through a callback or
 * by a direct synchronous call. Both paths first save the cursor, selection and focus into a
 * CaptureState, then hide the cursor, collapse the selection and drop focus so that only the text
 * is drawn. After drawing, they put the saved state back. The async path hops between the main and
 * IO dispatchers for these steps and reports null to the callback on any exception.
 */
package com.valberen.vfxsdk.doodleengine.span

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PorterDuff
import com.valberen.vfxsdk.logger.AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * EditText 渲染器
 * 简化版本，只提供基本的文本转 Bitmap 功能
 */
object SimpleEditTextRenderer {

    private const val TAG = "SimpleEditTextRenderer"

    /**
     * 捕获状态，用于保存和恢复 EditText 的状态
     */
    data class CaptureState(
        val cursorVisible: Boolean,
        val selectionStart: Int,
        val selectionEnd: Int,
        val hadFocus: Boolean
    )

    /**
     * 将 EditText 渲染为 Bitmap
     *
     * @param editText 要渲染的 OplusSpannedEditView
     * @param callback 结果回调
     */
    fun renderToBitmap(
        editText: OplusSpannedEditView,
        callback: (Bitmap?) -> Unit
    ) {
        /**
         * The outer coroutine runs on the main dispatcher, so the callback is always invoked on
         * the main thread. That holds both for the bitmap and for the null sent after an
         * exception.
         */
        CoroutineScope(Dispatchers.Main).launch {
            try {
                val bitmap = withContext(Dispatchers.IO) {
                    captureScreenshot(editText)
                }
                callback(bitmap)
            } catch (e: Exception) {
                AppLogger.PAINT.d(TAG, "renderToBitmap: ${e.message}")
                callback(null)
            }
        }
    }

    /**
     * 直接渲染 Bitmap（同步）
     * 先退出编辑模式，渲染后再进入编辑模式
     */
    fun renderToBitmapSync(editText: OplusSpannedEditView): Bitmap? {
        // Cursor, selection, focus and drawing are all handled inline, so this must be called from
        // the UI thread, as Android view calls require. Any exception thrown here gives null.
        return try {
            // 1. 保存当前状态并退出编辑模式
            val state = prepareForCapture(editText)

            // 2. 渲染 Bitmap
            val bitmap = captureBitmapSync(editText)

            // 3. 恢复到编辑模式
            restoreState(editText, state)

            bitmap
        } catch (e: Exception) {
            null
        }
    }

    /**
     * 捕获当前状态，然后进入不可编辑状态以捕获纯文字
     */
    private suspend fun captureScreenshot(editText: OplusSpannedEditView): Bitmap? {
        // 在主线程准备状态
        val state = withContext(Dispatchers.Main) {
            // The state is read before anything is changed, so restoreState later gets the user's
            // original values rather than the hidden-cursor ones.
            prepareForCapture(editText)
        }

        // 捕获 Bitmap
        val bitmap = withContext(Dispatchers.IO) {
            captureBitmap(editText)
        }

        // 恢复到编辑状态
        withContext(Dispatchers.Main) {
            restoreState(editText, state)
        }

        return bitmap
    }

    /**
     * 准备捕获状态：进入不可编辑状态并隐藏光标
     */
    private fun prepareForCapture(editText: OplusSpannedEditView): CaptureState {
        // For example, with the cursor shown, selection 3..7 and focus held, the state stores
        // (true, 3, 7, true). The view is then set to a hidden cursor, selection 0..0 and no
        // focus, so no caret or highlight appears in the bitmap.
        val state = CaptureState(
            cursorVisible = editText.isCursorVisible,
            selectionStart = editText.selectionStart,
            selectionEnd = editText.selectionEnd,
            hadFocus = editText.hasFocus()
        )

        // 进入不可编辑状态，隐藏光标
        editText.isCursorVisible = false
        editText.setSelection(0, 0)
        if (state.hadFocus) {
            editText.clearFocus()
        }

        return state
    }

    /**
     * 恢复编辑状态
     */
    private fun restoreState(editText: OplusSpannedEditView, state: CaptureState) {
        // 恢复光标状态
        editText.isCursorVisible = state.cursorVisible

        // 恢复焦点和选择位置
        try {
            // Android reports -1 when there is no selection, so only non-negative positions are
            // restored.
            if (state.selectionStart >= 0 && state.selectionEnd >= 0
                && state.selectionStart != -1 && state.selectionEnd != -1
            ) {
                val text = editText.text
                // 选择范围超出文本长度时直接返回，不再恢复焦点
                if (text != null && state.selectionEnd > text.length) {
                    return
                }
                editText.setSelection(state.selectionStart, state.selectionEnd)
            }
        } catch (e: Exception) {
            // 忽略选择位置恢复失败
        }

        if (state.hadFocus) {
            // The focus request is posted to the view's queue, so it runs after the current UI
            // work rather than inside this call.
            editText.post {
                editText.requestFocus()
            }
        }
    }

    /**
     * 捕获 Bitmap（绘制在主线程异步进行）
     */
    private fun captureBitmap(editText: OplusSpannedEditView): Bitmap? {
        val width = editText.width
        val height = editText.height

        // A view that is not laid out has a width or height of 0, and no bitmap can be made at
        // that size, so null is returned.
        if (width <= 0 || height <= 0) return null

        return try {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // 清除画布
            canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

            // 在主线程绘制
            CoroutineScope(Dispatchers.Main).launch {
                editText.draw(canvas)
            }

            bitmap
        } catch (e: Exception) {
            AppLogger.PAINT.d(TAG, "captureBitmap: ${e.message}")
            null
        }
    }

    /**
     * 捕获 Bitmap（同步方法）
     */
    private fun captureBitmapSync(editText: OplusSpannedEditView): Bitmap? {
        val width = editText.width
        val height = editText.height

        // Same size guard as the async capture: a zero or negative dimension gives null before any
        // allocation.
        if (width <= 0 || height <= 0) return null

        return try {
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)

            // 清除画布
            canvas.drawColor(android.graphics.Color.TRANSPARENT, PorterDuff.Mode.CLEAR)

            // 直接绘制（同步）
            editText.draw(canvas)

            bitmap
        } catch (e: Exception) {
            AppLogger.PAINT.d(TAG, "captureBitmap: ${e.message}")
            null
        }
    }
}
