/*
 * One Function1 class used as a predicate: functionId, fixed at construction, picks which Boolean
 * test runs on the untyped argument.
 */
package com.nearme.note.activity.richedit.entity

import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import java.io.File

// Shared function object; functionId selects which of the checks is applied.
class RichFilterFunction(@JvmField val functionId: Int) : Function1<Any?, Any?> {

    override fun invoke(o: Any?): Any? {
        return when (functionId) {
            0 -> (o as Attachment).type == 1
            1 -> (o as File).isFile
            2 -> FolderFactory.isEmbedFolder(o as Folder)
            3 -> (o as String?) == "small_title"
            else -> o == null
        }
    }
}
