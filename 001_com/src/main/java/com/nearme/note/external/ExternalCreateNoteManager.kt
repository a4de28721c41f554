package com.nearme.note.external

import android.content.Intent
import androidx.annotation.VisibleForTesting
import com.nearme.note.util.IntentParamsUtil

/**
 * [Intent] management object of external create note
 */
object ExternalCreateNoteManager {

    /**
     * Extra keys are public so tests can build request intents with the same names the parser
     * reads.
     */
    @VisibleForTesting
    const val TYPE_EXTRA_PACKAGE_NAME = "extra_package_name"

    @VisibleForTesting
    const val TYPE_EXTRA_TITLE = "extra_title"

    @VisibleForTesting
    const val TYPE_EXTRA_CONTENT = "extra_content"

    /**
     * The error messages below are returned under this key, so callers read one key whatever the
     * failure.
     */
    private const val TYPE_EXTRA_RESULT_MESSAGE = "extra_message"

    /**
     * Generate response [Intent] when create note action without [TYPE_EXTRA_PACKAGE_NAME]
     */
    fun createPackagenameErrorResultIntent(): Intent {
        return Intent().apply {
            putExtra(TYPE_EXTRA_RESULT_MESSAGE, "extra_package_name not null or zero length!")
        }
    }

    /**
     * Generate response [Intent] when create note action without [TYPE_EXTRA_CONTENT]
     */
    fun createContentErrorResultIntent(): Intent {
        return Intent().apply {
            putExtra(TYPE_EXTRA_RESULT_MESSAGE, "extra_content not null or zero length!")
        }
    }

    /**
     * Determine if the [intent] has extra content
     */
    fun hasContent(intent: Intent?): Boolean {
        if (intent == null) {
            return false
        }
        // Only presence is checked; an extra present with an empty value still counts as content.
        return IntentParamsUtil.containsKey(intent, TYPE_EXTRA_CONTENT)
    }

    /**
     * Parse title content from [intent]
     */
    fun parseTitle(intent: Intent?): String {
        if (intent == null) {
            return ""
        }
        return IntentParamsUtil.getStringExtra(intent, TYPE_EXTRA_TITLE)
    }

    /**
     * Parse text content from [intent]
     */
    fun parseContent(intent: Intent?): String {
        if (intent == null) {
            return ""
        }
        return IntentParamsUtil.getStringExtra(intent, TYPE_EXTRA_CONTENT)
    }

    /**
     * Parse package name from [intent]
     */
    fun parsePackage(intent: Intent?): String? {
        if (intent == null) {
            return null
        }
        // An empty package name is treated like a missing one, so callers get null for both and
        // can send the package-name error result.
        val pkgName = IntentParamsUtil.getStringExtra(intent, TYPE_EXTRA_PACKAGE_NAME)
        if (pkgName.isNullOrEmpty()) {
            return null
        }
        return pkgName
    }

}
