/*
 * Keeps the app's settings activity component enabled or disabled through PackageManager, based on
 * privacy mode and a cloud version check. checkSettingEntranceState is the entry point: under
 * privacy it forces the component on, otherwise it combines currentSettingStateSupport with
 * ConfigUtils, reads the live state with getComponentState and only writes through
 * changeSettingEntryState and changeComponentState when the two differ.
 */
package com.nearme.note.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import com.nearme.note.setting.SettingPresenter;
import com.nearme.note.setting.SettingsActivity;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.os.OsConfigurations;

public class EnvirStateUtils {

    private static final String TAG = "EnvirStateUtils";

    /**
     * Enables or disables the given component of this application.
     */
    public static void changeComponentState(Context context, boolean isOpen, Class<?> cls) {
        // A null context or class makes this a silent no-op, so nothing is logged or changed.
        if (context == null || cls == null) {
            return;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "changeComponentState state = " + isOpen + " Class = "
                + cls.getName());
        // DONT_KILL_APP lets the running process survive the component change; the ComponentName
        // is built from this context's package.
        context.getApplicationContext().getPackageManager().setComponentEnabledSetting(
                new ComponentName(context, cls),
                isOpen ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);
    }

    /**
     * 变更setting入口的状态
     */
    public static void changeSettingEntryState(Context context, boolean isSupport) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "changeSettingEntryState state = " + isSupport);
        changeComponentState(context, isSupport, SettingsActivity.class);
    }

    /**
     * check exter setting state and change state
     */
    public static void checkSettingEntranceState(Context context) {
        if (context == null) {
            NoteLoggers.untitledLogger.error(TAG, "checkExterSettingEntranceState input param error !");
            return;
        }
        String brandName = OsConfigurations.brandName;
        // Privacy mode writes the enabled state on every call without first comparing it to the
        // current state.
        if (OsConfigurations.isPrivacyEnabled()) {
            changeComponentState(context, true, SettingsActivity.class);
        } else {
            // Either the cloud version check or the settings-without-cloud config is enough to
            // keep the entry enabled.
            boolean isSupport = currentSettingStateSupport(context) || ConfigUtils.isSupportSettingsWithoutCloud();
            boolean state = getComponentState(context, SettingsActivity.class);
            // Writing only on mismatch avoids redundant PackageManager calls; for example
            // isSupport true with a component still at DEFAULT reads as state true, so nothing is
            // written.
            if (isSupport != state) {
                changeSettingEntryState(context, isSupport);
            }
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkExterSettingEntranceState isSupport = "
                    + isSupport + " state = " + state);
        }
    }

    /**
     * Support here depends only on SettingPresenter's target cloud version check for this context.
     */
    public static boolean currentSettingStateSupport(Context context) {
        return SettingPresenter.checkTargetCloudVersionCode(context);
    }

    /**
     * Gets the current component state
     */
    public static boolean getComponentState(Context context, Class<?> cls) {
        if (context == null || cls == null) {
            return false;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "getComponentState Class = " + cls.getName());
        int state = context.getApplicationContext().getPackageManager().getComponentEnabledSetting(
                new ComponentName(context, cls));
        // A component never explicitly set (DEFAULT) counts as enabled; any other state, such as
        // DISABLED, reads as false.
        boolean isEnable = (state == PackageManager.COMPONENT_ENABLED_STATE_ENABLED
                || state == PackageManager.COMPONENT_ENABLED_STATE_DEFAULT);
        return isEnable;
    }

}
