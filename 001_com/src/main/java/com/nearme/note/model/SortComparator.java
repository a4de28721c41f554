package com.nearme.note.model;

import java.util.Comparator;

import kotlin.comparisons.ComparisonsKt__ComparisonsKt;
import kotlin.jvm.functions.Function2;

// Compares with one of two lambda bodies, chosen by type.
public final class SortComparator implements Comparator {

    /**
     * 0 means target is a Function2 used as the comparison. Any other value means target is a
     * Comparator.
     */
    public final int type;

    public final Object target;

    public SortComparator(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final int compare(Object first, Object second) {
        int type = this.type;
        Object target = this.target;
        switch (type) {
            case 0:
                return ToDoSortUtils.compareWithFunction((Function2) target, first, second);
            default:
                // The result of this comparison is delegated to the Kotlin library helper b with
                // target as the Comparator.
                return ComparisonsKt__ComparisonsKt.b((Comparator) target, first, second);
        }
    }
}
