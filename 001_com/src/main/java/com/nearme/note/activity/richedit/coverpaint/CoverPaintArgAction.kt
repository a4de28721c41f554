/*
 * Holds one-argument callbacks that carry two values bound in advance, firstArg and secondArg,
 * plus a caseIndex. invoke(p1) casts the bound values and p1 to the types its branch needs and
 * forwards them to a helper, or builds a result itself. Branches with no result return Unit.
 */
package com.nearme.note.activity.richedit.coverpaint

import android.view.Menu
import android.widget.TextView
import com.nearme.note.activity.richedit.aigc.AigcRouterFunction
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragmentUiHelper
import com.nearme.note.activity.richedit.webview.WVSearchOperationController
import com.nearme.note.manager.AiPaintAttachmentInsertManager
import com.nearme.note.paint.HandPaintNoteFragment
import com.nearme.note.setting.privacypolicy.NoteUserAgreementActivity
import com.oplus.note.imagepreview.activity.ImagePreviewActivity
import com.oplus.note.notebook.internal.NotebookItemFactory
import com.oplus.note.notebook.internal.NotebookVM
import com.oplus.note.repo.note.entity.Attachment

/**
 * 按 [caseIndex] 分派到对应的携带两个前置参数的单参数回调逻辑.
 */
class CoverPaintArgAction(
    @JvmField val firstArg: Any?,
    @JvmField val secondArg: Any?,
    @JvmField val caseIndex: Int,
) : Function1<Any?, Any?> {
    /**
     * Each branch expects firstArg, secondArg and p1 in a fixed type order; passing them in
     * another order throws ClassCastException.
     */
    override fun invoke(p1: Any?): Any? = when (caseIndex) {
        0 -> WVNoteViewEditFragmentCoverPaint.handleSearchText(firstArg as WVNoteViewEditFragmentCoverPaint, secondArg as ArrayList<*>, p1 as String)
        1 -> WVNoteViewEditFragmentUiHelper.handleAttachment(firstArg as RichData, secondArg as Function0<*>, p1 as Attachment)
        2 -> WVSearchOperationController.onPaintTextListLoaded(firstArg as WVSearchOperationController, secondArg as Function1<*, *>, p1 as List<*>)
        3 -> HandPaintNoteFragment.onInsertEvent(firstArg as HandPaintNoteFragment, secondArg as AiPaintAttachmentInsertManager.InsertEvent, p1 as Boolean)
        4 -> NoteUserAgreementActivity.appendHtmlPairWithLineZ(firstArg as NoteUserAgreementActivity, secondArg as List<*>, p1 as TextView)
        5 -> {
            (firstArg as ImagePreviewActivity).menuInflater.inflate(p1 as Int, secondArg as Menu)
            Unit
        }
        else -> {
            val vm = firstArg as NotebookVM
            // The text may be null; it is passed unchanged to every item created below.
            val text = secondArg as String?
            val folders = p1 as List<*>
            // The list always starts with the default item, and the folder items follow in the
            // order of p1.
            val items = ArrayList<Any?>()
            items.add(NotebookItemFactory.createItem(vm.defaultItem(), 4, vm, text))
            // Folder items are appended to the same list in place rather than returned separately.
            NotebookItemFactory.appendFolderItems(folders, items, false, vm, text, AigcRouterFunction(2))
            // The returned list has one more entry than the folder items appended, for the leading
            // default item.
            items
        }
    }
}
