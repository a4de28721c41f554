package androidx.transition

import com.oplus.note.privacypolicy.api.PrivacyPolicyExportProvider

/**
 * The app's holder of the privacy-policy export provider: PrivacyPolicyNoteInitializer sets [provider] at
 * start-up, the privacy screens and PrivacyPolicyHelper read it.
 */
object PrivacyPolicyExportHolder {
    @JvmField
    var provider: PrivacyPolicyExportProvider? = null
}
