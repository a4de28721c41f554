/*
 * Packs three deferred tasks that take two object arguments and an int into one Runnable, and
 * run() dispatches them by opcode. Opcode 0 adds an image view asynchronously for
 * SaveImageAndShare, and opcode 1 runs MenuExecutor's recover action with a folder, a map and an
 * int. Any other opcode queues a RecognizeManager data update for a curve array. The typed
 * constructor fixes the opcode at 2, so it always reaches the default branch.
 */
package com.nearme.note.activity.edit;

import android.widget.LinearLayout;

import com.nearme.note.logic.MenuExecutor;
import com.oplus.note.repo.note.entity.FolderInfo;
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager;
import com.galnolia.penengine.sdk.data.CurveDataArray;

import java.util.Map;

public final class TaskRunnable implements Runnable {
    public final int opcode;
    public final Object target;
    public final Object firstArg;
    public final Object secondArg;
    public final int intArg;

    public TaskRunnable(RecognizeManager target, int intArg, CurveDataArray firstArg, Object secondArg) {
        this.opcode = 2;
        this.target = target;
        this.intArg = intArg;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
    }

    /**
     * The int argument comes after both objects here but first in the RecognizeManager call, and
     * the opcode is taken exactly as given.
     */
    public TaskRunnable(final Object target, final Object firstArg, final Object secondArg, final int intArg, final int opcode) {
        this.opcode = opcode;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.intArg = intArg;
    }

    public final void run() {
        int opcode;
        int intArg;
        Object secondArg;
        Object firstArg;
        Object target;
        opcode = this.opcode;
        intArg = this.intArg;
        secondArg = this.secondArg;
        firstArg = this.firstArg;
        target = this.target;
        switch(opcode) {
            case 0:
                SaveImageAndShare.addImageViewAsync((SaveImageAndShare) target, (String) firstArg, (LinearLayout) secondArg, intArg);
                return;
            case 1:
                MenuExecutor.invokeRecoverAction((MenuExecutor) target, (FolderInfo) firstArg, (Map) secondArg, intArg);
                return;
            default:
                RecognizeManager.runAddDataUpdateTask((RecognizeManager) target, intArg, (CurveDataArray) firstArg, secondArg);
        }
    }
}
