/*
 * Describes a settings result, passing QueryScope.SETTINGS as dataType to Reference.
 */
package com.oplus.dmp.sdk.aiask.data

import android.content.Intent

data class SettingsReference(
    val intent: Intent? = null,
    val icon: Int,
    val dataTitle: String,
    val breadCrumbs: String,
) : Reference(dataType = QueryScope.SETTINGS)
