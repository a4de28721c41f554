/*
 * Predicate with two modes. Mode 0 tests a mark through
 * MarkListViewModel.invokeMarkPicIdPredicate. Any other mode keeps a RuleEntry only when its
 * ruleId is absent from the bound List, which lets it drop listed rules from a stream.
 */
package com.nearme.note.activity.richedit.mark;

import com.oplus.omes.pcc.ssdk.core.RecognitionEngine;
import com.oplus.omes.pcc.ssdk.core.RuleEntry;

import java.util.List;
import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

public final class NotInListPredicate implements Predicate {
    public final int mode;
    public final Object filter;

    public NotInListPredicate(Object obj, int i) {
        this.mode = i;
        this.filter = obj;
    }

    public final boolean test(Object obj) {
        int i = this.mode;
        Object obj2 = this.filter;
        switch (i) {
            case 0:
                return MarkListViewModel.invokeMarkPicIdPredicate(obj, (Function1) obj2);
            default:
                {
                    List list = (List) obj2;
                    RuleEntry entry = (RuleEntry) obj;
                    // static read kept for its class initialisation
                    int initTrigger = RecognitionEngine.DEFAULT_VALUE;
                    // The List's contains decides, so a ruleId equal to any listed element is
                    // rejected; an empty list lets every entry through.
                    return !list.contains(entry.ruleId);
                }
        }
    }
}
