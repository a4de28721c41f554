/*
 * Runs one of two actions chosen by the file field. Value 0 deletes a module zone through
 * CloudIOScheduler; any other value makes calls on a frame detector.
 */
package com.heytap.cloudkit.libsync.io.scheduler;

import androidx.activity.s;

import com.oplus.rensalia.core.base.FrameDetector;
import com.oplus.rensalia.core.base.FrameInputSlot;

public final class SchedulerFrameTask implements Runnable {
    public final int file;
    public final Object opType;
    public final Object target;
    public final Object type;

    public SchedulerFrameTask(Object target, int file, Object opType, Object type) {
        this.file = file;
        this.target = target;
        this.opType = opType;
        this.type = type;
    }

    @Override // java.lang.Runnable
    public final void run() {
        int file = this.file;
        Object type = this.type;
        Object opType = this.opType;
        Object target = this.target;
        // For 0, target must be a CloudIOScheduler, and opType and type must be Strings, passed in
        // that order.
        switch (file) {
            case 0:
                CloudIOScheduler.runDeleteModuleZone((CloudIOScheduler) target, (String) opType, (String) type);
                return;
            default:
                // Any other value needs a FrameDetector target and a FrameInputSlot in opType.
                // type goes to s.a first, then FrameDetector.b gets the detector and slot.
                FrameDetector frameDetector = (FrameDetector) target;
                FrameInputSlot frameInputSlot = (FrameInputSlot) opType;
                s.a(type);
                FrameDetector.b(frameDetector, frameInputSlot);
                return;
        }
    }
}
