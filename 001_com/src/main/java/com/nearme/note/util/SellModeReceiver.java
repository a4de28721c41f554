/*
 * Handles a broadcast by checking whether the build runs in sell mode and, if it does, queuing a
 * reset job on SellModeService. First it raises a static pending flag and asks the application to
 * finish all activities. It then copies EXTRA_PATH onto a new intent bound to this package, with
 * IS_BACK_GROUND set to true.
 */
package com.nearme.note.util;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nearme.note.MyApplication;
import com.nearme.note.view.helper.UiHelper;
import com.oplus.note.logger.NoteLoggers;

@SuppressLint("UnsafeBroadcastReceiverActionDetector")
public class SellModeReceiver extends BroadcastReceiver {

    private static final String TAG = "SellModeReceiver";

    /**
     * Process-wide flag. It is true from a sell-mode broadcast until SellModeService.onHandleWork
     * finishes, which resets it through the setter.
     */
    private static Boolean sReceiverWorkNotFinish = false;

    public static Boolean getIsReceiverWorkNotFinish() {
        return sReceiverWorkNotFinish;
    }

    public static void setIsReceiverWorkNotFinish(Boolean isReceiverWorkNotFinish) {
        sReceiverWorkNotFinish = isReceiverWorkNotFinish;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean sellMode = UiHelper.isSellModeVersion(context);
        NoteLoggers.untitledLogger.log(Log.DEBUG, "SellModeReceiver", "onReceive(), sellMode: " + sellMode);
        // The statistics event is sent whether or not sell mode is on, with the boolean as its
        // value.
        DataStatisticsHelper.INSTANCE.commonOps(TAG, "03020201", sellMode + "");
        if (sellMode) {
            sReceiverWorkNotFinish = true;
            Context appContext = context.getApplicationContext();
            // finishAll is called only when the application context really is MyApplication.
            if (appContext instanceof MyApplication) {
                ((MyApplication) appContext).finishAll();
            }
            Intent workIntent = new Intent();
            workIntent.putExtra(SellModeService.EXTRA_PATH, IntentParamsUtil.getStringExtra(intent, SellModeService.EXTRA_PATH));
            workIntent.putExtra("IS_BACK_GROUND", true);
            workIntent.setPackage(context.getPackageName());
            SellModeService.enqueueWork(context, workIntent);
        }
    }
}
