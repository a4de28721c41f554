/*
 * Shows a bottom-sheet panel that lists a log's marks and lets the user jump to, rename or delete
 * each one. initView(panelView) inflates the binding, sets up the toolbar and asks the
 * activity-scoped MarkListViewModel to load and parse the marks. The loaded list comes back
 * through onMarkListChanged, which posts adapter creation to the RecyclerView and then sizes the
 * panel. showMenuPop opens a MarkMenuPopWindow whose choice leads to a rename or delete dialog.
 * Both paths update the view model, post the changed mark to refreshDetailList and queue
 * notifyDataSetChanged, while tapping a row closes the panel and posts the mark to thirdLogJump.
 */
package com.nearme.note.activity.richedit.mark

import android.content.Context
import android.content.DialogInterface
import android.graphics.Rect
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import androidx.annotation.DimenRes
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.toolbar.COUIActionMenuItemView
import com.nearme.note.util.ClickUtils
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.activity.richedit.h5Share.MultiActionFunction
import com.ixlalor.note.R
import com.oplus.note.data.ThirdLogAIMark
import com.oplus.note.data.ThirdLogManualMark
import com.oplus.note.data.ThirdLogMark
import com.oplus.note.data.ThirdLogPicMark
import com.oplus.note.databinding.MarkListBinding
import com.nearme.note.activity.richedit.aigc.panel.AigcPanelMenuItemClickListener
import com.oplus.note.logger.NoteLoggers

/**
 * Depends on a COUIBottomSheetDialogFragment parent: the no-argument initView throws without a
 * parent fragment, and onShow and the cancel item act on that parent.
 */
public final class MarkListPanelFragment : BasePanelFragment() {

