/*
 * Base bottom-sheet panel for notebook folders, sharing one NoteBookViewModel with its activity.
 * It tracks the shown folder by guid. replacePanelFragment swaps in another panel by hosting it in
 * a new bottom sheet. onShow tints the parent sheet and shows an encrypted-guide dialog, and
 * onDestroy dismisses both and clears every reference and callback.
 */
package com.nearme.note.activity.list

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.viewmodel.CreationExtras
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.nearme.note.activity.notebook.NoteBookViewModel
import com.nearme.note.encrypt.EncryptedHelper
import com.nearme.note.view.NoteCOUIBottomSheetDialogFragment
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo

open class BaseFolderPanelFragment : COUIPanelFragment() {
    companion object {
        private const val TAG = "BaseFolderPanelFragment"
        private const val FRAGMENT_TAG = "new notebook bottom sheet"
    }

    /**
     * activityViewModels returns the host activity's instance, so sibling fragments see the same
     * state.
     */
    val notebookViewModel: NoteBookViewModel by activityViewModels()

    // 关闭面板时回调，调用一次后清空
    var dismissCallback: (() -> Unit)? = null

    /**
     * Created by replacePanelFragment and dismissed in onDestroy.
     */
    var bottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null

    var currentFolder: FolderInfo? = null    // 当前显示的笔记本

    /**
     * Set in onShow so that onDestroy can dismiss it.
     */
    private var encryptedGuideDialog: COUIBottomSheetDialog? = null


    /**
     * The callback is cleared after it runs, so a second call does nothing.
     */
    open fun dismissPanel() {
        dismissCallback?.invoke()
        dismissCallback = null
    }


    /**
     * Empty extras mean that view model factories get nothing from this fragment, such as its
     * arguments.
     */
    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    /**
     * Matches by guid only. A null folder with no current folder gives null == null, which is
     * true.
     */
    open fun isCurrentFolder(folder: FolderInfo?): Boolean {
        return folder?.guid == this.currentFolder?.guid
    }


    override fun onDestroy() {
        super.onDestroy()
        setOutSideViewOnTouchListener(null)
        // Dismiss failures are logged and swallowed, so the references below are still cleared.
        try {
            bottomSheetDialogFragment?.dismiss()
            encryptedGuideDialog?.dismiss(false)
            encryptedGuideDialog = null
        }catch (e: Throwable) {
            NoteLoggers.e(TAG, "onDestroy, dismiss error:$e")
        }
        bottomSheetDialogFragment?.setMainPanelFragment(null)
        this.bottomSheetDialogFragment = null
        dismissCallback = null
    }

    override fun onShow(isShow: Boolean?) {
        super.onShow(isShow)
        // The tint is applied only when the parent is a COUIBottomSheetDialogFragment whose dialog
        // is a COUIBottomSheetDialog.
        val dialog = parentFragment as? COUIBottomSheetDialogFragment
        val dialog1 = dialog?.dialog as? COUIBottomSheetDialog
        dialog1?.let {
            it.setPanelBackgroundTintColor(COUIContextUtil.getAttrColor(context,R.attr.couiColorSurfaceWithCard))
        }
        context?.let {
            encryptedGuideDialog = EncryptedHelper.showEncryptedGuideDialog(it, 0)
        }
    }

    fun replacePanelFragment(panelFragment: COUIPanelFragment) {
        // Does nothing once the fragment is detached from its activity.
        val hostActivity = this.activity ?: return
        val showInMaxHeight = hostActivity.resources.getBoolean(R.bool.notebook_show_max_height)
        try {
            // The earlier sheet is closed first, so this fragment keeps at most one open.
            bottomSheetDialogFragment?.dismiss()
        }catch (e: Throwable) {
            NoteLoggers.e(TAG, "replacePanelFragment, dismiss error:$e")
        }
        bottomSheetDialogFragment = NoteCOUIBottomSheetDialogFragment().apply {
            setMainPanelFragment(panelFragment)
        }
        bottomSheetDialogFragment?.setIsShowInMaxHeight(showInMaxHeight)
        // If the activity is finishing or has no window, the new sheet is kept but not shown.
        if (!hostActivity.isFinishing && hostActivity.window != null) {
            bottomSheetDialogFragment?.show(hostActivity.supportFragmentManager, FRAGMENT_TAG)
        } else {
            NoteLoggers.d(TAG, "activity is finish")
        }
    }

}
