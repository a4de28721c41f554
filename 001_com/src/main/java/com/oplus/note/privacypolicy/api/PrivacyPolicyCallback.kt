/*
 * Declares two hooks: a Boolean-returning check for a link id and an action taking a retry flag.
 */
package com.oplus.note.privacypolicy.api

interface PrivacyPolicyCallback {
    fun interceptClickLink(linId: Int): Boolean
    fun doAfterPermitted(tryAgain: Boolean)
}
