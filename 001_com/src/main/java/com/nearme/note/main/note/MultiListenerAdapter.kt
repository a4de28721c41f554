/*
 * Bundles several listener and supplier interfaces into one object that holds a `target`, and
 * casts it to the type each callback needs. `kind` only matters in get(). Toolbar and stylus
 * callbacks forward to static handlers. Navigation clicks drive three notebook actions on the
 * NotebookFragment's selected items. Edit reopens the edit dialog. Encrypt either stores a pending
 * request for the item manipulator or applies the status directly. Delete builds a bottom
 * confirmation dialog whose wording depends on selection size and cloud state.
 */
package com.nearme.note.main.note

import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.garberex.appcompat.material.navigation.NavigationBarView
import com.nearme.note.activity.richedit.ResultReceiverCall
import com.nearme.note.activity.richedit.mark.DelegatingFunction
import com.nearme.note.main.DeleteConfirmCallback
import com.nearme.note.util.AlertDialogHelper
import com.oplus.note.baseres.R as BaseR
import com.oplus.note.notebook.R
import com.oplus.note.notebook.internal.NotebookFragment
import com.oplus.note.notebook.internal.util.EncryptConfirmListener
import com.oplus.note.notebook.internal.util.NoOpClickListener
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.statistics.record.ContentProviderRecorder
import com.oplus.statistics.util.IntentUtils
import com.oplus.statistics.util.Supplier
import com.valberen.vfxsdk.doodleengine.galnolia.impl.GalnoliaStylusImplement
import com.valberen.vfxsdk.doodleengine.galnolia.utils.NaiNbiHelper
import com.support.dialog.R as DialogR
import org.apache.commons.io.function.IOSupplier
import org.apache.commons.io.input.UncheckedFilterReader

