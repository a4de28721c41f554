/*
 * Builds the intent that sends the user to the system Settings privacy-password screens. If a
 * Settings password exists, it asks Settings to confirm it; otherwise it opens the screen for
 * choosing one. Action and class names depend on the OS version check. startPrivacyPassword
 * launches this intent for a result under the caller's request code.
 */
package com.nearme.note.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.oplus.note.osdk.proxy.OplusBuildProxy

const val PRIVACY_PASSWORD_NOTE_CODE = 10001
const val PRIVACY_PASSWORD_LIST_MOVE_CODE = 10002
const val PRIVACY_PASSWORD_NOTIFY_CODE = 10004

/** Privacy password type passed to Settings */
private const val SETTINGS_TYPE = 3

private const val EVENT_CODE_PASSWORD_CLOSE = 40
private const val EXTRA_CODE_PASSWORD_OPEN = 41

private const val EXTRA_CHOOSE_PASSWORD_TYPE = "choose_password_type"
private const val EXTRA_CONFIRM_PASSWORD_TYPE = "confirm_password_type"
private const val EXTRA_EVENT_CODE = "extra_event_code"
private const val PACKAGE_NAME_SETTINGS = "com.android.settings"

fun privacyPasswordIntent(context: Context, hasSettingsPassword: Boolean? = null) =
    Intent().apply {
        // An explicit argument wins; null defers to the SafeServiceUtils lookup.
        if (hasSettingsPassword ?: SafeServiceUtils.hasSettingsPassword(context)) {
            if (OplusBuildProxy.isVersionAtLeast22()) {
                action = "oplus.intent.action.settings.PRIVACY_PWD_CONFIRM"
            } else {
                action = "oppo.settings.privacy.confirm"
            }
            // The confirm path uses an action limited to the Settings package and sends the close
            // event code.
            putExtra(EXTRA_CONFIRM_PASSWORD_TYPE, SETTINGS_TYPE)
            putExtra(EXTRA_EVENT_CODE, EVENT_CODE_PASSWORD_CLOSE)
            setPackage(PACKAGE_NAME_SETTINGS)
        } else {
            // The choose path targets an explicit Settings component and sends the open event
            // code.
            putExtra(EXTRA_CHOOSE_PASSWORD_TYPE, SETTINGS_TYPE)
            if (OplusBuildProxy.isVersionAtLeast22()) {
                setClassName(PACKAGE_NAME_SETTINGS, "com.oplus.settings.privacy.ChooseGenericPrivacy")
            } else {
                setClassName(PACKAGE_NAME_SETTINGS, "com.oppo.settings.privacy.ChooseGenericPrivacy")
            }
            putExtra(EXTRA_EVENT_CODE, EXTRA_CODE_PASSWORD_OPEN)
        }
    }

/** 开启隐私密码 */
fun startPrivacyPassword(activity: Activity, requestCode: Int, hasSettingsPassword: Boolean) {
    val intent = privacyPasswordIntent(activity, hasSettingsPassword)
    // Exceptions from the launch, such as no matching activity, are swallowed, so the call then
    // does nothing.
    kotlin.runCatching {
        activity.startActivityForResult(intent, requestCode)
    }
}
