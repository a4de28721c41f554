/*
 * Builds the fallback uncategorized folder from its localized name and a fixed guid; the choose
 * panel creates it lazily, once per fragment.
 */
package com.nearme.note.activity.list

import com.nearme.note.MyApplication
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.FolderInfo

class UncategorizedFolderProvider : Function0<FolderInfo> {
    override fun invoke(): FolderInfo {
        return FolderInfo().apply {
            name = MyApplication.appContext.getString(R.string.uncategorized_folder)
            guid = "00000000_0000_0000_0000_000000000000"
        }
    }
}
