package com.nearme.note.activity.richedit;

import android.app.Application;
import android.content.Context;

import com.nearme.note.activity.richedit.mark.MarkListViewModel;
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment;
import com.nearme.note.main.note.NoteListFragment;
import com.nearme.note.newpaint.NewPaintPresenter;
import com.nearme.note.newpaint.NewPaintScrollListener;
import com.nearme.note.repoproxy.TodoRepoProxy;
import com.nearme.note.viewmodel.ToDoFragmentViewModel;
import com.oplus.note.data.ThirdLogMark;
import com.oplus.richtext.editor.RichEditor;
import com.oplus.screenshot.editor.widget.MultiLayerDrawingLayout;
import com.platform.usercenter.account.ams.AcIDAccountManager;
import com.platform.usercenter.common.util.Submitter;

import java.util.Date;
import java.util.List;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class DispatchFunction1
implements Function1 {
    /**
     * Chooses the branch in invoke, and it is fixed after construction.
     */
    public final int selector;
    /**
     * First operand of the chosen callback. In most branches it is the receiver, though in one
     * branch it is a list and in another a Context.
     */
    public final Object target;

    public DispatchFunction1(Object object, int n) {
        this.selector = n;
        this.target = object;
    }

    @Override
    public final Object invoke(Object object) {
        int n = this.selector;
        Object object2 = this.target;
        switch (n) {
            default: {
                // A null argument gives false, because Class.isInstance returns false for null.
                return ((Class)object2).isInstance(object);
            }
            case 9: {
                // For selector 9 the target is a Context and the argument a Submitter.
                return AcIDAccountManager.postInitToMain((Context)object2, (Submitter)object);
            }
            case 8: {
                MultiLayerDrawingLayout.postUpdateLayout((MultiLayerDrawingLayout)object2, (Integer)object);
                // The layout update returns nothing, so this branch returns Unit.
                return Unit.INSTANCE;
            }
            case 7: {
                return RichEditor.onAigcToolbarHeightChanged((RichEditor)object2, (Integer)object);
            }
            case 6: {
                // The target here is the Application, and the argument is an Integer.
                return ToDoFragmentViewModel.computeListPaddingTop((Application)object2, (Integer)object);
            }
            case 5: {
                return TodoRepoProxy.getExpiredData((TodoRepoProxy)object2, (Date)object);
            }
            case 4: {
                return NewPaintScrollListener.updateMaxCanvasHeight((NewPaintPresenter)object2, (Float)object);
            }
            case 3: {
                return NoteListFragment.encryptCurrentNotebookAction((NoteListFragment)object2, (Boolean)object);
            }
            case 2: {
                return WVNoteViewEditFragment.onListChanged((WVNoteViewEditFragment)object2, (List)object);
            }
            case 1: {
                // The roles are swapped here: the stored target is the list being searched, and
                // the argument is the mark being looked for.
                return MarkListViewModel.picMarkIdInList((List)object2, (ThirdLogMark)object);
            }
            case 0: 
        }
        // Selector 0 falls out of the switch to the selection-change handler below.
        return QuickNoteListFragment.onSelectedNotesChanged((QuickNoteListFragment)object2, (Pair)object);
    }
}
