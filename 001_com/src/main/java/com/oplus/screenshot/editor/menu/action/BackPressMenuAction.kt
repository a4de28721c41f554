/*
 * Decides what a back press does in the editor. With no editor data, or with nothing to undo, it
 * closes the activity at once. If the confirmation dialog is already showing, it only dismisses
 * it. Otherwise it shows a bottom confirmation dialog and stores it in the dialog holder, so the
 * next back press takes the dismiss branch instead of stacking another dialog.
 */
package com.oplus.screenshot.editor.menu.action

import android.app.Activity
import android.content.Context
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.baseres.R
import com.oplus.screenshot.debug.DebugLog
import com.oplus.screenshot.editor.data.ImageEditorInfo
import com.oplus.screenshot.editor.dialog.DialogHolder

/**
 * 后退的时候是`否需`弹`对`话`框
 * 如果上一步没有就直接{@link Activity#finish()}
 * @param activity 当前的页面
 * @param editorData 上下文环境
 * @param dialogHolder 弹框环境 {@link DialogHolder}
 */
class BackPressMenuAction(
    @JvmField val activity: Activity,
    private val editorData: ImageEditorInfo?,
    private val dialogHolder: DialogHolder?,
) : NoteXmlParser() {

    /**
     * 是否弹出二次确认对话框
     */
    override fun onExecute(context: Context, isNormal: Boolean) {
        super.onExecute(context, isNormal)
        val localActivity = activity
        val localEditorData = editorData

        // Without editor data there is no edit history to lose, so the page closes immediately;
        // overridePendingTransition(0, 0) turns off the exit animation.
        if (localEditorData == null) {
            DebugLog.logDebug(getLogTag(), "deleteInner")
            localActivity.finish()
            localActivity.overridePendingTransition(0, 0)
            return
        }

        // 如果正在显示对话框则,将其消除
        if (dialogHolder?.mainDialog?.isShowing == true) {
            DebugLog.logDebug(getLogTag(), "dialog is showing and next dismiss")
            dialogHolder.mainDialog?.dismiss()
            return
        }

        // 如果没有可撤销的步骤则直接退出界面
        if (localEditorData.editRecord.canUndo().not()) {
            DebugLog.logDebug(getLogTag(), "deleteInner")
            localActivity.finish()
            localActivity.overridePendingTransition(0, 0)
            return
        }

        // 能撤销则需要弹窗二次确认
        val dialog = COUIAlertDialogBuilder(
            localActivity,
            com.support.dialog.R.style.COUIAlertDialog_Bottom
        )
            .setBlurBackgroundDrawable(true)
            .setCancelable(true)
            .setTitle(R.string.editor_abandon_edit_title)
            .setMessage(R.string.editor_abandon_edit_sub_title)
            .setNeutralButton(R.string.editor_abandon_edit, BackPressConfirmListener(this))
            .setNegativeButton(R.string.cancel, DismissDialogListener())
            .show()
            .also {
                // Any dialog already held is dismissed before the new one is recorded as
                // mainDialog, so the holder keeps track of a single dialog.
                dialogHolder?.apply {
                    mainDialog?.dismiss()
                    mainDialog = it
                    it.show()
                }
            }

    }

    override fun getLogTag(): String = "BackPressAction"

    override fun isConsumerMode(): Boolean {
        return true
    }
}
