/*
 * Classifies notebooks by comparing their guids with fixed ids, and writes the call-summary
 * encryption flag, logging each attempt with a type code chosen by the flag.
 */
package com.nearme.note.util

import android.content.Context
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.utils.NoteStatusProviderUtil

/**
 * 是否为合集笔记本
 * @receiver 笔记本
 */
fun FolderInfo?.isCollectionNotebook() = this?.guid.isCollectionNotebook()

/**
 * A null receiver becomes an empty string, so it never matches and yields false.
 */
fun String?.isCollectionNotebook() = (this ?: "") == "00000000_0000_0000_0000_000000000005"

/**
 * 是否为通话智能摘要笔记本
 * @receiver 笔记本
 */
fun FolderInfo?.isSummaryNotebook() = this?.guid.isSummaryNotebook()

/**
 * A null receiver compares unequal to all three ids, so it yields false.
 */
fun String?.isSummaryNotebook() = this.let {
    it == "00000000_0000_0000_0000_000000000002" ||
        it == "00000000_0000_0000_0000_000000000004" ||
        it == "00000000_0000_0000_0000_000000000003"
}


/**
 * 通话摘要笔记本时写入其加密状态，并记录日志
 */
fun setCallSummaryEncryptedStatus(context: Context?, folderId: String?, encrypted: Int?) {
    // Only exactly 1 counts as encrypted; null or any other value is written as off.
    val isOn = encrypted == 1
    if (context == null) {
        encryptLog(isOn, "setCallSummaryEncryptedStatus failed context is null")
        return
    }
    // Only this one of the three summary ids writes the status; any other folder returns without
    // writing or logging.
    if (folderId == "00000000_0000_0000_0000_000000000002") {
        val writeStatus = NoteStatusProviderUtil.writeSettingAgreeStatus(context, 1, isOn)
        encryptLog(isOn, "setCallSummaryEncryptedStatus success:$writeStatus")
    }
}

fun encryptLog(isEncrypt: Boolean, msg: String) {
    val type = if (isEncrypt) "51010101" else "51020101"
    NoteLoggers.thirdLogLogger.log(Log.DEBUG, "NotebookEncrypt", "$type,$msg")
}
