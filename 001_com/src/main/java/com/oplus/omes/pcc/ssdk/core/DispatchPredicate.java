/*
 * Answers a test on one value in one of three ways chosen by kind: matching a rule entry's id,
 * delegating to an IO predicate, or comparing file observers.
 */
package com.oplus.omes.pcc.ssdk.core;

import java.util.function.Predicate;

import org.apache.commons.io.function.IOPredicate;
import org.apache.commons.io.function.IOStream;
import org.apache.commons.io.monitor.FileAlterationObserver;

public final class DispatchPredicate implements Predicate {

    public final int kind;
    public final Object target;

    public DispatchPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // String.equals gives false for a null ruleId instead of throwing.
                return ((String) target).equals(((RuleEntry) obj).ruleId);
            case 1:
                return ((IOPredicate) target).asPredicate().test(obj);
            // Every kind other than 0 or 1 uses observer equality.
            default:
                return ((FileAlterationObserver) target).equals((FileAlterationObserver) obj);
        }
    }
}
