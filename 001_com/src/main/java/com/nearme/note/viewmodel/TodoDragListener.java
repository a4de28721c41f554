package com.nearme.note.viewmodel;

import android.content.Context;
import android.util.Log;
import android.view.DragEvent;
import android.view.View;

import com.nearme.note.activity.list.TodoAdapter;
import com.nearme.note.util.StatisticsUtils;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.utils.SysDragManager;
import com.oplus.note.utils.ToastUtils2;

import java.util.List;

public final class TodoDragListener implements View.OnDragListener {
    public final TodoSharedViewModel.DragCallbackHolder holder;
    public final View dragView;
    public final List items;
    public final SysDragManager dragManager;

    public TodoDragListener(TodoSharedViewModel.DragCallbackHolder dragCallbackHolder, View view, List list, SysDragManager sysDragManager) {
        this.holder = dragCallbackHolder;
        this.dragView = view;
        this.items = list;
        this.dragManager = sysDragManager;
    }

    @Override
    public boolean onDrag(View view, DragEvent dragEvent) {
        int notConsumed = 0;
        TodoSharedViewModel.DragCallbackHolder dragCallbackHolder = this.holder;
        int action = dragEvent.getAction();
        TodoSharedViewModel viewModel = dragCallbackHolder.viewModel;
        // Action 4 is DragEvent.ACTION_DRAG_ENDED and 5 is ACTION_DRAG_ENTERED; returning true
        // keeps this view receiving the drag's later events.
        if (action != 4) {
            if (dragEvent.getAction() == 5) {
                TodoSharedViewModel.handleDragEntered(viewModel, view);
            }
            return true;
        }
        for (Object obj : TodoSharedViewModel.getCallbacks(viewModel)) {
            TodoAdapter.Callback callback = (TodoAdapter.Callback) obj;
            if (callback != null) {
                callback.onItemDragStateChanged(false);
            }
        }
        StringBuilder sb = new StringBuilder();
        sb.append("[ACTION_DRAG_ENDED]:");
        sb.append(dragEvent.getResult());
        NoteLoggers.untitledLogger.log(Log.DEBUG, TodoSharedViewModel.getTag(), sb.toString());
        // getResult is false when no target handled the drop; notConsumed then becomes 1 and is
        // reported with the dragged item count.
        if (!dragEvent.getResult()) {
            Context context = view.getContext();
            if (context != null) {
                ToastUtils2.showToastWithRes(context, 0, R.string.drag_not_consume);
            }
            notConsumed = 1;
        }
        // Clears the listener from the stored drag view, not from the view this event arrived on.
        this.dragView.setOnDragListener(null);
        StatisticsUtils.setEventTodoDragOut(this.items.size(), notConsumed);
        this.dragManager.unregisterSysDragReceiver();
        return true;
    }
}
