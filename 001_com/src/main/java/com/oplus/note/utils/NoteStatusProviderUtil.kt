/*
 * Keeps several boolean switches as bits of one integer in the system setting
 * com_oplus_note_status_set, where flag n (0, 1 or 2) owns bit 1 shl n. writeSettingAgreeStatus
 * does a read-modify-write of the whole integer, so the other bits keep their values. The
 * recent-delete-folder encryption switch is flag 2: it is read from bit 4 and written through
 * writeSettingAgreeStatus on Dispatchers.IO.
 */
package com.oplus.note.utils

import android.content.Context
import android.net.Uri
import android.provider.Settings
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NoteStatusProviderUtil {
    val statusUri: Uri = Settings.System.getUriFor("com_oplus_note_status_set")
    /**
     * Set to true by setRecentDeleteFolderEncrypt before each write; nothing in this object clears
     * it.
     */
    var encryptStatusChanged = false

    @JvmStatic
    fun isValidFlag(flag: Int): Boolean {
        val isValid = when (flag) {
            0, 1, 2 -> true
            else -> false
        }
        if (!isValid) {
            NoteLoggers.untitledLogger.error("NoteStatusProviderUtil", "invalid flag: $flag")
        }
        return isValid
    }

    @JvmStatic
    fun isRecentDeleteFolderEncryptSync(context: Context): Boolean {
        if (!isValidFlag(2)) return false
        val settingStatus = Settings.System.getInt(
            context.applicationContext.contentResolver,
            "com_oplus_note_status_set",
            0,
        )
        // A missing setting reads as 0, and zero or negative values count as off before the bit
        // test.
        if (settingStatus <= 0) return false
        return settingStatus and 4 == 4
    }

    @JvmStatic
    suspend fun isRecentDeleteFolderEncrypt(context: Context): Boolean {
        return withContext(Dispatchers.IO) {
            isRecentDeleteFolderEncryptSync(context)
        }
    }

    @JvmStatic
    suspend fun setRecentDeleteFolderEncrypt(context: Context, encrypt: Boolean) {
        return withContext(Dispatchers.IO) {
            encryptStatusChanged = true
            writeSettingAgreeStatus(context, 2, encrypt)
        }
    }

    @JvmStatic
    fun writeSettingAgreeStatus(context: Context, flag: Int, status: Boolean): Boolean {
        if (!isValidFlag(flag)) return false
        val settingStatus = Settings.System.getInt(
            context.applicationContext.contentResolver,
            "com_oplus_note_status_set",
            0,
        )
        // Example: a stored 5 (bits 1 and 4) with flag 2 turned off gives 5 and not 4 = 1; with
        // flag 1 turned on it gives 5 or 2 = 7.
        val modifiedStatus = if (status) {
            settingStatus or (1 shl flag)
        } else {
            settingStatus and (1 shl flag).inv()
        }
        return try {
            Settings.System.putInt(
                context.applicationContext.contentResolver,
                "com_oplus_note_status_set",
                modifiedStatus,
            )
        } catch (e: Throwable) {
            // A thrown exception is logged and reported as false, the same result putInt gives for
            // a write it reports as failed.
            NoteLoggers.untitledLogger.errorWithThrowable(
                "NoteStatusProviderUtil",
                "writeSettingAgreeStatus error. $flag",
                e,
            )
            false
        }
    }
}
