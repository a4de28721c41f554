/*
 * Dispatches a view click to one of several handlers chosen by the integer kind, casting the
 * stored target and argument to the types that kind expects. Kinds 0 and 2 and the fallback hand
 * off to helpers on other classes. Kind 1 replays a sync switch row's own click, and kind 3
 * resolves a folder row click against edit mode and the current selection. Kind 4 hides the
 * keyboard and shows a cached text size popup placed over the clicked view, and kind 5 builds a
 * fresh popup list on the toolbar's adjust view. A target or argument that does not match its kind
 * throws ClassCastException when the click arrives.
 */
package com.nearme.note.paint.popup

import android.app.Activity
import android.content.Context
import android.content.res.ColorStateList
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.garberex.appcompat.poplist.PopupListItem
import com.nearme.note.activity.richedit.aigc.AiKitUpdateCacheInfoHandler
import com.nearme.note.activity.richedit.RichEditServiceSupplier2
import com.nearme.note.main.note.NoteListFunctionAdapter
import com.nearme.note.setting.NotebookSyncSwitchAdapter
import com.nearme.note.util.ifIsActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.notebook.internal.FolderListAdapter
import com.oplus.note.notebook.internal.MoveItemAction
import com.oplus.note.notebook.internal.NotebookEditor
import com.oplus.note.view.floatingmenu.ItemClickHandler
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.oplus.richtext.editor.view.toolbar.editor.TextSizePickListener
import com.oplus.richtext.editor.view.toolbar.view.AigcTextToolbarView
import com.valberen.vfxsdk.doodleengine.toolkit.wrapper.AISettingPopupWindowWrapper
import com.nearme.note.paint.PaintDismissListener
import com.support.appcompat.R

/**
 * The meaning of target and argument depends entirely on kind, so all three must be passed as a
 * matching set.
 */
