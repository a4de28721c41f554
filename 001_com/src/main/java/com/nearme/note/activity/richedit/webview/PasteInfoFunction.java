/*
 * Function1 that dispatches one argument on caseId against a stored target. Case 0 clears the
 * fragment's pending auto attachment id, and case 1 returns Unit without acting. Case 2 passes a
 * Float text size to WVNoteViewEditFragment.onTextSizeChanged, and any other value passes a
 * ClipBoardPastInfoResult to WVDragAndDropHelper.onClipBoardPastInfoResult.
 */
package com.nearme.note.activity.richedit.webview;

import android.util.Log;
import com.nearme.note.past.data.ClipBoardPastInfoResult;
import com.oplus.note.logger.NoteLoggers;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class PasteInfoFunction implements Function1 {
    public final int caseId;
    public final Object target;

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object p0) {
        switch (this.caseId) {
            case 0:
                WVNoteViewEditFragment editFragment = (WVNoteViewEditFragment) this.target;
                String str = (String) p0;
                // The id is cleared on the view model before the debug line is logged, so the log
                // entry follows a completed clear.
                editFragment.getMViewModel().setAutoAttachmentId(null);
                NoteLoggers.defaultLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "deleteNewPaint cover mViewModel.autoAttachmentId");
                return Unit.INSTANCE;
            case 1:
                // The body of this kind (onAutoPlayVideoChanged, over a Boolean) is not in the tree.
                return Unit.INSTANCE;
            case 2:
                // Case 2 and the default branch cast both the target and the argument to that
                // branch's types, so a caseId paired with the wrong target throws
                // ClassCastException.
                return WVNoteViewEditFragment.onTextSizeChanged((WVNoteViewEditFragment) this.target, (Float) p0);
            default:
                return WVDragAndDropHelper.onClipBoardPastInfoResult((WVDragAndDropHelper) this.target, (ClipBoardPastInfoResult) p0);
        }
    }

    public PasteInfoFunction(Object target, int caseId) {
        this.caseId = caseId;
        this.target = target;
    }
}
