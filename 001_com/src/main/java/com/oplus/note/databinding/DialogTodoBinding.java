/*
 * Holds typed references to a to-do dialog's title, calendar link and toolbar views, with no
 * observed fields.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.garberex.appcompat.toolbar.COUIToolbar;

public abstract class DialogTodoBinding extends ViewDataBinding {
    @NonNull
    public final TextView calendarLink;
    @NonNull
    public final TextView dialogTodoTitle;
    @NonNull
    public final COUIToolbar toolbar;

    /**
     * Parameters take the title before the calendar link, the reverse of the field order; the 0
     * passed up means no observable fields.
     */
    public DialogTodoBinding(Object bindingComponent, View root, TextView dialogTodoTitle, TextView calendarLink, COUIToolbar toolbar) {
        super(bindingComponent, root, 0);
        this.dialogTodoTitle = dialogTodoTitle;
        this.calendarLink = calendarLink;
        this.toolbar = toolbar;
    }
}
