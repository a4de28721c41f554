package com.nearme.note.activity.richedit.webview;

import kotlin.jvm.functions.Function1;
import kotlin.sequences.SequencesKt___SequencesKt;

/**
 * Case 0 handles the AIGC rewrite result; other indexes apply the mapper to a sequence.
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
                // Here the input is passed untyped to the sequence helper together with the
                // mapper.
                return SequencesKt___SequencesKt.n(obj, this.mapper);
        }
    }
}
