/*
 * A one-argument function whose type picks a conversion. The options are a URI transform, a
 * markdown match transform, a folder check, a no-op on a Context, a check for "start", or
 * unwrapping an IndexedValue.
 */
package com.nearme.note.activity.richedit.aigc

import android.content.Context
import android.net.Uri
import com.nearme.note.utils.CommonMarkUtils
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory

class AigcRouterFunction(@JvmField val type: Int) : Function1<Any?, Any?> {
    override fun invoke(arg: Any?): Any? {
        return when (type) {
            0 -> SharePermissionHelper.transformUri(arg as Uri)
            1 -> CommonMarkUtils.transformMatch(arg as MatchResult)
            2 -> {
                val folder = arg as Folder
                val factory = FolderFactory
                // True for embedded, summary or collection folders whatever their encryption, and
                // for any other folder only when it is not encrypted.
                factory.isEmbedFolder(folder) || factory.isSummaryFolder(folder)
                        || factory.isCollectionFolder(folder) || !folder.isEncrypted
            }
            3 -> {
                arg as Context
                Unit
            }
            // A null argument yields false.
            4 -> (arg as String?) == "start"
            else -> (arg as IndexedValue<*>).value
        }
    }
}
