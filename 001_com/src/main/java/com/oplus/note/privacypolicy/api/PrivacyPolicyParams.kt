/*
 * Bundles a screen flag, dialog type, two lambdas and an optional PrivacyPolicyCallback for
 * showDialogWithParams.
 */
package com.oplus.note.privacypolicy.api

data class PrivacyPolicyParams(
    val isInnerScreen: Boolean,
    val dialogType: PrivacyPolicyConstants.DialogType,
    val finishAll: (() -> Unit)?,
    val doAgreeBottom: (Boolean) -> Unit,
    val callback: PrivacyPolicyCallback?
)
