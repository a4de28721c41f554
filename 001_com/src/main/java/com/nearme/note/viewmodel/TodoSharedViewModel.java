/*
 * Holds the to-do screen's shared state: the flat list of group headers and to-dos, which to-dos
 * are selected, whether selection or drag-sort mode is on, and the to-do being created or edited.
 * zippedData and zippedDataNew build that flat list from several LiveData lists of to-dos, and
 * they restore each to-do's selection from mSelectedItems. The adapter reports taps, checks, long
 * presses and drags through mToDoAdapterCallback, which updates this state and then passes each
 * event on to the outer callback when one is set. When a drag ends, onItemClear runs
 * mBindSortTimeRun on the disk IO thread, which gives the dragged order new times, writes the
 * to-dos and leaves drag-sort mode. attachActivitySharedViewModel has to be called before
 * setSelectionMode or setDragSortMode, because both use the shared view model without a null
 * check.
 */
package com.nearme.note.viewmodel;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.CharacterStyle;
import android.util.Log;
import android.view.View;
import android.view.ViewParent;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.RecyclerView;

import com.nearme.note.MyApplication;
import com.nearme.note.activity.list.TodoAdapter;
import com.nearme.note.activity.list.entity.ToDoItem;
import com.nearme.note.appwidget.WidgetUtils;
import com.nearme.note.appwidget.todowidget.TodoSettingViewModel;
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider;
import com.nearme.note.db.AppDatabase;
import com.nearme.note.drag.NoteListDragHelper;
import com.nearme.note.main.ActivitySharedViewModel;
import com.nearme.note.model.ToDoRepository;
import com.nearme.note.remind.RepeatDataHelper;
import com.nearme.note.remind.RepeatManage;
import com.nearme.note.util.AppExecutors;
import com.nearme.note.util.CloudSyncTrigger;
import com.nearme.note.util.DataStatisticsHelper;
import com.nearme.note.util.ExtensionsKt;
import com.nearme.note.util.LiveDataOperators;
import com.nearme.note.util.MultiClickFilter;
import com.nearme.note.util.PrivacyPolicyHelper;
import com.nearme.note.util.StatisticsUtils;
import com.ixlalor.note.R;
import com.oplus.note.logger.NoteLoggers;
import com.oplus.note.repo.todo.entity.ToDo;
import com.oplus.note.utils.SysDragManager;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;
import java.util.stream.Collectors;

/**
 * An AndroidViewModel, so getApplication() supplies the context used for group labels, statistics
 * and data-changed broadcasts.
 */
public class TodoSharedViewModel extends AndroidViewModel {
    private static final String TAG = "TodoSharedViewModel";
    /**
     * Starts false and is written through setHasDragMode, which is also reached from the disk IO
     * thread when mBindSortTimeRun ends drag-sort mode.
     */
    public final MutableLiveData<Boolean> mDragSortMode = new MutableLiveData(Boolean.FALSE);
    /**
     * The to-do in the editor: createToDoForEditing puts a new one here, and setToDoForEditing
     * puts a copy of an existing one.
     */
    public final MutableLiveData<ToDo> editingToDo = new MutableLiveData();
    /**
     * Raised by pendingDeleteSelectedToDos; the to-dos to delete are published separately in
     * mDeleteSelectedToDos by deleteSelectedToDos.
     */
    public final MutableLiveData<Boolean> mPendingDeleteSelectedToDos = new MutableLiveData();
    public final MutableLiveData<List<ToDo>> mDeleteSelectedToDos = new MutableLiveData();
    /**
     * Null until it is first set; isSelectionMode treats null as off.
     */
    public final MutableLiveData<Boolean> mSelectionMode = new MutableLiveData();
    public final MutableLiveData<Date> mCurrentDate = new MutableLiveData(new Date());
    /**
     * False for a new to-do until textWatcher sees non-empty text, and true as soon as an existing
     * to-do is opened for editing.
     */
    public final MutableLiveData<Boolean> canSave = new MutableLiveData();
    /**
     * Flat list in which item type 0 is a group header and type 1 is a to-do; selection changes
     * replace the whole list with copied items rather than changing the current items.
     */
    private final MutableLiveData<List<ToDoItem>> mToDoItems = new MutableLiveData();
    private final MutableLiveData<List<ToDoItem>> mFinishedToDoItems = new MutableLiveData();
    /**
     * Local ids of the selected to-dos, kept apart from the items so the selection survives when
     * zippedData or zippedDataNew rebuilds the list.
     */
    private final Set<UUID> mSelectedItems = new HashSet();
    public u8.a_2 semantic;
    /**
     * Set by createToDoForEditing and cleared by setToDoForEditing; textWatcher only updates
     * canSave while this is true.
     */
    private boolean mIsCreationMode;
    /**
     * Derived from mSemanticFgColor with alpha 30 of 255, e.g. foreground 0xFF3366FF gives
     * 0x1E3366FF.
     */
    private int mSemanticBgColor;
    private int mSemanticFgColor;
    /**
     * Written only by setToDoForEditing, as a copy separate from editingToDo, so hasTodoChanged
     * compares the edits against the state that was opened.
     */
    private ToDo mOriginalEditTodo;
    private static final String CONFIG_FILE_NAME = "config.json";
    private static final String BIN_FILE_TAG_TIME_NAME = "tag_time_re.bin";
    private static final String BIN_FILE_TIME_SLOT_NAME = "time_slot_model_mb66_int_0715.bin";
    private static final String TIMEX_DATE = "date";
    private static final String TIMEX_FESTIVAL = "festival";
    private static final String TIMEX_TIME = "exact_time";
    /**
     * Receives each adapter event after this view model has handled it; it may be null, and every
     * forward checks for that.
     */
    private TodoAdapter.Callback mOuterToDoAdapterCallback;
    /**
     * onItemChecked writes the completion change only when this has been attached.
     */
    private ToDoViewModel mToDoViewModel;
    /**
     * Dereferenced without a check in setSelectionMode and setDragSortMode.
     */
    private ActivitySharedViewModel mSharedViewModel;
    public MutableLiveData<Pair<String, Integer>> mCompleteRefreshWithTipsAndDelay = new MutableLiveData<>();
    public MutableLiveData<Boolean> mSyncEnable = new MutableLiveData<>();
    /** Set once the list has laid out its to-do groups, so the main screen may show its start pane. */
    public final MutableLiveData<Boolean> mShowStartContainerFlag = new MutableLiveData<>();
    public MutableLiveData<Boolean> mStoragePermissionDenied = new MutableLiveData<>();
    public MutableLiveData<Boolean> mInMultiWindowBottom = new MutableLiveData<>();
    /** A pull-to-refresh sync is running. */
    public MutableLiveData<Boolean> mManualRefresh = new MutableLiveData<>();
    /** The finished pull-to-refresh shows its result tip. */
    public MutableLiveData<Boolean> mNeedPullRefreshedTips = new MutableLiveData<>();
    /** What the sync tips layout allows: pulling to refresh. */
    public boolean refreshEnable = true;
    public v8.a_2 mSemanticTool; // language orientedparsertools
    public boolean isDeletingOrHiding = false;//deletetodo
    public boolean isDeleteDialogRebuild = false;
    public boolean showTodoEditDialog = false;
    public boolean mFromSpeechAssist = false;
    private boolean mIsSemanticActive = true;//semanticrecognitionisnoropen  true:peropen,false:notopen
    /**
     * Read by mBindSortTimeRun; when it is null or empty, reBindToDoBySort ends drag-sort mode
     * without writing anything, and after a sort its headers may be removed.
     */
    public List<ToDoItem> moveSortList;//ordinaltodolist
    /**
     * Keyed by the to-do's local id as a string; changDoItemReal adds the entry before its write
     * and removes it in the write's callback, so isSortAction stays true in between.
     */
    public ConcurrentHashMap<String, ToDo> moveChangedMap = new ConcurrentHashMap<>();// deliver downdatabase downupdatetodo
    /**
     * Filled on the disk IO thread by refreshSortTime with to-dos whose completion or sort time
     * differs from the stored row, and read by isSortAction from other threads.
     */
    public CopyOnWriteArrayList<ToDo> upDateSortList = new CopyOnWriteArrayList<>();//true need update 
    /**
     * Bound to the main looper; mBindSortTimeRun posts the completion writes through it 50 ms
     * after the sort write.
     */
    private Handler mChangDoItemRealHandler = new Handler(Looper.getMainLooper());
    private static final long DELAY_50 = 50;
    /**
     * Orders boxed Longs from largest to smallest, e.g. [3, 9, 5] becomes [9, 5, 3];
     * Objects.equals is needed because == on two Long objects compares references, not values.
     */
    private Comparator<Long> mComparator = (o1, o2) -> {
        if (Objects.equals(o1, o2)) return 0;
        return  o1 > o2 ? -1 : 1;//descending
    };
    /**
     * Seeded from the app's hide-finished setting when the view model is created.
     */
    public MutableLiveData<Boolean> mHideFinishedTodo = new MutableLiveData(TodoSettingViewModel.Companion.getHideFinishedTodoValueApp());
        
