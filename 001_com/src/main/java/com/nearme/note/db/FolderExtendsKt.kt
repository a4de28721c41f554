/*
 * Extension predicates that classify a Folder by its encrypted and encryptedPre values and by
 * whether its guid is FolderInfo.FOLDER_GUID_ENCRYPTED. One more compares its modify time with a
 * sync FolderBean.
 */
@file:JvmName("FolderExtendsKt")

package com.nearme.note.db

import com.oplus.cloud.agent.BaseSyncAgent
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderInfo

/**
 * A null folder, an encrypted folder and the FOLDER_GUID_ENCRYPTED folder are all excluded.
 */
internal fun Folder?.isNormalFolder(): Boolean =    this != null &&
                                                    !isEncrypted() &&
                                                    guid != FolderInfo.FOLDER_GUID_ENCRYPTED

internal fun Folder?.isPrivateFolder(): Boolean = this?.guid == FolderInfo.FOLDER_GUID_ENCRYPTED

/**
 * Encrypted folders other than the FOLDER_GUID_ENCRYPTED one; null gives false.
 */
internal fun Folder?.isEncryptFolder(): Boolean =   this != null &&
                                                    isEncrypted() &&
                                                    guid != FolderInfo.FOLDER_GUID_ENCRYPTED

// false -> true
internal fun Folder.isEncryptLocal(): Boolean =     encrypted == 1 &&
                                                    encryptedPre == 0 &&
                                                    guid != FolderInfo.FOLDER_GUID_ENCRYPTED

// true -> false
internal fun Folder.isDecryptLocal(): Boolean =     encrypted == 0 &&
                                                    encryptedPre == 1

/**
 * True when encrypted and encryptedPre differ, for example 1 and 0, except for the
 * FOLDER_GUID_ENCRYPTED folder.
 */
internal fun Folder.localEncryptChanged(): Boolean =encrypted != encryptedPre &&
                                                    guid != FolderInfo.FOLDER_GUID_ENCRYPTED

/**
 * A missing modifyTime counts as 0, so it never beats a non-negative mModifyTime.
 */
internal fun Folder.isLatestChangeThan(other: BaseSyncAgent.FolderBean): Boolean {
    return (modifyTime?.time?:0L) > other.mModifyTime
}
