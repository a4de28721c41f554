/*
 * Runnable that dispatches on type. When type is 0 it calls the summary-error lambda on a
 * SummaryStateUiHelper target; for any other value it calls the recognize manager's
 * enable-calculate lambda. In both cases flag is passed through.
 */
package com.nearme.note.thirdlog.ui;

import com.valberen.vfxsdk.doodleengine.galnolia.RecognizeManager;

public final class UiDispatchRunnable implements Runnable {
    public final Object target;
    public final int type;
    public final boolean flag;

    public UiDispatchRunnable(int i, Object obj, boolean z) {
        this.type = i;
        this.target = obj;
        this.flag = z;
    }

    @Override // java.lang.Runnable
    public final void run() {
        if (this.type == 0) {
            SummaryStateUiHelper.showSummaryError$lambda$10((SummaryStateUiHelper) this.target, this.flag);
        } else {
            RecognizeManager.runEnableCalculate$lambda$5((RecognizeManager) this.target, this.flag);
        }
    }
}
