package com.nearme.note.viewmodel;

import android.view.View;

import com.nearme.note.activity.list.TodoAdapter;
import com.nearme.note.drag.DragResultCallback;

import java.util.List;

public final class TodoDragResultCallback implements DragResultCallback {
    public final TodoSharedViewModel.DragCallbackHolder holder;
    public final boolean haptic;
    public final View view;

    public TodoDragResultCallback(TodoSharedViewModel.DragCallbackHolder holder, boolean haptic, View view) {
        this.holder = holder;
        this.haptic = haptic;
        this.view = view;
    }

    @Override
    public final void onDragResult(boolean success) {
        TodoSharedViewModel.DragCallbackHolder holder = this.holder;
        TodoSharedViewModel viewModel = holder.viewModel;
        if (success) {
            if (haptic) {
                // Constant 0 is HapticFeedbackConstants.LONG_PRESS.
                view.performHapticFeedback(0);
            }
            for (Object obj : (List) TodoSharedViewModel.getCallbacks(viewModel)) {
                TodoAdapter.Callback callback = (TodoAdapter.Callback) obj;
                if (callback != null) {
                    callback.onItemDragStateChanged(true);
                }
            }
        } else {
            view.setOnDragListener(null);
        }
    }
}
