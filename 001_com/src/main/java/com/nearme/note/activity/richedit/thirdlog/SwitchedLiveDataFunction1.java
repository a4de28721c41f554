package com.nearme.note.activity.richedit.thirdlog;

import androidx.lifecycle.MutableLiveData;

import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.repoproxy.TodoRepoProxy;
import com.nearme.note.viewmodel.ToDoViewModel;
import com.oplus.screenshot.editor.fragment.EditCanvasFragment;
import com.oplus.screenshot.editor.viewmodel.EditorViewModel;

import java.util.Date;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SwitchedLiveDataFunction1 implements Function1 {
    // Selects which wrapped call this instance performs.
    public final int kind;
    public final Object target;

    public SwitchedLiveDataFunction1(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        int kind = this.kind;
        Object target = this.target;
        switch (kind) {
            case 0:
                return ThirdLogDetailFragment.onExportChanged((ThirdLogDetailFragment) target, (Boolean) obj);
            case 1:
                return WVQuickNoteViewEditFragment.onRectScrollYChanged((WVQuickNoteViewEditFragment) target, (Float) obj);
            case 2:
                // Argument order is reversed compared with the other cases: the value comes first,
                // the fragment second.
                return NoteListFragment.onPlaceHolderHeightChanged((Integer) obj, (NoteListFragment) target);
            case 3:
                return TodoRepoProxy.getAfterTomorrowData((TodoRepoProxy) target, (Date) obj);
            case 4:
                return ToDoViewModel.dataExpiredSource((ToDoViewModel) target, (Date) obj);
            default:
                EditCanvasFragment editCanvasFragment = (EditCanvasFragment) target;
                Integer num = (Integer) obj;
                EditorViewModel viewModel = editCanvasFragment.viewModel;
                // These checks skip posting, instead of failing, when the fragment has no view
                // model yet or no index LiveData.
                if (viewModel != null) {
                    MutableLiveData<Integer> indexLiveData = viewModel.getIndexLiveData();
                    if (indexLiveData != null) {
                        // postValue lets this run off the main thread, with observers getting the
                        // number later on the main thread.
                        indexLiveData.postValue(num);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
