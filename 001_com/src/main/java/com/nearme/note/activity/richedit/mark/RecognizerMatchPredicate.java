/*
 * Predicate with two modes over a bound object. Mode 0 tests a mark through
 * MarkListViewModel.invokeMarkPicIdPredicate with a Function1. Any other mode asks
 * AbstractCustomRecognizer.acceptsMatch whether the bound recognizer keeps a MatchedText, so it
 * can filter recognizer matches.
 */
package com.nearme.note.activity.richedit.mark;

import com.oplus.omes.pcc.ssdk.entity.MatchedText;
import com.oplus.omes.pcc.ssdk.recognize.regex.AbstractCustomRecognizer;

import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class RecognizerMatchPredicate implements Predicate {
    public final int mode;
    public final Object owner;

    public RecognizerMatchPredicate(Object obj, int i) {
        this.mode = i;
        this.owner = obj;
    }

    public final boolean test(Object obj) {
        int i = this.mode;
        Object obj2 = this.owner;
        switch (i) {
            case 0:
                return MarkListViewModel.invokeMarkPicIdPredicate(obj, (Function1) obj2);
            default:
                return AbstractCustomRecognizer.acceptsMatch((AbstractCustomRecognizer) obj2, (MatchedText) obj);
        }
    }
}
