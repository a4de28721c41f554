/*
 * Builds and launches an Intent into the system settings app for privacy-password handling: a
 * confirm screen when a settings password already exists, otherwise a screen to choose one.
 * privacyPasswordIntent picks the path by the password check first and the OS version second, and
 * startPrivacyPassword launches it for a result under the caller's request code.
 */
package com.nearme.note.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.oplus.note.osdk.proxy.OplusBuildProxy;

public class PrivacyPasswordUtils {
    public static final int PRIVACY_PASSWORD_LIST_MOVE_CODE = 10002;
    public static final int PRIVACY_PASSWORD_NOTIFY_CODE = 10004;
    public static final int PRIVACY_PASSWORD_NOTE_CODE = 10001;
    private static final int SETTINGS_TYPE = 3;

    private static final String PACKAGE_NAME_SETTINGS = "com.android.settings";

    private static final int EXTRA_CODE_PASSWORD_OPEN = 41;
    private static final int EVENT_CODE_PASSWORD_CLOSE = 40;
    private static final String EXTRA_CHOOSE_PASSWORD_TYPE = "choose_password_type";
    private static final String EXTRA_CONFIRM_PASSWORD_TYPE = "confirm_password_type";
    private static final String EXTRA_EVENT_CODE = "extra_event_code";

    public static Intent privacyPasswordIntent(Context context) {
        Intent intent = new Intent();
        // Confirm path: an implicit action limited to the settings package by setPackage, so only
        // that package can resolve it.
        if (SafeServiceUtils.hasSettingsPassword(context)) {
            if (OplusBuildProxy.INSTANCE.isVersionAtLeast22()) {
                intent.setAction("oplus.intent.action.settings.PRIVACY_PWD_CONFIRM");
            } else {
                intent.setAction("oppo.settings.privacy.confirm");
            }
            intent.putExtra(EXTRA_CONFIRM_PASSWORD_TYPE, SETTINGS_TYPE);
            intent.putExtra(EXTRA_EVENT_CODE, EVENT_CODE_PASSWORD_CLOSE);
            intent.setPackage(PACKAGE_NAME_SETTINGS);
        } else {
            // Choose path: names an explicit component rather than an action, so no setPackage is
            // needed; both paths send SETTINGS_TYPE but under different extra keys.
            intent.putExtra(EXTRA_CHOOSE_PASSWORD_TYPE, SETTINGS_TYPE);
            if (OplusBuildProxy.INSTANCE.isVersionAtLeast22()) {
                intent.setClassName(PACKAGE_NAME_SETTINGS, "com.oplus.settings.privacy.ChooseGenericPrivacy");
            } else {
                intent.setClassName(PACKAGE_NAME_SETTINGS, "com.oppo.settings.privacy.ChooseGenericPrivacy");
            }
            intent.putExtra(EXTRA_EVENT_CODE, EXTRA_CODE_PASSWORD_OPEN);
        }
        return intent;
    }

    public static void startPrivacyPassword(Activity activity, int requestCode) {
        Intent intent = privacyPasswordIntent(activity);
        // Any launch failure, such as ActivityNotFoundException when the target activity is absent
        // on this build, is only printed, so the caller gets neither an exception nor a result
        // callback.
        try {
            activity.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
