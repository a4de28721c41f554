package com.nearme.note.activity.richedit;

import com.nearme.note.activity.richedit.h5Share.AttachmentSegmentStatusCacheHelper;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

import org.apache.commons.codec.language.bm.Languages;

// ============================================================
// Predicate 分发器：按 caseIndex 调用对应的判断
// ============================================================
public final class RichEditPredicateDispatcher implements Predicate<Object> {
    /**
     * Selects which test runs. Receiver is cast per branch, so it must match.
     */
    public final int caseIndex;
    public final Object receiver;

    public RichEditPredicateDispatcher(Object receiver, int caseIndex) {
        this.caseIndex = caseIndex;
        this.receiver = receiver;
    }

    @Override
    public boolean test(Object p1) {
        // Indices above 1 reach the default branch, which requires receiver to be a SomeLanguages
        // and p1 a String.
        switch (caseIndex) {
            case 0: return SplitScreenWatcher.matches(p1, (Function1) receiver);
            case 1: return AttachmentSegmentStatusCacheHelper.testWith(p1, (Function1) receiver);
            // commons-codec's own restrictTo filter (only the library creates it): whether the
            // language set holds the language, the work its public contains does.
            default: return ((Languages.SomeLanguages) receiver).contains((String) p1);
        }
    }
}
