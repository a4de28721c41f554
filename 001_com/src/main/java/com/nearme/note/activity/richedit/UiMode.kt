/*
 * Holds the detail screen's current display mode as LiveData, one of three constants, and moves
 * between them through the enter methods. Each enter method checks the current value, writes the
 * new one, mirrors it into the shared view model's edit and overlay flags, and only then calls
 * uiModeCallback, so the flags are already updated when the callback runs. Writing value calls
 * LiveData.setValue, so the enter methods must run on the main thread.
 */
package com.nearme.note.activity.richedit

import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.nearme.note.MyApplication
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.util.StatisticsHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.richtext.editor.RichEditor

class UiMode : MutableLiveData<Int>() {

    companion object {
        private const val TAG = "UiMode"

        /**
         * 浏览模式
         */
        const val ViewMode = 1

        /**
         * 浮窗模式 (浏览)
         */
        const val OverlayMode = 2

        /**
         * 编辑模式
         */
        const val EditMode = 3
    }

    /**
     * UI模式切换
     */
    var uiModeCallback: ((mode: Int, isCorrect: Boolean?, origin: Boolean?) -> Unit)? = null

    /**
     * A null value, before any mode has been entered, makes all three checks false.
     */
    val isEditMode: Boolean
        get() {
            return this.value?.let {
                it == EditMode
            } ?: kotlin.run { false }
        }

    val isOverlayMode: Boolean
        get() {
            return this.value?.let {
                it == OverlayMode
            } ?: kotlin.run { false }
        }

    val isViewMode: Boolean
        get() {
            return this.value?.let {
                it == ViewMode
            } ?: kotlin.run { false }
        }


    /**
     * When this is null, mode changes still happen, but no shared flags are updated.
     */
    var sharedViewModel: ActivitySharedViewModel? = null
    var isMultiWindow: Boolean = false
    var isAutoSavedPaintVersion = false


    /**
     * 进入编辑模式
     * [uiModeCallback]默认值为false
     */
    fun enterEditMode(isToolbar:Boolean = true, richEditor: RichEditor?, force: Boolean = false, reason: String = "") {
        // 工具栏处于模式 4、7、8 时也允许进入编辑模式
        if (force || isViewMode || isOverlayMode || value == null
            || (richEditor?.mToolbar?.uiMode?.state == 4)
            || (richEditor?.mToolbar?.uiMode?.state == 7)
            || (richEditor?.mToolbar?.uiMode?.state == 8)) {
            // Re-entering edit mode while already in it is skipped unless force is set or the
            // toolbar state allows it, so no duplicate callback fires.
            NoteLoggers.getUntitledLogger().h(Log.DEBUG, TAG, "enterEditMode[$reason]")
            StatisticsHelper.setFunctionUseDurEnd(MyApplication.getAppContext(), "1")
            value = EditMode
            sharedViewModel?.isDetailEditMode?.value = true
            sharedViewModel?.isDetailOverlayMode?.value = false
            uiModeCallback?.invoke(EditMode, false, isToolbar)
        }
    }

    /**
     * 进入浮窗模式
     * [uiModeCallback]默认值为true
     */
    fun enterOverlayMode() {
        // Unlike the other two, entering overlay mode has no force flag, so a repeated call while
        // already in overlay mode does nothing.
        if (isViewMode || isEditMode || value == null) {
            Log.i(TAG, "enterOverlayMode")
            StatisticsHelper.setFunctionUseDurStart("1")
            value = OverlayMode
            sharedViewModel?.isDetailEditMode?.value = false
            sharedViewModel?.isDetailOverlayMode?.value = true
            uiModeCallback?.invoke(OverlayMode, false, true)
            // This is reset only on overlay entry; the other enter methods leave it as it is.
            isAutoSavedPaintVersion = false
        }
    }

    /**
     * 进入阅读模式
     * [uiModeCallback]默认值为true
     */
    fun enterViewMode(force: Boolean = false, isCorrect: Boolean? = false) {
        // force lets view mode be re-entered, and the callback run again, even when view mode is
        // already current.
        if (isEditMode || isOverlayMode || value == null || force) {
            Log.i(TAG, "enterViewMode")
            StatisticsHelper.setFunctionUseDurEnd(MyApplication.getAppContext(), "1")
            value = ViewMode
            sharedViewModel?.isDetailEditMode?.value = false
            sharedViewModel?.isDetailOverlayMode?.value = false
            uiModeCallback?.invoke(ViewMode, isCorrect, true)
        }
    }

}
