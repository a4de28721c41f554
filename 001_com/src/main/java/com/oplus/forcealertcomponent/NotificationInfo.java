/*
 * Serializable holder for one event reminder: name, location, begin, end and alarm times, event
 * id, all-day flag and reminder feature bits.
 */
package com.oplus.forcealertcomponent;

import java.io.Serializable;

/**
 * clock notification info class
 */
public class NotificationInfo implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the class remains compatible.
     */
    private static final long serialVersionUID = 10000;
    /**
     * Separate bits so both can be set at once in mAlertFeatures.
     */
    public static final int FEATURE_REMIND_NORMAL = 0x01;
    public static final int FEATURE_REMIND_FORCE = 0x10;

    long mAlarmTime;

    long mBeginTime;

    long mEndTime;

    public long mEventId;

    boolean mAllDay;

    public String mEventName;

    public String mLocation;

    public int mAlertFeatures;

    public NotificationInfo(String eventName, String location, long begin, long end, long alarmTime,
                            long eventId, boolean allDay, int features) {
        this.mEventName = eventName;
        this.mLocation = location;
        this.mBeginTime = begin;
        this.mAlarmTime = alarmTime;
        this.mEventId = eventId;
        this.mAllDay = allDay;
        this.mEndTime = end;
        // The normal bit is always OR-ed in; for example, passing FEATURE_REMIND_FORCE stores 0x11
        // and passing 0 stores 0x01.
        this.mAlertFeatures = FEATURE_REMIND_NORMAL | features;
    }

    public long getEventId() {
        return mEventId;
    }
}
