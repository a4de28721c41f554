/*
 * A base fragment that hosts one folder bottom sheet at a time under a fixed tag. The show methods
 * dismiss the current sheet, wrap the panel in a new NoteCOUIBottomSheetDialogFragment and show it
 * on the activity's fragment manager. resetFolderListDialog dismisses and forgets the sheet, and
 * it runs on destroy and from the panel dismiss callback. After recreation, the sheet is found
 * again by its tag and its folder panels are given the dismiss callback again.
 */
package com.nearme.note.main

import com.oplus.note.logger.NoteLoggers
import android.os.Bundle
import androidx.lifecycle.viewmodel.CreationExtras
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.nearme.note.activity.list.BaseFolderPanelFragment
import com.nearme.note.activity.list.ChooseFolderPanelFragment
import com.nearme.note.view.NoteCOUIBottomSheetDialogFragment
import com.ixlalor.note.R
open class FolderPanelHostFragment : BaseFragment() {

    companion object {
        private const val TAG = "FolderPanelHostFragment"

        private const val DIALOG_FRAGMENT_TAG = "bottom sheet"
    }

    override val defaultViewModelCreationExtras
        get() = CreationExtras.Empty

    var bottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null

    /**
     * Because this is lazy, every panel given this property receives the same lambda instance.
     */
    val dismissCallBack: () -> Unit by lazy {
        folderPanelDismissCallback()
    }

    open fun otherFolderPanelDismissCallback() {}

    override fun onDestroy() {
        super.onDestroy()
        resetFolderListDialog()
    }

    /**
     * A non-null bundle means recreation, and only then can an old sheet still exist in the
     * fragment manager.
     */
    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        if (savedInstanceState != null) {
            restoreBottomSheetDialogFragment()
        }
    }

    private fun restoreBottomSheetDialogFragment() {
        // This field is not kept across recreation, so it is recovered by tag from the activity's
        // fragment manager.
        if (bottomSheetDialogFragment == null) {
            bottomSheetDialogFragment = (activity?.supportFragmentManager?.findFragmentByTag(DIALOG_FRAGMENT_TAG))
                as? COUIBottomSheetDialogFragment
        }
        bottomSheetDialogFragment?.let { dialogFragment ->
            dialogFragment.childFragmentManager?.fragments?.run {
                // Restored panels have no dismiss callback, so it is reattached here, and
                // ChooseFolderPanelFragment also goes through the subclass hook.
                filterIsInstance<BaseFolderPanelFragment>().forEach {
                    it.dismissCallback = dismissCallBack
                    if (it is ChooseFolderPanelFragment) {
                        handleChooseFolderPanel(it)
                    }
                }
            }
        }
    }

    fun resetFolderListDialog() {
        // A failed dismiss is only logged, and the panel and field are cleared either way.
        kotlin.runCatching {
            bottomSheetDialogFragment?.dismiss()
        }.onFailure {
            NoteLoggers.untitledLogger.error(TAG, "dismiss error:${it.message}")
        }
        bottomSheetDialogFragment?.setMainPanelFragment(null)
        bottomSheetDialogFragment = null
    }

    /**
     * The reset is posted to the view's queue so it runs after the current dismissal. If the view
     * is null, no reset happens, but the subclass hook still runs.
     */
    private fun folderPanelDismissCallback() = {
        view?.post { resetFolderListDialog() }
        otherFolderPanelDismissCallback()
    }

    open fun handleChooseFolderPanel(
        chooseFolderPanelFragment: ChooseFolderPanelFragment
    ) {
        /* nothing to do */
    }

    /**
     * The sheet gets a fixed height, by default move_folder_dialog_height, rather than the maximum
     * height.
     */
    fun showPanelFragment(
        panelFragment: COUIPanelFragment,
        height: Int = resources.getDimensionPixelSize(R.dimen.move_folder_dialog_height)
    ) {
        val activity = activity
        if (activity != null) {
            kotlin.runCatching {
                bottomSheetDialogFragment?.dismiss()
            }.onFailure {
                NoteLoggers.untitledLogger.error(TAG, "showPanelFragment, dismiss error:${it.message}")
            }
            bottomSheetDialogFragment = NoteCOUIBottomSheetDialogFragment().also {
                it.setMainPanelFragment(panelFragment)
            }
            bottomSheetDialogFragment?.setIsShowInMaxHeight(false)
            bottomSheetDialogFragment?.setHeight(height)
            // When the activity is finishing or has no window, the new sheet stays in the field
            // without being shown.
            if (!activity.isFinishing && activity.window != null) {
                bottomSheetDialogFragment?.show(activity.supportFragmentManager, DIALOG_FRAGMENT_TAG)
            } else {
                NoteLoggers.untitledLogger.debug(TAG, "activity is finish")
            }
        }
    }

    /**
     * This matches showPanelFragment but skips setHeight, so the sheet keeps its own default
     * height.
     */
    fun showPanelNormalHeightFragment(
        panelFragment: COUIPanelFragment
    ) {
        val activity = activity
        if (activity != null) {
            kotlin.runCatching {
                bottomSheetDialogFragment?.dismiss()
            }.onFailure {
                NoteLoggers.untitledLogger.error(TAG, "showPanelNormalHeightFragment, dismiss error:${it.message}")
            }
            bottomSheetDialogFragment = NoteCOUIBottomSheetDialogFragment().also {
                it.setMainPanelFragment(panelFragment)
            }
            bottomSheetDialogFragment?.setIsShowInMaxHeight(false)
            if (!activity.isFinishing && activity.window != null) {
                bottomSheetDialogFragment?.show(activity.supportFragmentManager, DIALOG_FRAGMENT_TAG)
            } else {
                NoteLoggers.untitledLogger.debug(TAG, "activity is finish")
            }
        }
    }
}
