/*
 * Reads the speech-to-text language chosen in global settings. If no activity resolves for the
 * speech-to-text settings action, it returns "en-US" without reading settings. Otherwise it reads
 * speech_to_text_chosen_language on Dispatchers.IO, logs the outcome, and returns null if the read
 * throws.
 */
package com.oplus.note.speech.google.helper

import android.content.Intent
import android.content.pm.PackageManager
import android.provider.Settings
import android.util.Log
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.todo.TodoListActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.jvm.JvmStatic

object GoogleLanguageHelper {
    @JvmStatic
    suspend fun getSupportedLanguage(context: TodoListActivity): String? {
        val settings = Intent("com.oplus.systemui.action_SPEECH_TO_TEXT_PAGE")
        // MATCH_DEFAULT_ONLY restricts the lookup to activities that accept the default category,
        // which is what an implicit startActivity with this action requires.
        val resolveInfo = context.packageManager.resolveActivity(settings, PackageManager.MATCH_DEFAULT_ONLY)

        return if (resolveInfo != null) {
            withContext(Dispatchers.IO) {
                runCatching {
                    Settings.Global.getString(context.contentResolver, "speech_to_text_chosen_language")
                }.onSuccess {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "LanguageConfigHelper", "getSettingLanguage :$it")
                }.onFailure {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, "LanguageConfigHelper", "getSettingLanguage error.")
                }.getOrNull()
            }
        } else {
            "en-US"
        }
    }
}
