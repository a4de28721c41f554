/*
 * Shows a non-draggable bottom sheet whose content is an EncryptedStatement, set to a mode chosen
 * from the scene code. Its exit and confirm callbacks record a statistics event and mark the guide
 * finished in preferences through EncryptedHelper, so the guide is not offered again. The callback
 * given to setEncryptCallback runs only when the confirmation reports 1. It is read at tap time,
 * so it can be set at any point before the user answers.
 */
package com.nearme.note.encrypt

import com.oplus.note.logger.NoteLoggers
import android.content.Context
import android.util.Log
import android.view.View
import android.view.ViewGroup
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
class EncryptedGuideDialog(
    context: Context,
    styleRes: Int = R.style.DefaultBottomSheetDialog,
    private val scene: Int
) : COUIBottomSheetDialog(context, styleRes) {
    /**
     * Stays null unless setEncryptCallback is called, and in that case the invoke on confirm is
     * skipped.
     */
    private var callback: (() -> Unit)? = null

    init {
        initViewByScene()
        // Outside taps and dragging don't close the sheet, and the drag handle is hidden.
        setCanceledOnTouchOutside(false)
        behavior.setDraggable(false)
        dragableLinearLayout.dragView.visibility = View.INVISIBLE
    }

    private fun initViewByScene() {
        val view = EncryptedStatement(context).apply {
            when (scene) {
                SCENE_ENTER_FOLDER_LIST -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "SCENE_AFTER_CALL_SUMMARY")
                    setMode(0)
                }

                SCENE_CALL_SUMMARY_VIEW -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "SCENE_CALL_SUMMARY_VIEW")
                    setMode(1)
                }

                SCENE_AFTER_CALL_SUMMARY -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "SCENE_AFTER_CALL_SUMMARY")
                    setMode(0)
                }

                else -> {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "invalid scene!")
                }
            }
            setExitCallback {
                dismiss()
                onGuideFinished()
                StatisticsUtils.setEventKnowTheButton(context, KNOW_TAG_TWO)
            }
            setConfirmCallback {
                // 1 means the user chose to set a password
                if (it == 1) {
                    callback?.invoke()
                    StatisticsUtils.setEventSetPasswordForNotebook(context)
                } else {
                    dismiss()
                    StatisticsUtils.setEventKnowTheButton(context, KNOW_TAG_ONE)
                }
                // Runs for both answers, so either choice ends the guide.
                onGuideFinished()
            }
        }
        setContentView(view)
        // Width fills the screen, and the height follows the statement's measured height.
        window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            view.measuredHeight
        )
    }

    private fun onGuideFinished() {
        with(EncryptedHelper) {
            context.setEncryptedGuideFinish()
        }
    }

    fun setEncryptCallback(callback: (() -> Unit)?) {
        this.callback = callback
    }

    companion object {
        private const val TAG = "EncryptedGuideDialog"
        private const val KNOW_TAG_ONE = "1"
        private const val KNOW_TAG_TWO = "2"
    }
}
