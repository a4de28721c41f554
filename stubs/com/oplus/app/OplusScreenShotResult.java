// Stand-in for com.oplus.app.OplusScreenShotResult: the buffer a system screenshot returns.
package com.oplus.app;

import android.hardware.HardwareBuffer;

public class OplusScreenShotResult {
    public HardwareBuffer mHardwareBuffer;
}
