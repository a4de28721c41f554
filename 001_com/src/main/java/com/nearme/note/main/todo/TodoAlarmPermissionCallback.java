package com.nearme.note.main.todo;

import android.app.Application;
import android.content.ComponentCallbacks;

import com.nearme.note.activity.list.entity.ToDoItem;
import com.nearme.note.util.CheckNextAlarmUtils;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class TodoAlarmPermissionCallback implements Function1 {
    public final int type;
    /**
     * Typed as ComponentCallbacks so one field can hold either the fragment or the Application;
     * each branch casts it.
     */
    public final ComponentCallbacks context;

    public TodoAlarmPermissionCallback(ComponentCallbacks context, int type) {
        this.type = type;
        this.context = context;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.type) {
            case 0:
                TodoFragment todoFragment = (TodoFragment) this.context;
                if (CheckNextAlarmUtils.isSpecialPermission((Integer) value)) {
                    List<ToDoItem> list = (List) todoFragment.getTodoListViewModel().getToDoItems().getValue();
                    // The to-do LiveData may hold no value yet; then nothing is reset.
                    if (list != null) {
                        todoFragment.resetMainEmptyPageAndSyncTips(list);
                    }
                }
                return Unit.INSTANCE;
            default:
                return TodoListMarginViewModel.addListTopPadding((Application) this.context, (Integer) value);
        }
    }
}