    /**
     * Runs on the disk IO thread through reBindToDoBySort. It splits the to-dos of moveSortList at
     * the first header, sorts each part's creation times in descending order and gives them back
     * by position, so the top to-do gets the latest time. For example, to-dos A, B and C dragged
     * into that order, created at 10, 30 and 20, get sort times 30, 20 and 10.
     */
    private Runnable mBindSortTimeRun = new ItemChangeHandler() {
        @Override
        public void run() {
            ArrayList<ToDo> beforeList = new ArrayList<>();
            ArrayList<ToDo> changeList = new ArrayList<>();
            ArrayList<Long> beforeTimeList = new ArrayList<>();
            ArrayList<Long> changeTimeList = new ArrayList<>();
            boolean isChangeList = false;
            // Emptied first because refreshSortTime refills it, and a leftover entry would make
            // the write below run when nothing changed.
            upDateSortList.clear();//After sorting, the status may be the same, that is, not updated
            for (int i = 0; i < moveSortList.size(); i++) {
                // item type 0 is a group header, 1 is a todo
                if (moveSortList.get(i).getItemType() == 0) {
                    // Stays true for the rest of the loop, so every to-do after the first header
                    // goes into the second group.
                    isChangeList = true;
                }
                if (moveSortList.get(i).getItemType() == 1) {
                    ToDo todo = moveSortList.get(i).getToDo();
                    //beforeTimecreationtimeNot downThecreation time
                    long beforeTime = todo.getCreateTime().getTime();
                    if (!isChangeList) {
                        beforeTimeList.add(beforeTime);
                        beforeList.add(todo);
                    } else {
                        changeTimeList.add(beforeTime);
                        changeList.add(todo);
                    }
                }
            }
        
            // Returns only the to-dos whose completion differs from the stored row; upDateSortList
            // is filled with every to-do whose completion or sort time differs.
            List<ToDo> toDoList = refreshSortTime(beforeList, changeList,
                    beforeTimeList, changeTimeList);
            NoteLoggers.log(Log.DEBUG, TAG, "toDoList size = " + toDoList.size());        
            // When no to-do follows a header, the headers are dropped from moveSortList.
            if(changeList.isEmpty()) {//check changeList there is downwhether existtodo true remove
                moveSortList.removeIf(item -> item.getItemType() == 0);
            }
            // Nothing differs from the stored rows, so nothing is written and only drag-sort mode
            // ends.
            if(upDateSortList.isEmpty()){
                NoteLoggers.log(Log.DEBUG, TAG, "upDateSortList is empty");
                setDragSortMode(false);
                return;
            } 

            // Emptied before the write so that isSortAction stops counting it; completion writes
            // posted below are tracked through moveChangedMap instead.
            upDateSortList.clear();//have thisupdate
            List<ToDo> updateList = new ArrayList<>();
            // Every to-do of both groups is written, not only the ones that differ.
            updateList.addAll(beforeList);
            updateList.addAll(changeList);
            updateList.forEach(new Consumer<ToDo>() {
                @Override
                public void accept(ToDo todo) {
                }
            });
            //changTotodoupdate
            ToDoRepository.getInstance().updateAllByCurrentThread(updateList);
            //sharewidgetnotify his dataupDate
            WidgetUtils.sendTodoDataChangedBroadcast(getApplication());
            //notifycloudcommunication end dataupDate
            CloudSyncTrigger.sendDataChangedBroadcast(getApplication());
            
            // Drag-sort mode ends only after the write and the broadcasts.
            setDragSortMode(false);
            // The to-dos whose completion the sort changed are written one by one afterwards.
            mChangDoItemRealHandler.postDelayed(() -> toDoList.forEach(new MultiModeConsumer(this, 0)),
                DELAY_50);    
        }
    };
    /**
     * Pairs each to-do with the time at the same index after sorting, so each time list must be as
     * long as its to-do list, as mBindSortTimeRun builds them. Each to-do's stored row is read
     * with a blocking call, so this must run off the main thread, and the row must exist because
     * it is dereferenced. For example, a to-do whose stored sort time was 20 and now gets 30 goes
     * only into upDateSortList.
     */
    private List<ToDo> refreshSortTime(List<ToDo> change, List<ToDo> change2,
            List<Long> change3, List<Long> change4) {
        //Descending
        Collections.sort(change3, mComparator);
        Collections.sort(change4, mComparator);
        //set sort time
        List<ToDo> toDoList = new ArrayList<>();
        for (int i = 0; i < change.size(); i++) {
            ToDo todo = change.get(i);
            todo.setSortTime(change3.get(i));//set sort time
            // The comparisons below are made against this stored copy, not against the item in the
            // list.
            ToDo oldTodo = ToDoRepository.getInstance().getByLocalIdSync(todo.getLocalId());
            //check whether sort time needupdate
            boolean isFinishEqual = (oldTodo.isComplete() == todo.isComplete());//finish
            boolean isTimeEqual = (oldTodo.getSortTime() == todo.getSortTime());//time
            if (isFinishEqual == false) {
                toDoList.add(todo);
            }
            // The contains check keeps a to-do from being added twice.
            if ((isFinishEqual == false || isTimeEqual == false) && upDateSortList.contains(todo) == false) {
                upDateSortList.add(todo);
            }
        }
        // The second group only receives times from its own list, so times never move between the
        // two groups.
        for (int i = 0; i < change2.size(); i++) {
            ToDo todo = change2.get(i);
            todo.setSortTime(change4.get(i));//set sort time
            ToDo oldTodo = ToDoRepository.getInstance().getByLocalIdSync(todo.getLocalId());
            //check whether sort time needupdate
            boolean isFinishEqual = (oldTodo.isComplete() == todo.isComplete());//finish
            boolean isTimeEqual = (oldTodo.getSortTime() == todo.getSortTime());//time
            if (isFinishEqual == false) {
                toDoList.add(todo);
            }
            if ((isFinishEqual == false || isTimeEqual == false) && upDateSortList.contains(todo) == false) {
                upDateSortList.add(todo);
            }
        }
        return toDoList;
    }
        
