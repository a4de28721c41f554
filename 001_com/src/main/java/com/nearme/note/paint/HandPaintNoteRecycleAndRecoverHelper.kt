/*
 * Shows the delete, recycle, recover and delete-page confirmation dialogs for a hand-paint note
 * fragment, and carries out whichever action the user confirms. Each show method builds an
 * optional Bundle and passes a type code to a lazily created DialogFactory. A positive click hands
 * the same code back to mDialogClickListener, which runs the matching view model or fragment
 * action in the fragment's lifecycleScope. Afterwards it either invokes the fragment's
 * recyclerCallback (two-pane) or finishes the activity. configRecycleMaskAfterDataLoaded reads
 * isInit and isRecycle, so it belongs after loading; for a recycled note it turns taps on a mask
 * into a recover request.
 */
package com.nearme.note.paint

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DeleteSoundUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.launch

class HandPaintNoteRecycleAndRecoverHelper(
        private val fragment: HandPaintNoteFragment,
        viewModelFetcher: () -> HandPaintNoteViewModel
) {

    companion object {
        /** The lazy body of the helper's dialog factory. */
        @JvmStatic
        fun createDialogFactory(helper: HandPaintNoteRecycleAndRecoverHelper): DialogFactory =
            DialogFactory(helper.fragment.activity, helper.mDialogClickListener)

        private const val TAG = "HandPaintNoteRecycleAndRecoverHelper"
    }

    /**
     * The fetcher is only called on first use, not at construction.
     */
    private val viewModel by lazy(viewModelFetcher)

    private val mDialogClickListener = object : DialogFactory.DialogOnClickListener {
        override fun onDialogClickButton(type: Int, index: Int) {
        }

        override fun onDialogClickNegative(type: Int) {
        }

        // Every branch launches in fragment.lifecycleScope, so its work is tied to the fragment's
        // lifecycle. The follow-up steps run only after the view model call returns.
        override fun onDialogClickPositive(type: Int) {
            NoteLoggers.untitledLogger.debug(TAG, "onDialogClickPositive:$type")
            when (type) {
                // delete completely
                14 -> {
                    DeleteSoundUtils.playDeleteSound()
                    fragment.lifecycleScope.launch {
                        viewModel.delete()
                        onRecyclerCallback(false)
                    }
                }
                // move to recycle bin
                16 -> {
                    DeleteSoundUtils.playDeleteSound()
                    fragment.lifecycleScope.launch {
                        viewModel.recycle()
                        // Unlike onRecyclerCallback, two-pane mode here invokes the callback
                        // without checking that MainFragment is visible. Single-pane mode saves
                        // the paint before finishing.
                        if (fragment.twoPane) {
                            fragment.recyclerCallback?.invoke(fragment.viewModel.noteId, false)
                        } else {
                            fragment.savePaintAndPaintNote()
                            fragment.activity?.finish()
                        }
                    }
                }
                // recover
                12, 17 -> {
                    fragment.lifecycleScope.launch {
                        viewModel.recover()
                        onRecyclerCallback(true)
                    }
                }
                // delete current page
                107 -> {
                    DeleteSoundUtils.playDeleteSound()
                    fragment.lifecycleScope.launch {
                        fragment.deleteCurrentPage()
                    }
                }
                else -> {}
            }
        }

        override fun onDialogDismiss(type: Int) {
        }
    }

    private fun isNotAllowSyncEncryptNoteToCloud(): Boolean {
        // Before the view model is initialised this is always false, whatever isEncrypt holds.
        // After that it is true only for an encrypted note when the config forbids syncing
        // encrypted notes.
        return  if (!viewModel.isInit) {
            false
        } else {
            viewModel.isEncrypt && ConfigUtils.isNotAllowSyncEncryptNoteToCloud()
        }
    }

    private fun onRecyclerCallback(
        isRecover: Boolean
    ) {
        // Only a visible fragment tagged "MainFragment" sets this. A null activity or fragment
        // manager, or a missing or hidden fragment, leaves it false, so even two-pane mode then
        // finishes the activity.
        var isMainFragmentShow = false
        fragment.activity?.supportFragmentManager?.let {
            val mainFragment = it.findFragmentByTag("MainFragment")
            if (mainFragment != null && mainFragment.isVisible) {
                isMainFragmentShow = true
            }
        }
        if (fragment.twoPane && isMainFragmentShow) {
            fragment.recyclerCallback?.invoke(fragment.viewModel.noteId, isRecover)
        } else {
            fragment.activity?.finish()
        }
    }

    fun showDeleteDialog() {
        val bundle = Bundle()
        bundle.putInt("count", -1)
        bundle.putBoolean("isAll", false)
        bundle.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncEncryptNoteToCloud())
        // Type 16 is routed by the positive handler to the move-to-recycle-bin branch.
        mDialogFactory.showDialog(16, bundle)
    }

    fun showDeleteCompletelyDialog() {
        val bundle = Bundle()
        bundle.putInt("count", -1)
        bundle.putBoolean("isAll", false)
        bundle.putBoolean("isNotAllowSyncToCloud", isNotAllowSyncEncryptNoteToCloud())
        bundle.putBoolean("isFromEditMode", false)
        // Type 14 is routed to the delete-completely branch.
        mDialogFactory.showDialog(14, bundle)
    }

    fun showDeletePageDialog() {
        // No bundle is passed; on confirm, type 107 calls fragment.deleteCurrentPage().
        mDialogFactory.showDialog(107, null)
    }

    fun showRecoverDialog(type: Int) {
        val lastDialog = mDialogFactory.lastDialog
        // Only this show method refuses to open a second dialog while the factory's last one is
        // still showing. The type comes from the caller, and only 12 and 17 reach the recover
        // branch on confirm.
        if (lastDialog?.isShowing == true) {
            return
        }
        val bundle = Bundle()
        bundle.putInt("count", 1)
        bundle.putBoolean("isAll", false)
        bundle.putBoolean("isFromEditMode", false)
        mDialogFactory.showDialog(type, bundle)
    }

    /**
     * The factory is created on the first show call, so it takes fragment.activity as it is at
     * that moment.
     */
    private val mDialogFactory: DialogFactory by lazy { createDialogFactory(this) }

    @SuppressLint("ClickableViewAccessibility")
    fun configRecycleMaskAfterDataLoaded(
            view: View?
    ) {
        val recycleMask = view?.findViewById<View>(R.id.recycle_mask)
        val paintRecyclerView = view?.findViewById<View>(R.id.paint_recycler_view)
        val toolKitView: View? = view?.findViewById(R.id.toolkit_view)
        // Before loading, only the mask is hidden; toolkit visibility is left unchanged.
        if (!(viewModel.isInit)) {
            recycleMask?.visibility = View.GONE
            return
        }
        if (viewModel.isRecycle) {
            toolKitView?.visibility = View.GONE
            val recoverDetector = GestureDetector(
                    view?.context,
                    object : GestureDetector.SimpleOnGestureListener() {
                        override fun onSingleTapUp(e: MotionEvent): Boolean {
                            // A single tap on the mask asks the fragment to recover the note.
                            fragment.recover(true)
                            return true
                        }
                    }
            )
            recycleMask?.visibility = View.VISIBLE
//            paintRecyclerView的touch事件会影响接触事件的下传，需要手动执行事件分发
            recycleMask?.setOnTouchListener { _, ev ->
                var result = true
                // Events the detector does not consume are forwarded to paintRecyclerView. The
                // listener then claims only ACTION_DOWN, which keeps the rest of the gesture
                // coming to the mask.
                if (!recoverDetector.onTouchEvent(ev)) {
                    paintRecyclerView?.onTouchEvent(ev)
                    result = ev.action == MotionEvent.ACTION_DOWN
                }
                result
            }
        } else {
            toolKitView?.visibility = View.VISIBLE
            recycleMask?.visibility = View.GONE
            // Clearing both listeners drops recover-on-tap handling set by an earlier call, for
            // example when this runs again after the note is recovered.
            recycleMask?.setOnTouchListener(null)
            recycleMask?.setOnClickListener(null)
        }
    }

}