    public companion object {
        /** The rename dialog's new name (MultiActionFunction kind 1): the mark is renamed and the lists refresh. */
        @JvmStatic
        public fun onMarkRenamed(context: Context, fragment: MarkListPanelFragment, thirdLogMark: ThirdLogMark, str: String): Any {
            StatisticsUtils.setEventCallPageMark(context, "markRenameSuc")
            // The Pair carries false here, while the delete path in showDeleteMark posts true with
            // its mark.
            fragment.mViewModel?.renameThirdLogMark(thirdLogMark, str)
            fragment.mViewModel?.refreshDetailList?.postValue(Pair(thirdLogMark, false))
            NoteLoggers.untitledLogger.log(
               3,
               "MarkListPanelFragment",
               "showRenameMark: notifyDataSetChanged"
            )
            // The refresh is queued on the list view's message queue; when binding is null,
            // nothing is refreshed.
            fragment.binding?.markListview?.post(Runnable { fragment.mAdapter?.notifyDataSetChanged() })
            return Unit
        }


        public const val ARGUMENTS_SHOW_MARK: String = "showMark"

        public const val TAG: String = "MarkListPanelFragment"

        /** The tool bar's cancel item ([AigcPanelMenuItemClickListener] kind 1): the bottom sheet closes. */
        @JvmStatic
        public fun onToolbarMenuItemClick(fragment: MarkListPanelFragment, item: MenuItem): Boolean {
            (fragment.parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
            return true
        }

        /** The delete dialog's cancel (DialogButtonClickListener 2). */
        @JvmStatic
        public fun dismissDialog(dialog: DialogInterface, which: Int): Unit = dialog.dismiss()

        public fun newInstance(): MarkListPanelFragment {
            return MarkListPanelFragment()
        }

        /** The marks are loaded: the list is built with them. */
        @JvmStatic
        public fun onMarkListChanged(fragment: MarkListPanelFragment, thirdLogMarkAdapterList: MutableList<ThirdLogMark>): Any {
            val recyclerView = fragment.binding?.markListview
            // Everything below waits on the list view's queue; with no binding, the loaded list is
            // never shown.
            recyclerView?.post {
                // A new adapter replaces any earlier one on each load, and its click lambda routes
                // row taps to onMarkClick.
                val adapter = MarkListAdapter(fragment.requireContext(), fragment, thirdLogMarkAdapterList)
                adapter.mOnItemClickListener = { mark -> onMarkClick(fragment, mark) }
                fragment.mAdapter = adapter
                // Runs only once the adapter exists; it fixes the sheet height and registers the
                // one-shot layout listener that trims the list.
                fragment.initView()
                recyclerView.layoutManager = LinearLayoutManager(fragment.context, LinearLayoutManager.VERTICAL, false)
                recyclerView.adapter = fragment.mAdapter
                // Each row gets a bottom gap of dp_12 pixels through addItemDecorationBottom.
                fragment.addItemDecorationBottom(R.dimen.dp_12)
            }
            return Unit
        }

        /** A mark is tapped: the panel closes and the log jumps to the mark. */
        @JvmStatic
        public fun onMarkClick(fragment: MarkListPanelFragment, mark: ThirdLogMark): Any {
            StatisticsUtils.setEventCallPageMark(fragment.context, "markClick")
            fragment.dismissPanel()
            fragment.mViewModel?.thirdLogJump?.postValue(mark)
            return Unit
        }
    }

    /**
     * Rebuilt on each load in onMarkListChanged and null until the first load, so refresh calls
     * made before then do nothing.
     */
    private var mAdapter: MarkListAdapter? = null

    /**
     * Held so that only one delete dialog is open: dismissDeleteDialog closes and clears it before
     * a new one is shown or a rename starts.
     */
    private var mDeleteMarkDialog: AlertDialog? = null

    /**
     * Created on the first rename and reused afterwards, keeping the context from that first call.
     */
    private var mMarkRenameDialog: MarkRenameDialog? = null

    /**
     * The current row menu; showMenuPop closes the previous one before opening another.
     */
    private var mMenuPop: COUIPopupListWindow? = null

    /**
     * Scoped to the host activity through ViewModelProvider(activity), so the same instance is
     * shared with others using that activity. It stays null if there is no activity when initData
     * runs, and then no marks load.
     */
    public var mViewModel: MarkListViewModel? = null
    /**
     * Height of panelView at the last updateRecyclerViewHeight call, or 0 when panelView was not
     * found.
     */
    private var panelHeight: Int = 0

    private var binding: MarkListBinding? = null

    /**
     * The first_panel_container view of the parent sheet's dialog window, looked up in the
     * no-argument initView.
     */
    private var panelView: View? = null

    /**
     * Adds an offset of the given dimension under every item, read once when the decoration is
     * created; each call adds another decoration instead of replacing one.
     */
    private fun addItemDecorationBottom(@DimenRes res: Int) {
        val recyclerView = binding?.markListview ?: return
        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            val dividerHeight: Int

            init {
                dividerHeight = this@MarkListPanelFragment.getResources().getDimensionPixelOffset(res)
            }

            override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                outRect.set(0, 0, 0, this.dividerHeight)
            }
        })
    }

    /**
     * Dismisses only a dialog that is showing, but clears the field in every case.
     */
    private fun dismissDeleteDialog() {
        val alertDialog = this.mDeleteMarkDialog
        if (alertDialog != null && alertDialog.isShowing()) {
            this.mDeleteMarkDialog?.dismiss()
        }
        this.mDeleteMarkDialog = null
    }

    /**
     * Follows the same pattern as dismissDeleteDialog, for the row menu.
     */
    private fun dismissMenuPop() {
        val menuPop = this.mMenuPop
        if (menuPop != null && menuPop.isShowing()) {
            val currentMenuPop = this.mMenuPop
            if (currentMenuPop != null) {
                currentMenuPop.dismiss()
            }
        }
        this.mMenuPop = null
    }

    /**
     * Must run after binding is set, because the load callback reaches onMarkListChanged, which
     * reads binding.
     */
    private fun initData() {
        val activity = getActivity()
        if (activity != null) {
            this.mViewModel = ViewModelProvider(activity).get(MarkListViewModel::class.java)
        }

        val markListViewModel = this.mViewModel
        if (markListViewModel != null) {
            markListViewModel.loadThirdLogAndParseMark { thirdLogMarkAdapterList ->
                onMarkListChanged(this, thirdLogMarkAdapterList)
            }
        }
    }

    /**
     * Turns the shared panel toolbar into a centered title bar with a single Cancel action.
     */
    private fun initToolbar() {
        hideDragView()
        val toolbar = this.toolbar
        toolbar.setVisibility(View.VISIBLE)
        toolbar.setTitle(toolbar.context.getString(R.string.mark_list))
        toolbar.setIsTitleCenterStyle(true)
        toolbar.inflateMenu(R.menu.menu_first_panel_editable)
        // The save item stays in the inflated menu, but it is blanked and disabled so it neither
        // shows nor reacts.
        val menuItemSave = toolbar.getMenu().findItem(R.id.menu_save)
        menuItemSave.setTitle("")
        menuItemSave.setEnabled(false)
        menuItemSave.setIcon(null)
        // The cancel item's view is recolored with couiColorPrimaryTextOnPopup when found; the
        // menu item itself is fetched separately to set its title and listener.
        val menuItemCancel: COUIActionMenuItemView? = toolbar.findViewById(R.id.menu_cancel)
        if (menuItemCancel != null) {
            menuItemCancel.setTextColor(COUIContextUtil.getAttrColor(toolbar.context, R.attr.couiColorPrimaryTextOnPopup))
        }
        val menuItemCancel2 = toolbar.getMenu().findItem(R.id.menu_cancel)
        menuItemCancel2.setTitle(getString(R.string.cancel))
        menuItemCancel2.setOnMenuItemClickListener(AigcPanelMenuItemClickListener(1, this))
        this.toolbar = toolbar
    }

    /**
     * With a null context, no dialog is shown.
     */
    private fun showDeleteMark(context: Context?, thirdLog: ThirdLogMark) {
        if (context == null) {
            return
        }
        dismissDeleteDialog()
        // A ThirdLogPicMark gets mark_delete_message, and every other mark gets the message about
        // deletion from the device.
        val i = (if (thirdLog is ThirdLogPicMark) R.string.mark_delete_message else R.string.the_mark_will_be_deleted_from_device)
        val builder = COUIAlertDialogBuilder(context)
                .setTitle(R.string.mark_delete_title)
                .setMessage(i)
                .setNegativeButton(R.string.cancel) { dialog, which -> dismissDialog(dialog, which) }
                .setNeutralButton(R.string.delete_button) { dialog, _ ->
                    StatisticsUtils.setEventCallPageMark(context, "markDelete")
                    // The neutral button performs the delete: the dialog closes, the view model
                    // deletes the mark, the mark is posted to refreshDetailList with true, and the
                    // list refresh is queued.
                    dialog.dismiss()
                    mViewModel?.deleteThirdLogMark(thirdLog)
                    val refreshDetailList = mViewModel?.refreshDetailList
                    refreshDetailList?.postValue(Pair(thirdLog, true))
                    NoteLoggers.untitledLogger.log(
                       3,
                       "MarkListPanelFragment",
                       "showDeleteMark: notifyDataSetChanged"
                    )

                    val recyclerView = this.binding?.markListview
                    recyclerView?.post(Runnable { this.mAdapter?.notifyDataSetChanged() })
                }
        val dialog = builder.show()
        this.mDeleteMarkDialog = dialog
        // Applied after show(), when the dialog's window exists.
        updateWindowLayoutParams(dialog?.window)
    }

    /**
     * Any open delete dialog closes first; the rename dialog opens prefilled with
     * getContent(thirdLogMark), and its result goes through MultiActionFunction kind 1 to
     * onMarkRenamed.
     */
    private fun showRenameMark(context: Context?, thirdLogMark: ThirdLogMark) {
        if (context == null) {
            return
        }
        dismissDeleteDialog()
        if (this.mMarkRenameDialog == null) {
            this.mMarkRenameDialog = MarkRenameDialog(context)
        }
        val markRenameDialog = this.mMarkRenameDialog
        @Suppress("UNCHECKED_CAST")
        markRenameDialog?.show(getContent(thirdLogMark), MultiActionFunction(context, 1, this, thirdLogMark) as (String) -> Unit)
    }

    /**
     * Called from the one-shot global-layout listener, once dragView, toolbar and panelView have
     * measured heights.
     */
    internal fun updateRecyclerViewHeight() {
        val dragViewHeight: Int = dragView.height
        val toolbarHeight: Int = toolbar.height
        val recyclerViewHeight =
                getResources().getDimensionPixelOffset(R.dimen.folder_list_recyclerview_height)
        panelHeight = if (panelView != null) {
            requireNotNull(panelView).height
        } else {
            0
        }
        NoteLoggers.untitledLogger.log(
           3, "MarkListPanelFragment", "updateRecyclerViewHeight" +
                        " panelHeight=$panelHeight,recyclerViewHeight=$recyclerViewHeight,toolbarHeight=" +
                        " $toolbarHeight,dragViewHeight=$dragViewHeight")
        // Example: a panel of 1000, a drag view of 40 and a toolbar of 120 give 840; with a
        // default list height of 900, 840 lies in 1..899, so the list is set to 840 px. With a
        // panel of 2000, both values exceed 899 and the inflated height stays.
        val adjustHeight = panelHeight - dragViewHeight - toolbarHeight
        // Shrink the list to the space left in the panel when it is shorter than the default list height
        if ((1..<recyclerViewHeight).contains(panelHeight) || (1..<recyclerViewHeight).contains(
                        adjustHeight
                )
        ) {
            val layoutParams = binding?.markListview?.layoutParams
            if (layoutParams != null) {
                layoutParams.height = adjustHeight
            }
            mAdapter?.notifyDataSetChanged()
            NoteLoggers.untitledLogger.log(
               3,
               "MarkListPanelFragment",
               "adjustHeight=$adjustHeight"
            )
        }
    }

    private fun updateWindowLayoutParams(window: Window?) {
        if (window != null) {
            val attributes = window.getAttributes()
            // -2 is WRAP_CONTENT, so the dialog window takes the height of its content.
            attributes.height = -2
            window.setAttributes(attributes)
        }
    }
    /**
     * Gives the nick when non-empty, otherwise the content for ThirdLogAIMark and
     * ThirdLogManualMark. A ThirdLogPicMark without a nick, and any other mark type, give an empty
     * string; the result seeds the rename dialog.
     */
    public fun getContent(thirdLogMark: ThirdLogMark): String = when (thirdLogMark) {
        is ThirdLogAIMark -> if (!TextUtils.isEmpty(thirdLogMark.nick)) thirdLogMark.nick!!.toString() else thirdLogMark.content.toString()
        is ThirdLogManualMark -> if (!TextUtils.isEmpty(thirdLogMark.nick)) thirdLogMark.nick!!.toString() else thirdLogMark.content.toString()
        is ThirdLogPicMark -> if (!TextUtils.isEmpty(thirdLogMark.nick)) thirdLogMark.nick!!.toString() else ""
        else -> {
            ""
        }
    }
    /**
     * The binding must exist before initToolbar and initData, because the load callback later
     * reads it.
     */
    public override fun initView(panelView: View) {
        this.dragView.setVisibility(View.INVISIBLE)
        // The binding's root replaces whatever contentView held; if contentView is not a
        // ViewGroup, the list is never attached.
        binding = MarkListBinding.inflate(LayoutInflater.from(getContext()))
        val contentView = this.contentView
        if (contentView is ViewGroup) {
            (contentView as ViewGroup).removeAllViews()
            (contentView as ViewGroup).addView(binding?.rootView)
        }
        initToolbar()
        initData()
    }

    /**
     * Tints the sheet background with couiColorSurfaceWithCard only when the parent is a
     * COUIBottomSheetDialogFragment whose dialog is a COUIBottomSheetDialog.
     */
    public override fun onShow(isShowOnFirstPanel: Boolean?) {
        super.onShow(isShowOnFirstPanel)
        val parentFragment = parentFragment
        var bottomSheetDialog: COUIBottomSheetDialog? = null
        val bottomSheetFragment = (if (parentFragment is COUIBottomSheetDialogFragment) parentFragment else null)
        val dialog = bottomSheetFragment?.getDialog()
        if (dialog is COUIBottomSheetDialog) {
            bottomSheetDialog = dialog
        }
        bottomSheetDialog?.setPanelBackgroundTintColor(
                        COUIContextUtil.getAttrColor(context, R.attr.couiColorSurfaceWithCard))
    }

    /**
     * The popup reports the string resource id of the chosen entry, R.string.rename or
     * R.string.doodle_delete, not its position.
     */
    public fun showMenuPop(anchor: View, thirdLog: ThirdLogMark) {
        dismissMenuPop()
        this.mMenuPop = showListPop(
            anchor,
            intArrayOf(R.string.rename, R.string.doodle_delete)
        ) { i -> onMenuItemSelected(anchor, thirdLog, i) }
    }

    /**
     * When ClickUtils.isFastDoubleClick(300L) reports a repeat, the choice is dropped and the menu
     * stays open. Any id other than R.string.rename is treated as delete.
     */
    internal fun onMenuItemSelected(anchor: View, thirdLog: ThirdLogMark, i: Int) {
            if (ClickUtils.isFastDoubleClick(300L)) {
                return
            }
            if (i == R.string.rename) {
                StatisticsUtils.setEventCallPageMark(context, "markRenameEnter")
                showRenameMark(anchor.context, thirdLog)
            } else {
                showDeleteMark(anchor.context, thirdLog)
            }
            dismissMenuPop()
    }
    /**
     * Fails with NullPointerException when there is no parent fragment, and with
     * ClassCastException from the cast when the parent is of another type.
     */
    private fun initView() {
        val parentFragment = this.getParentFragment()
        val bottomSheetFragment = parentFragment as COUIBottomSheetDialogFragment?
        if (bottomSheetFragment == null) {
            throw NullPointerException(
               "null cannot be cast to non-null type com.garberex.appcompat.panel.COUIBottomSheetDialogFragment"
            )
        } else {
            val dialog = bottomSheetFragment.dialog
            // Null when the dialog or its window is missing; updateRecyclerViewHeight then uses a
            // panel height of 0, and neither value falls in range, so the list is left alone.
            this.panelView = dialog?.window?.findViewById(R.id.first_panel_container)
            val parentFragment = this.getParentFragment()
            val parentSheetFragment = (if (parentFragment is COUIBottomSheetDialogFragment) parentFragment else null)
            if (parentSheetFragment != null) {
                parentSheetFragment.setHeight(this.getResources()
                        .getDimensionPixelOffset(R.dimen.folder_panel_height))
            }

            this.binding?.let {
                it.markListview.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                    public override fun onGlobalLayout() {
                        // The listener removes itself first, so the height update runs on the
                        // first layout pass only.
                        it.markListview.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        updateRecyclerViewHeight()
                    }
                })
            }
        }
    }
}
