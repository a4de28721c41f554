/*
 * Base fragment that hosts one bottom-sheet panel at a time and tears it down when the host is
 * destroyed or a panel is dismissed. showPanelNormalHeightFragment replaces any current sheet with
 * a new one wrapping the given panel, and resetPanel dismisses the sheet and forgets it. After
 * recreation the sheet is found again by its fragment tag. Each BasePanelFragment inside it then
 * gets dismissCallBack, which posts resetPanel to this fragment's view queue.
 */
package com.nearme.note.activity.richedit.mark

import android.os.Bundle
import android.util.Log
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.nearme.note.main.BaseFragment
import com.nearme.note.view.NoteCOUIBottomSheetDialogFragment
import com.oplus.note.logger.NoteLoggers

open class PanelHostFragment : BaseFragment() {
    companion object {
        private val TAG = "PanelHostFragment"
        private const val DIALOG_FRAGMENT_TAG = "bottom sheet"

        /** The lazy body of [dismissCallBack], and the reset it posts once a panel is dismissed. */
        @JvmStatic
        fun postResetPanel(fragment: PanelHostFragment): () -> Unit = fragment.panelDismissCallback()

        @JvmStatic
        fun runPosted(fragment: PanelHostFragment) = fragment.resetPanel()
    }

    /**
     * Lazy, so every restored panel gets the same lambda instance.
     */
    val dismissCallBack: () -> Unit by lazy { postResetPanel(this) }
    private var bottomSheetDialogFragment: COUIBottomSheetDialogFragment? = null

    // Resets the panel on the view's message queue once the panel is dismissed.
    private fun panelDismissCallback(): () -> Unit = {
        view?.post { runPosted(this) }
    }

    /**
     * The lookup runs only while the field is null. If the cast fails, the field stays null and no
     * panel gets a callback.
     */
    private fun restoreBottomSheetDialogFragment() {
        if (bottomSheetDialogFragment == null) {
            this@PanelHostFragment.activity?.supportFragmentManager?.findFragmentByTag(DIALOG_FRAGMENT_TAG)?.let {
                bottomSheetDialogFragment = it as? COUIBottomSheetDialogFragment
            }
        }
        bottomSheetDialogFragment
            ?.childFragmentManager
            ?.fragments
            ?.filterIsInstance<BasePanelFragment>()
            ?.forEach {
                it.dismissCallback = dismissCallBack
            }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses the sheet so it does not outlive its host.
        resetPanel()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        // A null bundle means a first creation, so there is no restored sheet to reconnect.
        savedInstanceState?.also {
            restoreBottomSheetDialogFragment()
        }
    }

    fun resetPanel() {
        // A failed dismiss is logged, and the reset still detaches the panel and clears the field.
        kotlin.runCatching {
            bottomSheetDialogFragment?.dismiss()
        }.onFailure {
            NoteLoggers.logger.error(TAG, "dismiss error:" + it.message)
        }
        bottomSheetDialogFragment?.setMainPanelFragment(null)
        bottomSheetDialogFragment = null
    }

    fun showPanelNormalHeightFragment(
        panelFragment: COUIPanelFragment,
    ) {
        // With no activity, nothing happens and any old sheet stays in place.
        activity?.let { activity ->
            kotlin.runCatching {
                bottomSheetDialogFragment?.dismiss()
            }.onFailure {
                NoteLoggers.logger.error(TAG, "showPanelNormalHeightFragment, dismiss error:" + it.message)
            }

            // The reference is replaced even when dismissing the old sheet failed.
            bottomSheetDialogFragment = NoteCOUIBottomSheetDialogFragment().apply {
                setMainPanelFragment(panelFragment)
                setIsShowInMaxHeight(true)
            }

            // When the activity is finishing, the new sheet is kept in the field but not shown,
            // and a later resetPanel clears it.
            if (!activity.isFinishing && activity.window != null) {
                bottomSheetDialogFragment?.show(activity.supportFragmentManager, DIALOG_FRAGMENT_TAG)
            } else {
                NoteLoggers.logger.log(Log.DEBUG, TAG, "activity is finish")
            }
        }
    }
}
