/*
 * Ends an AI replace request: it logs and shows the result length, runs onFinish, restores the
 * record button and rich-edit menu, and clears the in-progress flags before releasing the latch.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.oplus.note.logger.NoteLoggers
import java.util.concurrent.CountDownLatch

class ReplaceResultCallback(
    val helper: NoteViewEditAigcTextHelper,
    val onFinish: Function0<Unit>,
    val requestCallback: NoteViewEditAigcTextHelper.AIKitRequestCallbackImpl,
    val latch: CountDownLatch,
) : Function1<String?, Unit> {
    public override fun invoke(it: String?) {
        NoteLoggers.logger.log(Log.DEBUG, "NoteViewEditAigcTextHelper", "replaceResultData " + it);
        // A null result is shown as empty text, with length 0.
        helper.showInsertOrReplaceResultLen(it.orEmpty(), false);
        onFinish.invoke();
        requestCallback.updateRecordVisibility(true);
        helper.fragment.setRichEditMenuEnableWhenAIGC(true);
        helper.fragment.mViewModel.aigcInProcess = false;
        helper.formSnackBar = false;
        // Counted down last, so a thread waiting on the latch resumes only after all the state
        // above is reset.
        this.latch.countDown();
    }
}
