/*
 * An androidx.startup initializer that sets the AI paint privacy policy as the holder's provider
 * when startup runs it.
 */
package com.oplus.note.exportprivacypolicy

import android.content.Context
import androidx.startup.Initializer
import androidx.transition.PrivacyPolicyExportHolder
import com.oplus.aipaint.open.AiPaintPrivacyPolicy

class PrivacyPolicyNoteInitializer : Initializer<Boolean> {
    override fun create(context: Context): Boolean {
        // Installs the AI paint privacy policy into PrivacyPolicyExportHolder.provider once at startup.
        PrivacyPolicyExportHolder.provider = AiPaintPrivacyPolicy()
        return true
    }

    /**
     * An empty list means it does not wait for other initializers.
     */
    override fun dependencies(): MutableList<Class<out Initializer<*>>> = ArrayList()
}