    /**
     * The callback handed to the adapter; each method does this view model's part first and then
     * forwards to mOuterToDoAdapterCallback.
     */
    public final TodoAdapter.Callback mToDoAdapterCallback = new DragCallbackHolder() {
        @Override
        public void onDrag(ToDoItem todoItem, View view, Runnable runnable, boolean b, SysDragManager dragManager) {
            if (runnable != null) {
                runnable.run();
            }
            if (!isSelectionMode()) {
                return;
            }
            // The current list must be non-null here, because it is dereferenced without a check.
            if (!mToDoItems.getValue().contains(todoItem)) { 
                return;
            }
            if (!todoItem.isSelected()) {
                onItemClick(todoItem);
            }

            List<ToDoItem> selectedList = mToDoItems.getValue().stream()
                    .filter((java.util.function.Predicate<ToDoItem>) new SelectedItemPredicate()).collect(Collectors.toList());
            // The parent view, when there is one, is the view that is dragged; the listener is
            // still set on the touched view.
            ViewParent parent = view.getParent();
            View dragView = view;
            if (parent != null) {
                dragView = (View)parent;
            }
            // Here this is the DragCallbackHolder, whose viewModel field leads back to this view
            // model.
            view.setOnDragListener(new TodoDragListener(this, view, selectedList, dragManager));
            NoteListDragHelper.INSTANCE.startDragTodoItem(
                view.getContext(),
                selectedList,
                dragView,
                dragManager,
                new TodoDragResultCallback(this, b, view)
            );
        }

        @Override
        public void onItemChecked(ToDoItem todoItem, boolean b) {
            // A click that the filter does not count as effective is dropped here, before anything
            // is changed.
            if (!MultiClickFilter.INSTANCE.isEffectiveClick(todoItem)) {
                return;
            }
            NoteLoggers.log(Log.DEBUG, TAG, "onItemChecked");
            todoItem.setRemoved(true);
            if (mToDoViewModel != null) {
                // The write works on a copy, so the to-do held by the list item keeps its current
                // state.
                ToDo todo = new ToDo(todoItem.getToDo());
                // The sync and widget broadcasts go out from the result callback, so they follow
                // the stored change.
                mToDoViewModel.updateFinishTime(todo, b, result -> {
                    CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext());
                    WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.getAppContext());
                });
                // The statistics code depends on the direction: completing reports 01020101 and
                // undoing reports 01020102.
                if (b) {
                    DataStatisticsHelper.INSTANCE.todoUserOps(TAG, "01020101", todo);
                } else {
                    DataStatisticsHelper.INSTANCE.todoUserOps(TAG, "01020102", todo);
                }
                StatisticsUtils.setEventCompleteToDo(getApplication(), b);
            }
            if (mOuterToDoAdapterCallback != null) {
                mOuterToDoAdapterCallback.onItemChecked(todoItem, b);
            }
        }

        @Override
        public void onItemClear(RecyclerView.ViewHolder viewHolder) {
            NoteLoggers.log(Log.DEBUG, TAG, "onItemClear: " + viewHolder);
            //bind sort time
            reBindToDoBySort();
        }

        @Override
        public void onItemClick(ToDoItem todoItem) {
            NoteLoggers.log(Log.DEBUG, TAG, "onItemClick ToDoItem: " + todoItem.hashCode());
            if (isSelectionMode()) {
                List<ToDoItem> todoItems = mToDoItems.getValue();
                if (todoItems == null) {
                    return;
                }
                List<ToDoItem> list = new ArrayList<>();
                for (int i = 0; i < todoItems.size(); i++) {
                    ToDoItem todo = todoItems.get(i);
                    // Matched by local id rather than by reference, so an item the adapter still
                    // holds from an older list finds its current entry.
                    if (todoItem.getToDo().getLocalId().equals(todo.getToDo().getLocalId())) {
                        ToDoItem checkedItem = new ToDoItem(todo);
                        checkedItem.toggleSelected();
                        list.add(checkedItem);
                        // Recorded here as well, so the selection is kept when the list is next
                        // rebuilt from its sources.
                        updateSelectedItems(todoItem.getToDo().getLocalId(), checkedItem.isSelected());
                    } else {
                        list.add(todo);
                    }
                }
                setToDoItems(list);
            }
            if (mOuterToDoAdapterCallback != null && MultiClickFilter.INSTANCE.isEffectiveClick()) {
                mOuterToDoAdapterCallback.onItemClick(todoItem);
            }
        }
        
        @Override
        public void onItemLongClick(ToDoItem todoItem, RecyclerView.ViewHolder viewHolder, View view,
                Runnable runnable, SysDragManager dragManager) {
            if (isSelectionMode()) {
                onDrag(todoItem, view, runnable, false, dragManager);
                return;
            }
            setDragSortMode(true);
            if (mOuterToDoAdapterCallback != null) {
                mOuterToDoAdapterCallback.onItemLongClick(todoItem, viewHolder, view, runnable, dragManager);
            }
        }

        @Override
        public void onItemMove(ToDoItem todoItem, ToDoItem todoItem2) {
        }

        @Override
        public void onItemMoveEnd(RecyclerView.ViewHolder viewHolder) {
            setHasDragMode(false);
            if (mOuterToDoAdapterCallback != null) {
                mOuterToDoAdapterCallback.onItemMoveEnd(viewHolder);
            }
        }

        @Override
        public void onItemMoveStart(RecyclerView.ViewHolder viewHolder) {
            if (mOuterToDoAdapterCallback != null) {
                mOuterToDoAdapterCallback.onItemMoveStart(viewHolder);
            }
        }
        
        @Override
        public boolean hasSelectionMode() {
            return isSelectionMode();
        }

        @Override
        public void onGroupItemClick(Boolean hideFinishedTodo) {
            if (mOuterToDoAdapterCallback != null) {
                mOuterToDoAdapterCallback.onGroupItemClick(hideFinishedTodo);
            }
        }
    };

    /** The adapter callback of this view model, as the drag listener and drag result reach it. */
    public abstract class DragCallbackHolder implements TodoAdapter.Callback {
        public final TodoSharedViewModel viewModel = TodoSharedViewModel.this;
    }

    /** The sort write-back task, as the completion updates it posts reach this view model. */
    public abstract class ItemChangeHandler implements Runnable {
        /**
         * mBindSortTimeRun passes itself as this to the consumer it posts, and this field leads
         * from that object back to the view model.
         */
        public final TodoSharedViewModel viewModel = TodoSharedViewModel.this;
    }

    /** The adapter callbacks that hear whether to-dos are being dragged out. */
    public static List<TodoAdapter.Callback> getCallbacks(TodoSharedViewModel viewModel) {
        // Returns a one-element list that cannot be modified and that may hold null when no outer
        // callback is set.
        return Collections.singletonList(viewModel.mOuterToDoAdapterCallback);
    }

    /** A drag of to-dos entered a window: the system drag badge is told, as for notes. */
    public static void handleDragEntered(TodoSharedViewModel viewModel, View view) {
        // Broadcast through the dragged view's context, with the badge status extra set to 2.
        Intent intent = new Intent("com.oplus.view.DRAGBADGE");
        intent.putExtra("badge_status", 2);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().sendBroadcast(intent);
    }

    public static String getTag() {
        return TAG;
    }

    /**
     * Only afterTextChanged acts: in creation mode canSave follows whether the text is empty, so
     * typing "a" makes it true and deleting it makes it false again. In edit mode canSave is left
     * at the true value set by setToDoForEditing.
     */
    public final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            if (isCreationMode()) {
                canSave.setValue(!TextUtils.isEmpty(s));
            }
        }
    };

    /**
     * Every construction starts a background pass that fills in missing sort times.
     */
    public TodoSharedViewModel(Application application) {
        super(application);
        initSortTimeTodo();
    }

    // init old data Order small database
    private void initSortTimeTodo() {
        NoteLoggers.log(Log.DEBUG, TAG, "initSortTimeTodo");
        // The task runs on the disk IO executor, and its result is only logged.
        AppExecutors.getInstance().executeTaskInDiskIO(new InitSortTimeTask());
    }

    /**
     * Static, so the task holds no reference to the view model. Every stored to-do whose sort time
     * is 0 gets its creation time as its sort time, e.g. a to-do created at 5000 ms gets sort time
     * 5000. All of those to-dos are then written in one call.
     */
    private static class InitSortTimeTask implements AppExecutors.Task<Integer> {
        @Override
        public Integer execute() {
            // Reads every stored to-do.
            List<ToDo> toDoList = AppDatabase.getInstance().toDoDao().getAllData();
            List<ToDo> noSortTList = new ArrayList<>();
            for (ToDo todo : toDoList) {
                if (todo.getSortTime() == 0) {
                    todo.setSortTime(todo.getCreateTime().getTime());
                    NoteLoggers.log(Log.DEBUG, TAG, "initSortTimeTodo noSortT localId: " + todo.getLocalId().toString());
                    // The contains check keeps a to-do from being listed twice.
                    if (!noSortTList.contains(todo)) { 
                        noSortTList.add(todo);
                    }
                }
            }
            NoteLoggers.log(Log.DEBUG, TAG, "initSortTimeTodo noSortTList size" + "：" + noSortTList.size());
            ToDoRepository.getInstance().updateAllByCurrentThread(noSortTList);
            return 0;
        }
        @Override
        public void onResult(Integer result) {
            NoteLoggers.log(Log.DEBUG, TAG, "initSortTimeTodo onResult");
        }
    }

    /**
     * With nothing to sort, drag-sort mode ends at once; otherwise the work moves to the disk IO
     * thread because refreshSortTime does blocking reads.
     */
    private void reBindToDoBySort() {
        if (moveSortList == null || moveSortList.size() == 0) {
            NoteLoggers.log(Log.DEBUG, TAG, "reBindToDoBySort list= " + (moveSortList == null));
            setDragSortMode(false);
            return;
        }
        AppExecutors.getInstance().executeCommandInDiskIO(mBindSortTimeRun);
    }    

    /**
     * Marks the to-do as pending in moveChangedMap before writing its completion, and removes the
     * mark when the write reports back, so isSortAction stays true for the whole write. The sync,
     * widget and card updates go out in that same callback.
     */
    public void changDoItemReal(ToDo toDo) {
        moveChangedMap.put(toDo.getLocalId().toString(), toDo);
        NoteLoggers.log(Log.DEBUG, TAG, "changDoItemReal updateFinishTime start");
        ToDoRepository.getInstance().updateFinishTime(toDo, toDo.isComplete(), true, result -> {
            NoteLoggers.log(Log.DEBUG, TAG, "changDoItemReal updateFinishTime end result = " + result);
            String localId = toDo.getLocalId().toString();
            if (moveChangedMap.containsKey(localId)) {
                moveChangedMap.remove(localId);
            }
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext());
            WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.getAppContext());
            NoteCardWidgetProvider.Companion.getInstance().postUIToCard(false);
        });
    }

    /**
     * Sorts the list in place; zippedDataNew uses it for the finished group before adding those
     * to-dos.
     */
    private void sortToDo(List<ToDo> toDoList) {
        NoteLoggers.log(Log.DEBUG, TAG, "sortToDo");
        toDoList.sort(new MultiModeComparator(0));
    }

    /**
     * Orders to-dos with the latest effective time first: that time is the extra's sort time when
     * the extra is present and that value is non-zero, and the creation time otherwise. For
     * example, A with extra sort time 200 against B with no extra and creation time 150 returns
     * -1, so A comes first.
     */
    public static int compareTodos(ToDo o1, ToDo o2) {
        long o1Time = 0;
        if (o1.getExtra() != null && o1.getExtra().getSortTime() != 0) {
            o1Time = o1.getExtra().getSortTime();
        } else {
            o1Time = o1.getCreateTime().getTime();
        }
        long o2Time = 0;
        if (o2.getExtra() != null && o2.getExtra().getSortTime() != 0) {
            o2Time = o2.getExtra().getSortTime();
        } else {
            o2Time = o2.getCreateTime().getTime();
        }
        if (o1Time == o2Time) {
            return 0;
        }
        return o1Time > o2Time ? -1 : 1;
    }

    /**
     * Applies the same rule as compareTodos to the items' to-dos. zippedDataNew calls it before
     * adding its header, so every item here holds a real to-do.
     */
    private void sortToDoItem(List<ToDoItem> toDoList) {
        NoteLoggers.log(Log.DEBUG, TAG, "sortToDoItem");
        toDoList.sort((o1, o2) -> {
            long o1Time = 0;
            if (o1.getToDo().getExtra() != null && o1.getToDo().getExtra().getSortTime() != 0) {
                o1Time = o1.getToDo().getExtra().getSortTime();
            } else {
                o1Time = o1.getToDo().getCreateTime().getTime();
            }
            long o2Time = 0;
            if (o2.getToDo().getExtra() != null && o2.getToDo().getExtra().getSortTime() != 0) {
                o2Time = o2.getToDo().getExtra().getSortTime();
            } else {
                o2Time = o2.getToDo().getCreateTime().getTime();
            }
            if (o1Time == o2Time) {
                return 0;
            }
            return o1Time > o2Time ? -1 : 1;
        });
    }

    /**
     * Adds each to-do as a type 1 item and restores its selection from mSelectedItems; an empty
     * list adds nothing.
     */
    private void checkNeedAddItems(ArrayList<ToDoItem> toDoList, List<ToDo> toDoNeedAdd) {
        if(!toDoNeedAdd.isEmpty()) {
            for(ToDo todo : toDoNeedAdd) {
                toDoList.add(new ToDoItem(todo, mSelectedItems.contains(todo.getLocalId()), 1));
            }
        }          
    }
        
    /**
     * True while drag-sort mode is on, while a completion write from changDoItemReal is still
     * pending, or while sort changes are still waiting to be written.
     */
    public boolean isSortAction() {
        //current run in drag sort
        return hasDragMode() || moveChangedMap.isEmpty() == false || upDateSortList.isEmpty() == false;
    }

    public void attachActivitySharedViewModel(ActivitySharedViewModel sharedViewModel) {
        mSharedViewModel = sharedViewModel;
    }

    public void attachToDoViewModel(ToDoViewModel toDoViewModel) {
        mToDoViewModel = toDoViewModel;
    }

    public void pendingDeleteSelectedToDos() {
        mPendingDeleteSelectedToDos.setValue(true);
    }

    /**
     * Collects the to-dos of the selected items and publishes them, even when none are selected,
     * then leaves selection mode with keepSelectedItems true, so selectAll(false) is skipped and
     * mSelectedItems keeps its entries.
     */
    public void deleteSelectedToDos() {
        List<ToDo> toDoList = new ArrayList<>();
        List<ToDoItem> toDoItemList = mToDoItems.getValue();
        if (toDoItemList != null) {
            for (ToDoItem todoItem : toDoItemList) {
                if (todoItem.isSelected()) {
                    toDoList.add(todoItem.getToDo());
                }
            }
        }
        mDeleteSelectedToDos.setValue(toDoList);
        setSelectionMode(false, true);
    }

    /**
     * Returns the stored list itself when there is one, and a new empty list otherwise.
     */
    public List<ToDoItem> getFinishedTodos() {
        List<ToDoItem> finished = mFinishedToDoItems.getValue();
        if (finished == null) {
            return new ArrayList<>();
        }
        return finished;
    }

    public boolean hasFinishedTodos() {
        List<ToDoItem> finished = mFinishedToDoItems.getValue();
        return finished != null && !finished.isEmpty();
    }

    /**
     * Reports false in every case.
     */
    public Boolean isSupportSemanticParser() {
        return false;
    }

    /**
     * A null argument counts as changed; otherwise the content is compared with the copy taken in
     * setToDoForEditing.
     */
    public boolean hasTodoChanged(ToDo editToDo) {
        return editToDo == null || !editToDo.contentEquals(mOriginalEditTodo);
    }

    /** Pull to refresh: only out of selection mode, with sync on. */
    public LiveData<Boolean> refreshEnable(LiveData<Boolean> selectionMode, LiveData<Boolean> syncEnable) {
        // Recomputed when either source changes: true only when selection mode is not TRUE and
        // sync is exactly TRUE, so null counts as off for both. For example, selection null with
        // sync true gives true.
        MediatorLiveData<Boolean> result = new MediatorLiveData<>();
        result.addSource(selectionMode, mode -> result.setValue(!Boolean.TRUE.equals(mode) && Boolean.TRUE.equals(syncEnable.getValue())));
        result.addSource(syncEnable, sync -> result.setValue(!Boolean.TRUE.equals(selectionMode.getValue()) && Boolean.TRUE.equals(sync)));
        return result;
    }

    public LiveData<List<ToDoItem>> getToDoItems() {
        return mToDoItems;
    }

    /**
     * Uses setValue, so it must be called on the main thread.
     */
    public void setToDoItems(List<ToDoItem> todoItems) {
        mToDoItems.setValue(todoItems);
    }

    public void setFinishedToDoItems(List<ToDoItem> finishedToDoItems) {
        mFinishedToDoItems.setValue(finishedToDoItems);
    }

    private void updateSelectedItems(UUID uuid, boolean isSelected) {
        if (isSelected) {
            mSelectedItems.add(uuid);
        } else {
            mSelectedItems.remove(uuid);
        }
    }

    /**
     * Entering selection mode always clears the selection; leaving clears it only when
     * keepSelectedItems is false, as deleteSelectedToDos passes true.
     */
    public void setSelectionMode(boolean isEnable, boolean keepSelectedItems) {
        mSelectionMode.setValue(isEnable);
        mSharedViewModel.setTodoSelectionMode(isEnable);
        if (isEnable || !keepSelectedItems) {
            selectAll(false);
        }
    }

    public boolean isSelectionMode() {
        Boolean editMode = mSelectionMode.getValue();
        return editMode != null && editMode;
    }

    public void setShowStartContainerFlag(boolean show) {
        mShowStartContainerFlag.setValue(show);
    }

    /**
     * Uses postValueSafe instead of setValue, since this is also reached from the disk IO thread.
     */
    public void setHasDragMode(boolean b) {
        ExtensionsKt.postValueSafe(mDragSortMode, b);
        NoteLoggers.log(Log.DEBUG, TAG, "isDragMode: " + b);
    }

    public boolean hasDragMode() {
        Boolean drag = mDragSortMode.getValue();
        return (drag != null && drag);
    }

    /**
     * Brings this view model's flag and the shared view model's flag to the requested value,
     * writing each one only when it differs.
     */
    public void setDragSortMode(boolean isDragMode) {
        NoteLoggers.log(Log.DEBUG, TAG, "setDragSortMode isDragMode: " + isDragMode + ",hasDragMode=" + hasDragMode()
                + ",mSharedViewModel.isDragSortMode()= " + mSharedViewModel.isDragSortMode());
        if (hasDragMode() != isDragMode) {
            setHasDragMode(isDragMode);
        }
        if (mSharedViewModel.isDragSortMode() != isDragMode) {
            mSharedViewModel.setDragSortMode(isDragMode);
        }
    }

    /**
     * Creates an empty to-do with no alarm.
     */
    public void createToDoForEditing() {
        createToDoForEditing(null, 0);
    }

    /**
     * Counts only type 1 items, so headers are not included; a null list counts as 0.
     */
    public int getTodoCount() {
        List<ToDoItem> todoItems = getToDoItems().getValue();
        if (todoItems == null) {
            todoItems = Collections.emptyList();
        }
        int count = 0;
        for (ToDoItem todoItem : todoItems) {
            if (todoItem.getItemType() == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Headers are skipped, so an empty or null list, or one with only headers, counts as all
     * selected.
     */
    public boolean isAllToDosSelected() {
        List<ToDoItem> todoItems = getToDoItems().getValue();
        if (todoItems == null) {
            todoItems = Collections.emptyList();
        }
        for (ToDoItem todoItem : todoItems) {
            if (!todoItem.isSelected() && todoItem.getItemType() == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Counts selected type 1 items only; a null list counts as 0.
     */
    public int getSelectedTodoCount() {
        List<ToDoItem> todoItems = getToDoItems().getValue();
        if (todoItems == null) {
            todoItems = Collections.emptyList();
        }
        int count = 0;
        for (ToDoItem todoItem : todoItems) {
            if (todoItem.isSelected() && todoItem.getItemType() == 1) {
                count++;
            }
        }
        return count;
    }

    /**
     * Copies every item, sets only the to-dos and records each one in mSelectedItems; a null list
     * returns before mSelectedItems is touched.
     */
    public void selectAll(boolean isSelected) {
        List<ToDoItem> todoItems = getToDoItems().getValue();
        if (todoItems == null) {
            return;
        }

        List<ToDoItem> list = new ArrayList<>();
        for (ToDoItem todoItem : todoItems) {
            ToDoItem checkedItem = new ToDoItem(todoItem);
            if (todoItem.getItemType() != 1) { 
                list.add(checkedItem);
                continue;
            }
            checkedItem.setSelected(isSelected);
            list.add(checkedItem);
            updateSelectedItems(todoItem.getToDo().getLocalId(), isSelected);
        }
        setToDoItems(list);
    }

    public ToDoViewModel getToDoViewModel() {
        return mToDoViewModel;
    }

    /**
     * Marks semantic parsing as off before calling destorySemanticParser.
     */
    public void exitSemantic() {
        NoteLoggers.log(Log.DEBUG, TAG, "exitSemantic");
        mIsSemanticActive = false;
        destorySemanticParser();
    }

    public boolean isCreationMode() {
        return mIsCreationMode;
    }

    public void setOuterToDoAdapterCallback(TodoAdapter.Callback callback) {
        mOuterToDoAdapterCallback = callback;
    }

    /**
     * The new to-do gets a random local id, the current time and NEW status; an alarm is set only
     * for a positive time and content only when non-empty. canSave starts false until textWatcher
     * sees text.
     */
    public void createToDoForEditing(String content, long alarmTime) {
        ToDo toDo = new ToDo();
        toDo.setLocalId(UUID.randomUUID());
        toDo.setCreateTime(new Date());
        toDo.setStatus(ToDo.StatusEnum.NEW);
        if (alarmTime > 0) {
            toDo.setAlarmTime(new Date(alarmTime));
        }
        if (!TextUtils.isEmpty(content)) {
            toDo.setContent(content);
        }

        editingToDo.setValue(toDo);
        canSave.setValue(false);
        mIsCreationMode = true;

        StatisticsUtils.setEventTodoNewButton();
    }

    /**
     * Two separate copies are made, so edits to editingToDo never reach mOriginalEditTodo or the
     * caller's to-do.
     */
    public void setToDoForEditing(ToDo toDo) {
        mOriginalEditTodo = new ToDo(toDo);
        editingToDo.setValue(new ToDo(toDo));
        mIsCreationMode = false;
        canSave.setValue(true);
    }

    /**
     * Stamps the update time and sets the same object again, so observers are told of the change.
     */
    public void updateEditingToDo() {
        ToDo toDo = editingToDo.getValue();
        if (toDo == null) {
            return;
        }
        toDo.setUpdateTime(new Date());
        editingToDo.setValue(toDo);
    }

    /**
     * First sets the next alarm to the alarm time when the repeat check passes, and to null
     * otherwise. For a repeating to-do whose alarm is already past, a positive next time from
     * RepeatManage replaces that value and clears the reminded flag; otherwise the first step's
     * value stays. The to-do is then published and returned as the same object.
     */
    public ToDo recheckNextAlarmTime(ToDo toDo) {
        //    check notice time
        if (RepeatDataHelper.INSTANCE.isAlarmTimeRepeatValid(toDo)) {
            NoteLoggers.log(Log.DEBUG, TAG, "recheckNextAlarmTime isAlarmTimeRepeatValid is true ");
            toDo.setNextAlarmTime(toDo.getAlarmTime());
        } else {
            toDo.setNextAlarmTime(null);
        }

        //    check cycle notice   show alarm
        long noticeTime = -1;
        // Stays -1 when there is no alarm, which is below the current time.
        if(toDo.getAlarmTime() != null) {
            noticeTime = toDo.getAlarmTime().getTime();
        }
        if (RepeatDataHelper.INSTANCE.isRepeat(toDo) && noticeTime < System.currentTimeMillis()) {
            long nextAlarmTime = RepeatManage.nextAlarmTimeByRepeat(RepeatDataHelper.INSTANCE.getRepeatData(toDo),
                    toDo.getAlarmTime().getTime());
            if (nextAlarmTime > 0) {
                NoteLoggers.log(Log.DEBUG, TAG, "recheckNextAlarmTime nextAlarmTimeByRepeat");
                toDo.setNextAlarmTime(new Date(nextAlarmTime));
                toDo.setReminded(false);
            }
        }
        editingToDo.setValue(toDo);
        return toDo;
    }

    /**
     * Returns before anything is set while the user notice has not been agreed to. Otherwise the
     * colors are stored, and semantic parsing is turned on only when the to-do being edited has no
     * alarm; with no to-do being edited the flag is left unchanged.
     */
    public void initSemanticParser(Context context, int color) {
        boolean isFirstEntry = !PrivacyPolicyHelper.isAgreeUserNotice(MyApplication.getAppContext());
        NoteLoggers.log(Log.DEBUG, TAG, "initSemanticParser isFirstEntry=" + isFirstEntry);
        if (isFirstEntry) {
            return;
        }
        mSemanticFgColor = color;
        mSemanticBgColor = Color.argb(30, Color.red(mSemanticFgColor),
            Color.green(mSemanticFgColor), Color.blue(mSemanticFgColor));
        
        if(editingToDo.getValue() != null) {
            if(editingToDo.getValue().getAlarmTime() == null) {
                mIsSemanticActive = true;
            } else {
                mIsSemanticActive = false;
            }
        }

    }

    /**
     * Removes every CharacterStyle span across the whole text; then, only when the edited to-do
     * has an alarm, it clears the alarm and publishes the to-do again.
     */
    private void autoSetAlarmTime(u8.a_2 uSemantic, Editable editable) {
        NoteLoggers.log(Log.DEBUG, TAG, "autoSetAlarmTime");
        // none timing map
        CharacterStyle[] timeSpans = editable.getSpans(0, editable.length(), CharacterStyle.class);
        for (CharacterStyle span : timeSpans) {
            editable.removeSpan(span);
        }

        if (editingToDo.getValue() == null || (editingToDo.getValue().getAlarmTime() == null)) {
            return;
        }
        // check alarm time
        editingToDo.getValue().setAlarmTime(null);
        editingToDo.setValue(editingToDo.getValue());
    }


    /**
     * Builds the list in this order: the first list's to-dos without a header, then tomorrow,
     * later and completed groups, each with a header and only when non-empty. A header's local id
     * is a name UUID of its label, so the same label keeps the same id across rebuilds; the
     * completed label includes the count, so its id changes with it. The completed group is
     * skipped when the app's hide-finished setting is on at build time.
     */
    public LiveData<List<ToDoItem>> zippedData(
            LiveData<List<ToDo>> first, LiveData<List<ToDo>> second,
            LiveData<List<ToDo>> third, LiveData<List<ToDo>> fourth,LiveData<Boolean> hideFinishedTodo) {
        return LiveDataOperators.zip(first, second, third, fourth, hideFinishedTodo,
                (t, u, v, w) -> {
            List<ToDoItem> zipped = new ArrayList<>();
            for (ToDo todo : t) {
                zipped.add(new ToDoItem(todo, mSelectedItems.contains(todo.getLocalId()),
                        1));
            }
            if (!u.isEmpty()) {
                ToDo T = new ToDo();
                String groupTag = getApplication().getString(R.string.todo_tomorrow);
                T.setContent(groupTag);
                T.setLocalId(UUID.nameUUIDFromBytes(groupTag.getBytes(StandardCharsets.UTF_8)));
                zipped.add(new ToDoItem(T, 0));
                for (ToDo todo : u) {
                    zipped.add(new ToDoItem(todo, mSelectedItems.contains(todo.getLocalId()),
                            1));
                }
            }
            if (!v.isEmpty()) {
                ToDo T = new ToDo();
                String groupTag = getApplication().getString(R.string.todo_later);
                T.setContent(groupTag);
                T.setLocalId(UUID.nameUUIDFromBytes(groupTag.getBytes(StandardCharsets.UTF_8)));
                zipped.add(new ToDoItem(T, 0));
                for (ToDo todo : v) {
                    zipped.add(new ToDoItem(todo, mSelectedItems.contains(todo.getLocalId()),
                            1));
                }
            }
            if (!w.isEmpty() && !TodoSettingViewModel.Companion.getHideFinishedTodoValueApp()) {
                ToDo T = new ToDo();
                String groupTag = getApplication().getString(R.string.todo_completed_with_count, w.size());
                T.setContent(groupTag);
                T.setLocalId(UUID.nameUUIDFromBytes(groupTag.getBytes(StandardCharsets.UTF_8)));
                zipped.add(new ToDoItem(T, 0));
                for (ToDo todo : w) {
                    zipped.add(new ToDoItem(todo, mSelectedItems.contains(todo.getLocalId()),
                            1));
                }
            }
            return zipped;
        });
    }

    /**
     * Merges the five unfinished lists into one list with no headers, ordered by sortToDoItem. The
     * finished to-dos follow under one header with a random id, sorted on their own, unless the
     * hide-finished setting is on. For example, two unfinished to-dos and one finished one give
     * to-do, to-do, header, finished to-do.
     */
    public LiveData<List<ToDoItem>> zippedDataNew(
            LiveData<List<ToDo>> today, LiveData<List<ToDo>> todayHour, LiveData<List<ToDo>> tomorrow, LiveData<List<ToDo>> tomorrowHour,
            LiveData<List<ToDo>> another, LiveData<List<ToDo>> after, LiveData<Boolean> hideFinished) {
        return LiveDataOperators.zipNew(today, todayHour, tomorrow, tomorrowHour, another, after, hideFinished,
                (t, u, v, w, a, b) -> {
            ArrayList<ToDoItem> zipped = new ArrayList<>();
            checkNeedAddItems(zipped, t);
            checkNeedAddItems(zipped, u);
            checkNeedAddItems(zipped, v);
            checkNeedAddItems(zipped, w);
            checkNeedAddItems(zipped, a);
            sortToDoItem(zipped);
            if (!b.isEmpty() && !TodoSettingViewModel.Companion.getHideFinishedTodoValueApp()) {
                NoteLoggers.log(Log.DEBUG, TAG, "hideFinished: " + b.size());
                ToDo T = new ToDo();
                T.setContent(getApplication().getString(R.string.todo_completed_with_count, b.size()));
                T.setLocalId(UUID.randomUUID());
                zipped.add(new ToDoItem(T, 0));
                sortToDo(b);
                checkNeedAddItems(zipped, b);
            }                
            return zipped;
        });
    }

    public void adjustIndexOfEmoji(u8.a_2 uSemantic, String sourceContent) {
    }

    /**
     * Only logs.
     */
    public void destorySemanticParser() {
        NoteLoggers.log(Log.DEBUG, TAG, "destorySemanticParser");
    }

    // Language oriented data structure
    public static class SemanticBean {
        /**
         * Each entry's date, exact time and festival fields carry the same names as the TIMEX
         * constants above.
         */
        public List<Entities> entities;
        public String query;
        public static final int MAX_PARSER_LENGTH = 100;

        @NonNull
        @Override
        public String toString() {
            // The query is left out of the string.
            return "SemanticBean{" +
                    "entities=" + entities +
                    '}';
        }
    }

    public class Entities {
        public DateObject date;
        public DateObject exact_time;
        public DateObject festival;

        @NonNull
        @Override
        public String toString() {
            return "Entities{" +
                    "date=" + date +
                    ", exact_time=" + exact_time +
                    ", festival=" + festival +
                    '}';
        }
    }

    /**
     * All number fields are boxed, so a value that is not set stays null and prints as null in
     * toString.
     */
    public static class DateObject {
        public Integer byte_length;
        public Integer byte_offset;
        public Integer length;
        public Integer offset;
        public String timex;
        public String type;
        public String value;
        public String value_ori;

        @NonNull
        @Override
        public String  toString() {
            return "DateObject{" +
                    "byte_length=" + byte_length +
                    ", byte_offset=" + byte_offset +
                    ", length=" + length +
                    ", offset=" + offset +
                    ", timex='" + timex + '\'' +
                    ", type='" + type + '\'' +
                    ", value='" + value + '\'' +
                    ", value_ori='" + value_ori + '\'' +
                    '}';
        }
    }

}
