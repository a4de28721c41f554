package com.nearme.note.viewmodel;

import com.nearme.note.activity.list.entity.ToDoItem;

import java.util.function.Predicate;

import org.apache.commons.io.comparator.CompositeFileComparator;

/**
 * Predicate switched by the first field: 0 matches items of type 0, any other value tests Integer
 * input.
 */
public final class MultiModePredicate implements Predicate {
    public final int first;

    public MultiModePredicate(int first) {
        this.first = first;
    }

    @Override
    public final boolean test(Object obj) {
        switch (first) {
            case 0:
                return ((ToDoItem) obj).getItemType() == 0;
            default:
                return CompositeFileComparator.a((Integer) obj);
        }
    }
}