class MultiListenerAdapter(val target: Any, val kind: Int) :
    Toolbar.OnMenuItemClickListener,
    NavigationBarView.OnItemSelectedListener,
    Supplier<Any?>,
    NaiNbiHelper.NaiNbiListener,
    IOSupplier<Any?> {
    /**
     * Kinds 2 and 3 describe a string or an exception; any other kind treats the target as an
     * UncheckedFilterReader.Builder.
     */
    override fun get(): Any? {
        return when (kind) {
            2 -> ContentProviderRecorder.describeValue(target as String)
            3 -> IntentUtils.describeException(target as Exception)
            else -> UncheckedFilterReader.Builder.b(target as UncheckedFilterReader.Builder)
        }
    }

    override fun onMenuItemClick(item: MenuItem): Boolean = NoteListFragment.onToolbarMenuItemSelected(target as NoteListFragment, item)

    /**
     * Whichever item id arrives, the method consumes the event.
     */
    override fun onNavigationItemSelected(item: MenuItem): Boolean {
        val fragment = target as NotebookFragment
        val itemId = item.itemId
        if (itemId == R.id.notebook_navi_edit) {
            // Only the first selected item is edited; with no selection the dialog gets a null
            // folder.
            val selectedItem = fragment.adapter?.items?.firstOrNull { it.selected }
            val editHelper = fragment.editNotebookHelper
            if (editHelper != null) {
                val folder = selectedItem?.folder
                // Any open dialog is dismissed before the shared helper is reset to edit type 0
                // with the new folder, so two edit dialogs never stack.
                editHelper.dialog?.dismiss()
                editHelper.editingFolder = folder
                editHelper.editType = 0
                editHelper.showDialog()
            }
        } else if (itemId == R.id.notebook_navi_encrypt) {
            // the reference item decides whether the selection gets encrypted or decrypted
            val referenceItem = fragment.adapter?.items?.firstOrNull { it.isReference }
            val selectedItems = fragment.adapter?.items?.filter { it.selected } ?: emptyList()
            val resultCallback = DelegatingFunction(fragment, 8)
            val recentDeleteEncryptCallback = ResultReceiverCall(fragment, 9)
            val manipulator = fragment.itemManipulator
            // Without a reference item or at least one selection, nothing is changed and no
            // callback is installed.
            if (referenceItem != null && selectedItems.isNotEmpty()) {
                manipulator.resultCallback = resultCallback
                // An unencrypted reference means the selection is staged as pendingItems with
                // pendingAction 0 before encryption starts; NoteActionFunctionAdapter kind 5 later
                // applies setEncryptionStatus to those items with errorCallback on success, or
                // reports false, then clears them. An encrypted reference applies the status at
                // once.
                if (!referenceItem.encrypted) {
                    manipulator.pendingItems = selectedItems
                    manipulator.pendingAction = 0
                    manipulator.errorCallback = recentDeleteEncryptCallback
                    manipulator.encryptProcessor.startEncrypt()
                } else {
                    manipulator.setEncryptionStatus(selectedItems, recentDeleteEncryptCallback)
                }
            }
        } else if (itemId == R.id.notebook_navi_delete) {
            val referenceItem = fragment.adapter?.items?.firstOrNull { it.isReference }
            val selectedItems = fragment.adapter?.items?.filter { it.selected } ?: emptyList()
            @Suppress("UNCHECKED_CAST")
            val editableFolders = (fragment.viewModel.getFolderList() as Iterable<Folder>).filter { !FolderFactory.isEmbedFolder(it) }
            // The comparison uses counts only, not which folders are selected.
            val isDeleteAll = editableFolders.size == selectedItems.size
            val isCloudEnable = fragment.viewModel.isCloudEnable
            val deleteCallback = DeleteConfirmCallback(fragment, 1, selectedItems, referenceItem)
            val manipulator = fragment.itemManipulator
            val context = manipulator.getContext()
            // The dialog needs a context, so it is skipped when the manipulator has none.
            if (context != null && referenceItem != null && selectedItems.isNotEmpty()) {
                manipulator.resultCallback = deleteCallback
                // Titles split three ways: every user folder selected, more than one selected, or
                // exactly one.
                val title = if (isDeleteAll) {
                    context.getString(BaseR.string.title_delete_notebook_all)
                } else if (selectedItems.size > 1) {
                    context.resources.getQuantityString(BaseR.plurals.title_delete_notebook_multi, selectedItems.size, selectedItems.size)
                } else {
                    context.getString(BaseR.string.title_delete_note_book)
                }
                // isCloudEnable is a function evaluated now. It picks the cloud or local message
                // set, each split the same three ways as the title.
                val message = if (isCloudEnable.invoke()) {
                    if (isDeleteAll) {
                        context.getString(BaseR.string.notebook_delete_cloud_all)
                    } else if (selectedItems.size > 1) {
                        context.resources.getQuantityString(BaseR.plurals.notebook_delete_local_multi_cloud, selectedItems.size, selectedItems.size)
                    } else {
                        context.getString(BaseR.string.notebook_delete_cloud)
                    }
                } else if (isDeleteAll) {
                    context.getString(BaseR.string.notebook_delete_local_all)
                } else if (selectedItems.size > 1) {
                    context.resources.getQuantityString(BaseR.plurals.notebook_delete_local_multi_local, selectedItems.size, selectedItems.size)
                } else {
                    context.getString(BaseR.string.notebook_delete_local)
                }
                // Deletion runs only through the neutral button's EncryptConfirmListener, which
                // gets the same selection and reference item. Cancel uses NoOpClickListener.
                val builder = COUIAlertDialogBuilder(context, DialogR.style.COUIAlertDialog_Bottom)
                    .setTitle(title)
                    .setMessage(message)
                    .setNeutralButton(BaseR.string.delete_button, EncryptConfirmListener(selectedItems, referenceItem, manipulator))
                    .setNegativeButton(BaseR.string.cancel, NoOpClickListener())
                // Window gravity and animation come from AlertDialogHelper, so the dialog matches
                // other bottom dialogs for this context.
                val dialog = builder.setWindowGravity(AlertDialogHelper.getBottomAlertDialogWindowGravity(context))
                    .setWindowAnimStyle(AlertDialogHelper.getBottomAlertDialogWindowAnimStyle(context))
                    .create()
                dialog.show()
            }
        }
        return true
    }

    /**
     * Forwards the stylus result unchanged to the implementation held as target.
     */
    override fun onResult(type: Int, output: List<Any?>?, inputStroks: List<Any?>?) = GalnoliaStylusImplement.onNaiNbiResult(target as GalnoliaStylusImplement, type, output, inputStroks)
}
