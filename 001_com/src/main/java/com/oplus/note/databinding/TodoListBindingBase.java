/*
 * Abstract data binding base for the to-do list screen that stores its views and stubs as final
 * fields and leaves setViewModel to the subclass. It passes 0 to ViewDataBinding as the count of
 * observed local fields, so no LiveData or observable is tracked from here.
 */
package com.oplus.note.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.garberex.appcompat.grid.COUIPercentWidthRecyclerView;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.google.android.material.appbar.COUIDividerAppBarLayout;
import com.nearme.note.main.todo.TodoListMarginViewModel;

public abstract class TodoListBindingBase extends ViewDataBinding {

    public static final int NO_ID = 0;

    @NonNull
    public final COUIDividerAppBarLayout dividerbar;

    @NonNull
    public final ViewStubProxy emptyContentStub;

    @NonNull
    public final ConstraintLayout listContainer;

    @NonNull
    public final COUIPercentWidthRecyclerView todoList;

    @NonNull
    public final FrameLayout todoListEditMenuGroup;

    @NonNull
    public final ViewStubProxy todoListEditMenuStub;

    @NonNull
    public final COUIToolbar toolbarTodo;

    /**
     * The stubs arrive already wrapped in ViewStubProxy; the subclass links them to the binding
     * after this constructor returns.
     */
    public TodoListBindingBase(Object bindingComponent, View root, COUIDividerAppBarLayout dividerbar, ViewStubProxy emptyContentStub, ConstraintLayout listContainer, COUIPercentWidthRecyclerView todoList, FrameLayout todoListEditMenuGroup, ViewStubProxy todoListEditMenuStub, COUIToolbar toolbarTodo) {
        super(bindingComponent, root, 0);
        this.dividerbar = dividerbar;
        this.emptyContentStub = emptyContentStub;
        this.listContainer = listContainer;
        this.todoList = todoList;
        this.todoListEditMenuGroup = todoListEditMenuGroup;
        this.todoListEditMenuStub = todoListEditMenuStub;
        this.toolbarTodo = toolbarTodo;
    }

    public abstract void setViewModel(@Nullable TodoListMarginViewModel todoListMarginViewModel);
}
