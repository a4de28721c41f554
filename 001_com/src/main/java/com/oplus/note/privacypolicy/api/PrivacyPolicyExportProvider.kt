/*
 * Declares a single accessor that returns a PrivacyPolicyNoteHelper.
 */
package com.oplus.note.privacypolicy.api

import com.oplus.note.exportprivacypolicy.PrivacyPolicyNoteHelper

interface PrivacyPolicyExportProvider {
    fun getExportPolicy(): PrivacyPolicyNoteHelper
}
