/*
 * Stores boolean status flags as bits of one integer in the secure settings. isFlagSet reads that
 * integer and tests the bit 1 shl flag. setStatusFlag reads the integer, ORs the bit in and writes
 * it back. Only flags 0 and 1 are accepted, and any other flag is logged and ignored.
 */
package com.oplus.note.utils

import android.content.Context
import android.provider.Settings
import com.oplus.note.logger.NoteLoggers
import kotlin.jvm.JvmStatic

object NotePersistStatusUtil {

    @JvmStatic
    fun isValidFlag(flag: Int): Boolean {
        val exist = when (flag) {
            0, 1 -> true
            else -> false
        }
        if (!exist) {
            NoteLoggers.untitledLogger.error(
                    "NotePersistStatusProviderUtil", "invalid flag: $flag")
        }
        return exist
    }

    @JvmStatic
    fun isFlagSet(flag: Int, context: Context): Boolean {
        if (!isValidFlag(flag)) {
            return false
        }
        val bitMask =
                Settings.Secure.getInt(
                        context.applicationContext.contentResolver,
                        "com_oplus_note_persist_status_set", 0)
        // When the setting is absent it defaults to 0, and a negative mask is treated the same
        // way: no flag is set.
        if (bitMask <= 0) {
            return false
        }
        // For flag 1 the bit is 2, so a stored mask of 3 reports the flag as set.
        val bit = 1 shl flag
        return bitMask and bit == bit
    }

    @JvmStatic
    fun setStatusFlag(context: Context, flag: Int) {
        if (!isValidFlag(flag)) {
            return
        }
        val bitMask = Settings.Secure.getInt(context.applicationContext.contentResolver,
            "com_oplus_note_persist_status_set", 0) or (1 shl flag)
        // A failed write is logged and not rethrown, and the flag then stays as it was.
        try {
            Settings.Secure.putInt(
                context.applicationContext.contentResolver,
                "com_oplus_note_persist_status_set", bitMask
            )
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.errorWithThrowable("NotePersistStatusProviderUtil", "writeStatus error. $flag", e)
        }
    }
}
