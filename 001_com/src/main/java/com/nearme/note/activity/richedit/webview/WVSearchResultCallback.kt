/*
 * Dispatches a result by kind. Kind 1 applies a seamless-animation setup result and a bundle to
 * the edit fragment. Kind 0 turns a list of paint attachments into search entities. Other kinds
 * run a stored function once a string arrives. For kind 0, each attachment's file is read through
 * the search controller. Its handwriting text and text box labels are wrapped into a
 * PaintTextSearchEntity tagged with the sub-attachment's associated id, and the whole list goes to
 * the action.
 */
package com.nearme.note.activity.richedit.webview

import android.os.Bundle
import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.util.SeamlessAnimationHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.HandwritingSearchEntity
import com.oplus.note.repo.note.entity.PaintTextSearchEntity
import com.oplus.note.repo.note.entity.TextBoxSearchEntity

/**
 * input holds the fragment or an action, and fragment holds a bundle, the search controller or a
 * function, depending on the kind.
 */
class WVSearchResultCallback(
    val input: Any?,
    val fragment: Any?,
    val id: Int,
) : (Any?) -> Any? {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(obj: Any?): Any? {
        return when (id) {
            1 -> (input as WVNoteViewEditFragment).let {
                it.setupSeamlessAnimationResult(it, fragment as Bundle, obj as SeamlessAnimationHelper.SeamlessAnimationSetupResult)
            }
            0 -> {
                val action = input as ((List<PaintTextSearchEntity>) -> Any?)?
                val search = fragment as WVSearchOperationController
                (obj as List<Attachment>).let {
                    // An empty list still calls the action with an empty list, so the caller gets
                    // an answer either way.
                    if (it.isEmpty()) {
                        NoteLoggers.untitledLogger.i(Log.DEBUG, "WebViewSearchOperationController", "getPaintText is not paint")
                        action?.invoke(ArrayList())
                        return Unit
                    }
                    val result: ArrayList<PaintTextSearchEntity> = ArrayList()
                    it.forEach() {
                        val paintTextEntity = search.getPaintTextFromFile(it.absolutePath(MyApplication.appContext))
                        // Attachments whose file gives no paint text are skipped, so the result
                        // can be shorter than the input; for example, three attachments with one
                        // unreadable give two entities.
                        if (paintTextEntity == null) {
                            NoteLoggers.untitledLogger.i(Log.DEBUG, "WebViewSearchOperationController", "getPaintText paintTextEntity is null")
                            return@forEach
                        }
                        // Missing handwriting becomes an empty list and empty text, so the
                        // attachment is still included.
                        val handWritingEntity = HandwritingSearchEntity(paintTextEntity.handwriting?.textList
                            ?: ArrayList(), paintTextEntity.handwriting?.getItemText() ?: "")
                        val textBoxEntityList = ArrayList<TextBoxSearchEntity>()
                        paintTextEntity.textBox?.textList?.forEach { textItem ->
                            textBoxEntityList.add(TextBoxSearchEntity(textItem, textItem.label ?: ""))
                        }
                        // An attachment with no sub-attachment gets an empty associated id.
                        result.add(
                            PaintTextSearchEntity(handWritingEntity,
                                textBoxEntityList,
                                it.subAttachment?.associateAttachmentId ?: ""))
                    }
                    action?.invoke(result)
                }

                Unit
            }
            // The string result has come: the work that waited for it runs.
            else -> {
                input as WVNoteViewEditFragment
                obj as String
                (fragment as () -> Any?).invoke()
            }
        }
    }

}