class ClickRouter(
    val target: Any,
    val argument: Any,
    val kind: Int,
) : View.OnClickListener {

    override fun onClick(v: View) {
        when (kind) {
            0 -> // long-press popup button click
                NotePaintLongPressPopupWindow.forwardButtonClick(target as NotePaintLongPressPopupWindow, argument as NotePaintLongPressPopupWindow.Builder, v)
            1 -> // sync switch row click
            {
                // The row's own click listener flips the switch and stores it.
                argument as NotebookSyncSwitchAdapter
                (target as NotebookSyncSwitchAdapter.NoteBookSyncSwitchViewHolder).itemView.callOnClick()
            }
            2 -> // cover item click
                (target as NotebookEditor).selectCover(argument as NotebookEditor.Cover)
            3 -> { // folder row click: toggles the selection in edit mode, otherwise reports the folder
                val adapter = target as FolderListAdapter
                val holder = argument as FolderListAdapter.NormalViewHolder
                // A detached holder can report -1 here; getOrNull below then yields a null item
                // instead of throwing.
                val pos = holder.bindingAdapterPosition
                if (adapter.editMode) {
                    FolderListAdapter.toggleSelected(adapter, pos)
                } else {
                    val selected = adapter.selectedPosition
                    // Tapping the row that is already selected reports null with a deferred
                    // RichEditServiceSupplier2(8) action. Any other row reports its item with a
                    // deferred MoveItemAction, and the callback decides when either runs. For
                    // example, with selectedPosition 2, tapping row 5 passes items[5] and
                    // MoveItemAction(adapter, 5, 2).
                    if (pos == selected) {
                        adapter.onItemClick?.invoke(null) { RichEditServiceSupplier2(8).invoke() }
                    } else {
                        adapter.onItemClick?.invoke(adapter.items.getOrNull(pos)) { MoveItemAction(adapter, pos, selected).invoke() }
                    }
                }
            }
            4 -> { // hides the keyboard and shows the text size popup at the clicked view
                val panel = target as RichTextToolPanel
                val anchorView = argument as TextView
                val context = panel.getContext()
                // Null if the panel's context is not an Activity itself, such as a
                // ContextWrapper.
                val activity = context as? Activity
                // The keyboard is hidden only when an Activity, its input method service and a
                // focused view with a window token are all present; otherwise the popup opens with
                // the keyboard still up.
                val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                if (imm != null) {
                    val focusedView = activity?.getCurrentFocus()
                    if (focusedView != null) {
                        val windowToken = focusedView.windowToken
                        if (windowToken != null) {
                            imm.hideSoftInputFromWindow(windowToken, 0)
                        }
                    }
                }

                val popupWindow = panel.colorPickerWindowSecondary
                // A popup that is already visible is left alone, so repeated taps neither rebuild
                // it nor show it again.
                if (popupWindow != null && popupWindow.isShowing) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "showTextSizePopup isShowing")
                } else {
                    // The window is built once and cached on the panel, so the check marks are
                    // computed only when it is built, not on later shows.
                    if (panel.colorPickerWindowSecondary == null) {
                        val listWindow = COUIPopupListWindow(context)
                        listWindow.setWindowLayoutType(1005)
                        val list = ArrayList<PopupListItem>()
                        val vm = panel.viewModel
                        val sizes = vm?.textSizes
                        // With no view model or no sizes the popup is empty, and the pick listener
                        // gets an empty list.
                        if (sizes != null) {
                            for (ts in sizes) {
                                val builder = PopupListItem.Builder()
                                builder.setForceTint(0)
                                builder.setTitle(ts.size.toString())
                                // The empty state set matches every state, so titles keep the
                                // primary label color whether pressed or checked.
                                val selector = ColorStateList(
                                    arrayOf(IntArray(0)),
                                    intArrayOf(COUIContextUtil.getAttrColor(context, R.attr.couiColorLabelPrimary))
                                )
                                builder.setTitleColorList(selector)
                                val selected = panel.viewModel?.textSizePicker?.value?.size == ts.size
                                builder.setIsChecked(selected)
                                val item = builder.build()
                                list.add(item)
                            }
                        }
                        listWindow.setItemList(list)
                        listWindow.setOnItemClickListener(TextSizePickListener(panel, listWindow, sizes ?: ArrayList()))
                        listWindow.setOnDismissListener(PaintDismissListener(panel, 1))
                        panel.colorPickerWindowSecondary = listWindow
                    }

                    // When no root view is obtained, the popup is shown at the panel's own
                    // anchorView instead.
                    val rootView = context.ifIsActivity { AiKitUpdateCacheInfoHandler(2).invoke(it) } as ViewGroup?
                    if (rootView != null) {
                        // A 1x1 helper view is added to the root only once and kept on the panel,
                        // so the popup can be anchored at any point rather than at a real view.
                        if (panel.anchorHelperView == null) {
                            panel.anchorHelperView = View(context)
                            panel.anchorHelperView!!.layoutParams = ViewGroup.LayoutParams(1, 1)
                            rootView.addView(panel.anchorHelperView)
                            NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "showTextSizePopup created anchorHelperView and added to activity root view")
                        }

                        val location = IntArray(2)
                        anchorView.getLocationOnScreen(location)
                        val rootLocation = IntArray(2)
                        rootView.getLocationOnScreen(rootLocation)
                        // The helper is positioned inside the root, so screen coordinates become
                        // root-relative: an anchor at (300, 1800) with the root at (0, 100) gives
                        // (300, 1700).
                        val relativeX = location[0] - rootLocation[0]
                        val relativeY = location[1] - rootLocation[1]
                        NoteLoggers.untitledLogger.log(Log.DEBUG, "RichTextToolPanel", "showTextSizePopup relativeLocation - x:$relativeX, y:$relativeY")

                        val anchorHelper = panel.anchorHelperView
                        if (anchorHelper != null) {
                            // The helper sits at the clicked view's horizontal center and top
                            // edge; a view 120 wide at relative x 300 puts it at x 360.
                            val adjustedX = relativeX.toFloat() + anchorView.width / 2
                            val adjustedY = relativeY.toFloat()
                            anchorHelper.setX(adjustedX)
                            anchorHelper.setY(adjustedY)
                        }

                        val popup = panel.colorPickerWindowSecondary
                        popup?.show(panel.anchorHelperView, true)
                    } else {
                        NoteLoggers.untitledLogger.warn("RichTextToolPanel", "showTextSizePopup cannot get activity root view, fallback to mAnchorView")
                        val popup = panel.colorPickerWindowSecondary
                        popup?.show(panel.anchorView)
                    }
                }
            }
            5 -> { // shows the popup list anchored at the adjust view
                val toolbarView = target as AigcTextToolbarView
                val context = argument as Context
                val target = toolbarView.adjustView
                if (target != null) {
                    // A new window is created on every click and stored on the toolbar, replacing
                    // any earlier reference; item clicks pass through ItemClickHandler wrapping
                    // NoteListFunctionAdapter kind 2.
                    val itemClick = NoteListFunctionAdapter(toolbarView, 2)
                    val popupWindow = COUIPopupListWindow(context)
                    val items = toolbarView.popupItems
                    // Items follow the map's value order; a null map passes a null list.
                    popupWindow.setItemList(items?.values?.toList())
                    popupWindow.setOnItemClickListener(ItemClickHandler(toolbarView, 1, itemClick))
                    popupWindow.setUseBackgroundBlur(true)
                    toolbarView.popupListWindow = popupWindow
                    popupWindow.show(target)
                }
            }
            else ->
                AISettingPopupWindowWrapper.onRealTimeBeautificationChanged(target as AISettingPopupWindowWrapper, argument as View, v)
        }
    }
}
