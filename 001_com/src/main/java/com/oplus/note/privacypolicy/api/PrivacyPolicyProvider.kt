/*
 * Declares the privacy dialog contract. A caller shows the sheet either by activity type or with a
 * PrivacyPolicyParams bundle, and can fetch or dismiss the current sheet. It can also look up
 * string lists and string maps keyed by a type string.
 */
package com.oplus.note.privacypolicy.api

import android.app.Activity
import android.content.Context

import com.garberex.appcompat.panel.COUIBottomSheetDialog

import java.util.ArrayList
import java.util.HashMap

/**
 * Shows the privacy policy bottom sheet and supplies its policy items, texts and maps.
 */
interface PrivacyPolicyProvider {
    fun getDialog(): COUIBottomSheetDialog?
    fun showDialog(context: Context?, activityType: PrivacyPolicyConstants.ActivityType)
    fun getPolicyItems(context: Context?, type: String): ArrayList<String>
    fun getPolicyTexts(context: Context?, type: String): ArrayList<String>
    fun dismissPrivacyPolicyDialog()
    fun getDefaultItems(ctx: Context?): ArrayList<String>
    /**
     * Unlike getPolicyItems and getPolicyTexts, both map getters may return null, and this one
     * needs a non-null Context.
     */
    fun getPolicyMap(context: Context, type: String): HashMap<String, String>?
    fun showDialogWithParams(activity: Activity?, params: PrivacyPolicyParams)
    fun getPolicyMapByName(ctx: Context?, type: String): HashMap<String, String>?
}
