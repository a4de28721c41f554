package com.nearme.note.activity.richedit.search;

import java.nio.file.spi.FileSystemProvider;
import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

/**
 * Predicate that dispatches on kind; any kind other than 0 takes the default branch, so an unknown
 * kind silently uses the file-system-provider path.
 */
public final class SearchPredicate implements Predicate {
    // Selects which wrapped call this instance performs.
    public final int kind;
    public final Object target;

    public SearchPredicate(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.util.function.Predicate
    public final boolean test(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                // Kind 0 requires target to be a Function1; a wrong type fails here with
                // ClassCastException, not at construction.
                return ThirdLogSearchController.testWithFilter(obj, (Function1) target);
            default:
                // Here target must be a String and the tested object a FileSystemProvider: commons-io's
                // provider lookup, which only that library creates; it keeps the provider of that
                // scheme (the library's own lambda is not public).
                return ((FileSystemProvider) obj).getScheme().equalsIgnoreCase((String) target);
        }
    }
}
