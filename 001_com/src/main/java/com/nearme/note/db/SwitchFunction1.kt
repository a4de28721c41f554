/*
 * Dispatches on a fixed integer selector to one of five behaviours, so one Function1 class can
 * serve several callbacks. Each branch casts its argument to the type it expects, so a mismatched
 * argument throws ClassCastException.
 */
package com.nearme.note.db

import com.nearme.note.utils.RawTextNestedListUtil
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import org.jsoup.nodes.Element

// Runs one of several single-argument callbacks, chosen by selector.
class SwitchFunction1 (@JvmField val selector: Int) : Function1<Any?, Any?> {
    override fun invoke(p: Any?): Any? {
        when (selector) {
            0 -> {
                return NoteProviderHelper.quoteString(p as String)
            }
            1 -> {
                return RawTextNestedListUtil.toOuterHtml(p as Element)
            }
            2 -> {
                val p0 = p as Map<*, *>
                // A missing or null style entry counts as false.
                return (p0["style"] as Boolean?) ?: false
            }
            3 -> {
                val p0 = p as Folder
                // True for embed, summary, collection or paint folders per FolderFactory, or for
                // any encrypted folder.
                return FolderFactory.isEmbedFolder(p0)
                        || FolderFactory.isSummaryFolder(p0)
                        || FolderFactory.isCollectionFolder(p0)
                        || p0.isEncrypted
                        || FolderFactory.isPaintFolder(p0)
            }
            else -> {
                // Any selector other than 0 to 3 lands here and tests for the exact string center.
                return (p as String) == "center"
            }
        }
    }
}
