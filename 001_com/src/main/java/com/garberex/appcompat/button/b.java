package com.garberex.appcompat.button;

import android.content.Context;

import com.nearme.note.appwidget.todowidget.ToDoWidgetProvider;

/**
 * Runs one posted action on target with one argument, selected by id.
 */
public final class b implements Runnable {
    public final Object target;
    public final Object argument;
    public final int id;

    public b(Object target, Object argument, int id) {
        this.target = target;
        this.argument = argument;
        this.id = id;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.id) {
            case 3:
                // Posted by the to-do widget once it has counted the to-dos: every widget is laid
                // out again with the new count.
                ((ToDoWidgetProvider) this.target).updateAllAppWidgets((Context) this.argument);
                return;
            default:
                return;
        }
    }
}
