/*
 * Runs when the scheduled broadcast arrives. It closes sensitive screens and sends the main screen
 * back to the all-notes folder if encrypted notes were showing. onReceive hands off to startTask,
 * which scans the application's tracked activities. Share and paint screens are finished whenever
 * present, but a rich-edit screen is finished only if its note is in the encrypted folder. The
 * pending alarm is then cancelled through the EncryptedAlarmUtils singleton.
 */
package com.nearme.note.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.nearme.note.MyApplication;
import com.nearme.note.activity.edit.SaveImageAndShare;
import com.nearme.note.activity.richedit.NoteViewRichEditActivity;
import com.oplus.note.repo.note.entity.FolderInfo;
import com.nearme.note.main.MainActivity;
import com.nearme.note.paint.PaintActivity;
import com.oplus.note.logger.NoteLoggers;

public class EncryptedAlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "EncryptedAlarmReceiver";

    /**
     * Does nothing when no MainActivity was found or it no longer shows encrypted notes. Closing
     * an encrypted editor therefore never moves a main screen that is outside the encrypted view.
     */
    private static void dispatchEncryptedFolder(MainActivity mainActivity) {
        if (mainActivity == null || !mainActivity.isEncryptedNote()) {
            return;
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "on background more than 300000ms, MainActivity to deal with whether to jump");
        mainActivity.turnToAllNoteFolder();
    }

    private void startTask(Context context) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, new StringBuilder("on background more than 300000ms, start dispatch encrypted activity at the ").append(System.currentTimeMillis()).toString());
        SaveImageAndShare saveImageAndShare = null;
        MainActivity mainActivity = null;
        NoteViewRichEditActivity noteViewRichEditActivity = null;
        PaintActivity paintActivity = null;

        // The cast assumes the application context is MyApplication. If several instances of one
        // type are tracked, the last one in getActivities() order wins, and only that instance is
        // acted on below.
        for (Activity activity : ((MyApplication) context.getApplicationContext()).getActivities()) {
            if (activity instanceof SaveImageAndShare) {
                saveImageAndShare = (SaveImageAndShare) activity;
            } else if (activity instanceof MainActivity) {
                mainActivity = (MainActivity) activity;
            } else if (activity instanceof NoteViewRichEditActivity) {
                noteViewRichEditActivity = (NoteViewRichEditActivity) activity;
            } else if (activity instanceof PaintActivity) {
                paintActivity = (PaintActivity) activity;
            }
        }

        // Becomes true when an encrypted-folder editor is closed or the main screen currently
        // shows encrypted notes.
        boolean needDispatch = false;
        if (saveImageAndShare != null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "on background more than 300000ms, " + saveImageAndShare.getClass().getSimpleName());
            saveImageAndShare.finish();
        }
        if (paintActivity != null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "on background more than 300000ms, PaintActivity");
            paintActivity.finish();
        }
        // Calling equals on the constant gives false for a null folder GUID, so editors of
        // non-encrypted or folderless notes stay open.
        if (noteViewRichEditActivity != null && FolderInfo.FOLDER_GUID_ENCRYPTED.equals(noteViewRichEditActivity.getFolderGuid())) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, new StringBuilder("on background more than 300000ms, ") + noteViewRichEditActivity.getClass().getSimpleName() + "----->" + noteViewRichEditActivity.getClass().getSimpleName());
            noteViewRichEditActivity.finish();
            needDispatch = true;
        }
        if (mainActivity != null && mainActivity.isEncryptedNote()) {
            needDispatch = true;
        }
        if (needDispatch) {
            dispatchEncryptedFolder(mainActivity);
        }
        // Runs whether or not any screen was closed.
        EncryptedAlarmUtils.getInstance().cancelEncryptedAlarm(context);
    }

    @SuppressLint({"UnsafeBroadcastReceiverActionDetector"})
    @Override
    public void onReceive(Context context, Intent intent) {
        startTask(context);
    }
}
