/*
 * Defers one of three actions until run, with actionId picking the action and target plus three
 * untyped arguments supplying its inputs. Each case casts the stored objects to the parameter
 * types its callee expects, so callers must place them in the slots that case reads. Any id other
 * than 0 or 1 runs the RecognizeManager save.
 */
package com.garberex.appcompat.statement;

import android.view.View;

import com.garberex.appcompat.statement.COUIUserStatementDialog;
import com.nearme.note.util.ImageHelper;
import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager;

// Runnable shared by several components; actionId selects which action runs with the stored arguments.
public final class DelayedActionRunnable implements Runnable {
    /**
     * 0 applies statement-dialog content, 1 updates three views through ImageHelper, and anything
     * else saves through RecognizeManager.
     */
    public final int actionId;
    public final Object firstArg;
    public final Object secondArg;
    public final Object target;
    public final Object thirdArg;

    public DelayedActionRunnable(int actionId, Object target, Object firstArg, Object secondArg, Object thirdArg) {
        this.actionId = actionId;
        this.target = target;
        this.firstArg = firstArg;
        this.secondArg = secondArg;
        this.thirdArg = thirdArg;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.actionId) {
            case 0:
                COUIUserStatementDialog.applyContent((COUIUserStatementDialog.ContentViewHolder) this.target, (COUIUserStatementDialog) this.firstArg, (CharSequence) this.secondArg, (CharSequence) this.thirdArg);
                return;
            case 1:
                ImageHelper.updateViews((ImageHelper) this.target, (View) this.firstArg, (View) this.secondArg, (View) this.thirdArg);
                return;
            default:
                // firstArg is passed without a cast, so any object type is accepted in this slot.
                RecognizeManager.runSaveEditor((RecognizeManager) this.target, this.firstArg, (String) this.secondArg, (RecognizeManager.BindListener) this.thirdArg);
                return;
        }
    }
}
