package com.nearme.note.viewmodel;

import com.nearme.note.activity.list.entity.ToDoItem;

import java.util.function.Predicate;

public final class SelectedItemPredicate implements Predicate {
    @Override
    public final boolean test(Object obj) {
        return ((ToDoItem) obj).isSelected();
    }
}
