/*
 * This bottom sheet panel hosts ShareNoteListFragment for picking a note, with a toolbar whose
 * back item returns to the first panel. While the activity-shared view model's mListMode is true,
 * a first outside tap or drag-down only shows a toast; a second one within two seconds dismisses
 * the sheet and finishes the activity. With mListMode false, either gesture dismisses at once.
 * finishFragment clears mListMode and tells ShareActivity that the list was left.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import androidx.lifecycle.viewmodel.CreationExtras
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.toolbar.COUIActionMenuItemView
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.RichNoteWithAttachments

class ShareNoteListPanelFragment : COUIPanelFragment() {
    companion object {
        const val TAG = "ShareNoteListPanelFragment"
        const val NOTE = "note"
        private const val NOTE_ID = "note_id"
        private const val ANIMATION_DURATION = 150L //动画时长
        /**
         * The interval is in milliseconds and is compared with differences of
         * System.currentTimeMillis().
         */
        const val DOUBLE_ACTION_INTERVAL = 2000 //两次提示时间间隔2s

        /**
         * The id is stored under NOTE_ID in the arguments and read back in onAttach.
         */
        fun newInstance(noteId: String?): ShareNoteListPanelFragment {
            val bundle = bundleOf(
                Pair(NOTE_ID, noteId)
            )
            return ShareNoteListPanelFragment().apply {
                arguments = bundle
            }
        }
    }

    /**
     * The view model is scoped to the activity, so mListMode and storeRichNote are shared with it.
     */
    private val shareEditViewModel: ShareActivityViewModel by viewModels({ requireActivity() })

    private var mNoteId: String? = null
    /**
     * Tap and drag keep separate timestamps. Starting at 0, the first gesture always exceeds the
     * interval, so it shows the toast.
     */
    private var mLastClickTime: Long = 0
    private var mLastDragTime: Long = 0
    var mChangeNoteListener: ChangeNoteListener? = null

    override val defaultViewModelCreationExtras: CreationExtras
        get() = CreationExtras.Empty

    /**
     * The toolbar is built first, then the list fragment is attached, then the back, outside-touch
     * and drag handlers are installed.
     */
    override fun initView(view: View?) {
        dragView.visibility = View.INVISIBLE
        initToolbar()
        initPreference()
        initOnBackKeyListener()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mNoteId = arguments?.getString(NOTE_ID, null)
    }

    override fun onShow(isShow: Boolean?) {
        super.onShow(isShow)
        // The safe cast yields null when the parent is not a bottom sheet fragment, and the tint
        // is then skipped.
        val dialog = (this.parentFragment as? COUIBottomSheetDialogFragment)?.dialog
        if (dialog is COUIBottomSheetDialog){
            dialog.setPanelBackgroundTintColor(
                COUIContextUtil.getAttrColor(
                    context,
                    com.oplus.widget.R.attr.couiColorSurfaceWithCard
                )
            )
        }
    }

    /**
     * Dismisses the sheet, then finishes the host activity with its exit transition turned off.
     */
    private fun dismissPanel(){
        (this.parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
        val activity = this.activity
        activity?.apply {
            finish()
            overridePendingTransition(0, 0)
        }
    }

    private fun initOnBackKeyListener() {
        // The back key acts only on ACTION_UP, so one press fires once. Returning false leaves the
        // event unconsumed.
        this.setDialogOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK
                && event.action == KeyEvent.ACTION_UP
            ) {
                finishFragment()
            }
            return@setDialogOnKeyListener false
        }

        this.setOutSideViewOnTouchListener { v, event ->
            if(event.actionMasked == MotionEvent.ACTION_UP){
                // Example with mListMode true: the last toast came at 9000 ms. A tap at 10000 (gap
                // 1000 ≤ 2000) dismisses the panel. A tap at 12000 (gap 3000) shows the toast
                // again and resets the time.
                if(shareEditViewModel.mListMode && System.currentTimeMillis() - mLastClickTime > DOUBLE_ACTION_INTERVAL) {
                    Toast.makeText(this.context, getString(R.string.panel_click_outside_view_toast), Toast.LENGTH_SHORT).show()
                    (this.parentFragment as? COUIBottomSheetDialogFragment)?.doFeedbackAnimation()
                    mLastClickTime = System.currentTimeMillis()
                } else {
                    dismissPanel()
                }
            }
            // Every touch outside the panel is consumed, whichever branch ran.
            true
        }

        this.setPanelDragListener {
            // This uses the same rule as the outside tap, but with its own timestamp.
            if (shareEditViewModel.mListMode && System.currentTimeMillis() - mLastDragTime > DOUBLE_ACTION_INTERVAL) {
                Toast.makeText(this.context, getString(R.string.panel_pull_down_toast), Toast.LENGTH_SHORT).show()
                mLastDragTime = System.currentTimeMillis()
                true
            } else {
                dismissPanel()
                false
            }
        }
    }

    private fun initPreference() {
        // Preselects the note held in the shared view model; this is null when none is stored.
        val firstNote = shareEditViewModel.storeRichNote.value
        val currentNoteId = firstNote?.richNote?.localId
        val preference = ShareNoteListFragment.newInstance(currentNoteId)
        // The transaction is pushed onto the back stack under "to_list".
        this.childFragmentManager.beginTransaction()
            .replace(contentResId, preference, "ShareNoteListFragment")
            .addToBackStack("to_list")
            .commit()
    }

    private fun initToolbar() {
        hideDragView()
        toolbar.let { toolbar ->
            toolbar.visibility = View.VISIBLE
            toolbar.setIsTitleCenterStyle(true)
            toolbar.title = toolbar.context.getString(R.string.memo_app_name)
            toolbar.inflateMenu(R.menu.menu_share_panel_editable)
            toolbar.menu.findItem(R.id.menu_empty).isEnabled = false
            toolbar.menu.findItem(R.id.menu_save)?.setVisible(false)
            toolbar.menu.findItem(R.id.menu_cancel)?.setVisible(false)
            toolbar.menu.findItem(R.id.menu_back)?.setVisible(true)
            // The back item's text color is taken from a theme attribute on its action view.
            val item: COUIActionMenuItemView? = toolbar.findViewById(R.id.menu_back)
            item?.let {
                it.setTextColor(COUIContextUtil.getAttrColor(toolbar.context,
                    com.oplus.widget.R.attr.couiColorPrimaryTextOnPopup))
            }
            toolbar.menu.findItem(R.id.menu_back)?.apply {
                setIcon(R.drawable.coui_back_arrow_normal)
                setOnMenuItemClickListener {
                    finishFragment()
                    true
                }
            }
        }
        // The toolbar is registered only after its menu is fully configured.
        setToolbar(toolbar)
    }

    fun setChangeNoteListener(listener: ChangeNoteListener) {
        mChangeNoteListener = listener
    }

    /**
     * Returns the sheet to its first panel and clears mListMode, so later outside taps and drags
     * dismiss directly. It then notifies the host ShareActivity.
     */
    fun finishFragment() {
        (this.parentFragment as? COUIBottomSheetDialogFragment)?.backToFirstPanel()
        shareEditViewModel.mListMode = false
        activity?.let {
            (it as ShareActivity).setEnterOrExitList(false)
        }
    }

    /**
     * A callback for reporting the chosen note. It is installed through setChangeNoteListener.
     */
    interface ChangeNoteListener {
        fun onNoteChanged(noteWithAttachments: RichNoteWithAttachments?)
    }
}
