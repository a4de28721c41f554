/*
 * Builds the fallback encrypted folder from its localized name, the encrypted guid and an
 * encrypted flag of 1; it is used when a tapped position has no data.
 */
package com.nearme.note.activity.list

import com.nearme.note.MyApplication
import com.ixlalor.note.R
import com.oplus.note.repo.note.entity.FolderInfo

class EncryptedFolderProvider : Function0<FolderInfo> {
    override fun invoke(): FolderInfo {
        return FolderInfo().apply {
            name = MyApplication.appContext.getString(R.string.encrypted_note)
            guid = FolderInfo.FOLDER_GUID_ENCRYPTED
            encrypted = 1
        }
    }
}
