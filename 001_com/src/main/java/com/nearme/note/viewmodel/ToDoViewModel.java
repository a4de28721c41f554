package com.nearme.note.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import kotlin.jvm.functions.Function1;

import com.nearme.note.activity.richedit.ArgDispatchFunction1;
import com.nearme.note.activity.richedit.DispatchConsumer1;
import com.nearme.note.activity.richedit.RichEditCallbackDispatcher;
import com.nearme.note.activity.richedit.RichEditDispatchFunction;
import com.nearme.note.activity.richedit.RichEditValueFunctionDispatcher;
import com.nearme.note.activity.richedit.thirdlog.SwitchedLiveDataFunction1;
import com.nearme.note.activity.richedit.thirdlog.ThirdLogCallback;
import com.nearme.note.common.feedbacklog.FeedbackLog;
import com.nearme.note.model.ToDoRepository;
import com.oplus.note.repo.todo.entity.ToDo;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class ToDoViewModel extends AndroidViewModel {

    private final ToDoRepository mToDoRepository;

    public ToDoViewModel(@NonNull Application application) {
        // Uses the repository singleton; the two-argument constructor accepts any repository
        // instead.
        this(application, ToDoRepository.getInstance());
    }

    public ToDoViewModel(@NonNull Application application, ToDoRepository toDoRepository) {
        super(application);
        mToDoRepository = toDoRepository;
    }

    /**
     * The Date argument is unused here and in every load helper below, so the query does not
     * depend on it.
     */
    private LiveData<List<ToDo>> loadDataExpired(Date date) {
        return mToDoRepository.getDataExpired();
    }

    private LiveData<List<ToDo>> loadAfterTomorrow(Date date) {
        return mToDoRepository.getAfterTomorrow();
    }

    private LiveData<List<ToDo>> loadTomorrow(Date date) {
        return mToDoRepository.getTomorrow();
    }

    private LiveData<List<ToDo>> loadToday(Date date) {
        return mToDoRepository.getTodayWithAlarmTime();
    }

    private LiveData<List<ToDo>> loadBeforeTomorrow(Date date) {
        return mToDoRepository.getBeforeTomorrow();
    }

    private LiveData<List<ToDo>> loadNoAlarmTime(Date date) {
        return mToDoRepository.getNoAlarmTimeDate();
    }

    private LiveData<List<ToDo>> loadFinished(Date date) {
        return mToDoRepository.getFinished();
    }

    /**
     * Static bridges to the private loaders that take the model explicitly, so code outside the
     * class can reference them.
     */
    public static LiveData<List<ToDo>> beforeTomorrowSource(ToDoViewModel model, Date date) {
        return model.loadBeforeTomorrow(date);
    }

    public static LiveData<List<ToDo>> todaySource(ToDoViewModel model, Date date) {
        return model.loadToday(date);
    }

    public static LiveData<List<ToDo>> noAlarmTimeSource(ToDoViewModel model, Date date) {
        return model.loadNoAlarmTime(date);
    }

    public static LiveData<List<ToDo>> afterTomorrowSource(ToDoViewModel model, Date date) {
        return model.loadAfterTomorrow(date);
    }

    public static LiveData<List<ToDo>> tomorrowSource(ToDoViewModel model, Date date) {
        return model.loadTomorrow(date);
    }

    public static LiveData<List<ToDo>> finishedSource(ToDoViewModel model, Date date) {
        return model.loadFinished(date);
    }

    public static LiveData<List<ToDo>> dataExpiredSource(ToDoViewModel model, Date date) {
        return model.loadDataExpired(date);
    }

    public LiveData<List<ToDo>> getAll() {
        return mToDoRepository.getAll();
    }

    public LiveData<List<ToDo>> getAllByLocalIds(List<UUID> localIds) {
        return mToDoRepository.getAllByLocalIds(localIds);
    }

    public LiveData<List<ToDo>> getBeforeTomorrow(@NonNull LiveData<Date> dateLiveData) {
        // switchMap drops the previous repository LiveData and observes the one returned for each
        // new date; the result emits nothing until dateLiveData has a value and is observed.
        return Transformations.switchMap(dateLiveData, new DispatchConsumer1(this, 3));
    }

    public ToDo getByLocalId(String localId) {
        return mToDoRepository.getByLocalId(localId);
    }

    public LiveData<ToDo> getByLocalIdExcludeDeleted(UUID localId) {
        return mToDoRepository.getByLocalIdExcludeDeleted(localId);
    }

    public LiveData<List<ToDo>> getDataExpired(@NonNull LiveData<Date> dateLiveData) {
        return Transformations.switchMap(dateLiveData, new SwitchedLiveDataFunction1(this, 4));
    }

    /**
     * Returns a synchronous count from the repository, as getLocalDirtyToDosCount does below.
     */
    public int getDirtyToDosCount() {
        return mToDoRepository.getDirtyDataCount();
    }

    public int getLocalDirtyToDosCount() {
        return mToDoRepository.getLocalDirtyToDosCount();
    }

    public LiveData<List<ToDo>> getAfterTomorrow(@NonNull LiveData<Date> dateLiveData) {
        // These getters differ only in the dispatcher passed to switchMap, which is cast to
        // Function1 to fit the raw call.
        return Transformations.switchMap(dateLiveData, (Function1) new RichEditValueFunctionDispatcher(this, 6));
    }

    public LiveData<List<ToDo>> getFinished(@NonNull LiveData<Date> dateLiveData) {
        return Transformations.switchMap(dateLiveData, (Function1) new ThirdLogCallback(this, 3));
    }

    public LiveData<List<ToDo>> getNoAlarmTimeDate(@NonNull LiveData<Date> dateLiveData) {
        return Transformations.switchMap(dateLiveData, (Function1) new ArgDispatchFunction1(this, 4));
    }

    public LiveData<List<ToDo>> getToday(@NonNull LiveData<Date> dateLiveData) {
        LiveData<List<ToDo>> data = Transformations.switchMap(dateLiveData, (Function1) new RichEditCallbackDispatcher(this, 8));
        return data;
    }

    public LiveData<List<ToDo>> getTomorrow(@NonNull LiveData<Date> dateLiveData) {
        return Transformations.switchMap(dateLiveData, (Function1) new RichEditDispatchFunction(this, 4));
    }

    public void insert(ToDo ToDo) {
        // This overload writes no log entry and passes no callback, unlike the one below.
        mToDoRepository.insert(ToDo);
    }

    public void insert(ToDo item, ToDoRepository.ResultCallback<Long> callback) {
        // Only the log is skipped for null; the null item still goes to the repository.
        if (item != null) {
            FeedbackLog.getD().userLog("insert todo", item.getLocalId().toString());
        }
        mToDoRepository.insert(item, callback);
    }

    public void delete(ToDo ToDo) {
        if (ToDo != null) {
            FeedbackLog.getD().userLog("delete todo", ToDo.getLocalId().toString());
        }
        // Deletion goes through the repository's markDelete; a null item skips the log but is
        // still passed on.
        mToDoRepository.markDelete(ToDo);
    }

    public void delete(ToDo todoItem, ToDoRepository.ResultCallback<Integer> callback) {
        List<ToDo> deleteList = new ArrayList<>(1);
        deleteList.add(todoItem);
        FeedbackLog.getD().userLog("mark delete all todo");
        mToDoRepository.markDeleteAll(deleteList, callback);
    }

    public void deleteAll(List<ToDo> deleteList, ToDoRepository.ResultCallback<Integer> callback) {
        FeedbackLog.getD().userLog("delete todo");
        mToDoRepository.markDeleteAll(deleteList, callback);
    }

    public void update(ToDo item, ToDoRepository.ResultCallback<Integer> callback) {
        if (item != null) {
            FeedbackLog.getD().userLog("update todo", item.getLocalId().toString());
        }
        mToDoRepository.update(item, callback);
    }

    public void updateFinishTime(ToDo item, boolean checked, ToDoRepository.ResultCallback<Integer> callback) {
        // A null item returns before logging, and the callback is never invoked, so callers
        // waiting on it get no answer.
        if (item == null) {
            return;
        }
        FeedbackLog.getD().userLog("updateFinishTime todo");
        mToDoRepository.updateFinishTime(item, checked, callback);
    }

    public void sumToDoDistribution(ToDoRepository.ResultCallback<List<Integer>> callback) {
        // Both distribution sums deliver their lists only through the callback.
        mToDoRepository.sumToDoDistribution(callback);
    }

    public void sumToDoContentLengthDistribution(ToDoRepository.ResultCallback<List<Integer>> callback) {
        mToDoRepository.sumToDoContentLengthDistribution(callback);
    }
}
