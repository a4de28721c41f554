package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function1;

/**
 * Case 0 handles the AIGC rewrite result; other indexes run the mapper on each element of a sequence (onEach).
 */
public final class SequenceMapFunction implements Function1 {
    // Selects which of the merged lambdas this instance runs.
    public final int caseIndex;
    public final Function1 mapper;

    public SequenceMapFunction(int i, Function1 function1) {
        this.caseIndex = i;
        this.mapper = function1;
    }

    @Override
    public final Object invoke(Object obj) {
        switch (this.caseIndex) {
            case 0:
                return WVNoteViewEditFragment.onAigcRewriteFinished((String) obj, this.mapper);
            default:
                // Sequence onEach step: runs the mapper on the element and hands the element on.
                this.mapper.invoke(obj);
                return obj;
        }
    }
}
