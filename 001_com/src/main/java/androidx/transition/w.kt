package androidx.transition

import com.oplus.note.privacypolicy.api.PrivacyPolicyExportProvider

/**
 * The app's shrunk holder of the privacy-policy export provider: PrivacyPolicyNoteInitializer sets [a] at
 * start-up, the privacy screens and PrivacyPolicyHelper read it.
 */
object w {
    @JvmField
    var a: PrivacyPolicyExportProvider? = null
}
