package com.oplus.forcealertcomponent;

/**
 * State shared by the force alerts of to-do reminders.
 */
public final class ForceAlertHelper {
    /**
     * The alarm time of the last force alert shown, so that one alarm raises its alert once.
     */
    public static volatile long sLastAlarmTime;

    private ForceAlertHelper() {
    }
}
