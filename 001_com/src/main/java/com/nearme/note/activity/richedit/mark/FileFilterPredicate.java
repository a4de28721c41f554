/*
 * Predicate with three modes over a bound filter object. Mode 0 tests a mark through
 * MarkListViewModel.invokeMarkPicIdPredicate, mode 1 matches an IOCase by its name, and any other
 * mode asks a commons-io IOFileFilter to accept a File.
 */
package com.nearme.note.activity.richedit.mark;

import java.io.File;
import java.util.function.Predicate;

import kotlin.jvm.functions.Function1;

import org.apache.commons.io.IOCase;
import org.apache.commons.io.filefilter.IOFileFilter;

public final class FileFilterPredicate implements Predicate {
    public final int mode;
    public final Object filter;

    public FileFilterPredicate(Object obj, int i) {
        this.mode = i;
        this.filter = obj;
    }

    public final boolean test(Object obj) {
        int i = this.mode;
        Object obj2 = this.filter;
        switch (i) {
            case 0:
                return MarkListViewModel.invokeMarkPicIdPredicate(obj, (Function1) obj2);
            case 1:
                // String.equals is used, so the bound string must equal the case name exactly,
                // including letter case.
                return ((IOCase) obj).getName().equals((String) obj2);
            default:
                return ((IOFileFilter) obj2).accept((File) obj);
        }
    }
}
