package com.nearme.note.repoproxy

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.model.ToDoRepository
import com.nearme.note.model.ToDoSortUtils
import com.nearme.note.remind.RepeatDataHelper
import com.nearme.note.remind.RepeatManage
import com.nearme.note.remind.bean.RepeatData
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.LiveDataOperators
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.view.helper.UiHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.privacypolicy.api.PrivacyPolicyCallback
import com.oplus.note.repo.todo.ToDoExtra
import com.oplus.note.repo.todo.ToDoRepo
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.todo.search.TodoSearchManager
import java.util.ArrayList
import java.util.Date
import java.util.UUID

class TodoRepoProxy : ToDoRepo {
    /**
     * Repository singleton, internal so the companion's static helpers can reach it through a
     * proxy passed to them.
     */
    internal val mTodoRepository = ToDoRepository.getInstance()
    /**
     * Helper behind the privacy dialog currently shown, or null; replaced on each
     * checkUserPrivacyPolicy call and cleared once the user answers or the dialog is dismissed.
     */
    private var privacyPolicyHelper : PrivacyPolicyHelper? = null

    companion object {
        /** The to-dos after tomorrow and the expired ones, queried again for each date the list posts. */
        @JvmStatic
        fun getAfterTomorrowData(proxy: TodoRepoProxy, date: Date): LiveData<List<ToDo>> =
            proxy.mTodoRepository.getAfterTomorrow()

        @JvmStatic
        fun getExpiredData(proxy: TodoRepoProxy, date: Date): LiveData<List<ToDo>> =
            proxy.mTodoRepository.getDataExpired()

        /**
         * Handed to createTodo's callback in place of a local id when the insert reports a
         * negative row id.
         */
        const val INSERT_FAILED = "insert_failed"
        const val TAG = "TodoDataAgentImpl"

        internal fun applyQueriedTodo(
            data: MediatorLiveData<TodoItem?>,
            it: ToDo?,
        ) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "queryTodo todo=$it")
            if (it == null) {
                data.value = null
            } else {
                data.value = TodoItem().apply {
                    localId = it.localId.toString()
                    content = it.content
                    // A missing alarm or finish time is reported as 0L to callers.
                    alarmTime = it.alarmTime?.time ?: 0L
                    colorIndex = it.colorIndex
                    toDoExtraStr = it.extra?.toString()
                    finishTime = it.finishTime?.time ?: 0L
                }
            }
        }
    }

    private fun checkNeedAddItems(originItems: java.util.ArrayList<TodoItem>, todoItems: List<ToDo>) {
        for (toDo in todoItems) {
            originItems.add(TodoItem().apply {
                localId = toDo.localId.toString()
                content = toDo.content
                alarmTime = toDo.alarmTime?.time ?: 0L
                colorIndex = toDo.colorIndex
                toDoExtraStr = toDo.extra?.toString()
                finishTime = toDo.finishTime?.time ?: 0L
            }
            )
        }
    }

    /**
     * The result callback runs first with the id the repository reports, then the sync broadcast
     * and search notification follow; no widget broadcast is sent here, unlike doneTodo and
     * createTodo.
     */
    override fun deleteTodo(todoItem: TodoItem, result: (Int) -> Unit) {
        mTodoRepository.markDelete(todoItem.localId) { delId ->
            result(delId)
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
            TodoSearchManager.notifyDataChange()
        }
    }

    override fun updateTodoColorIndex(todoItem: TodoItem) {
        mTodoRepository.updateTodoItem(todoItem)
    }

    override fun updateTodoColorIndexList(todoItem: List<TodoItem>) {
        mTodoRepository.updateTodoItemList(todoItem)
    }

    override fun doneTodo(todoItem: TodoItem, result: (Int) -> Unit) {
        // A missing local id reports 0 without touching the repository or sending any broadcast.
        if (todoItem.localId == null){
            result(0)
        } else{
            mTodoRepository.updateFinishTime(todoItem.localId.toString()) { id ->
                result(id)
                CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
                WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.getAppContext())
                TodoSearchManager.notifyDataChange()
            }
        }
    }

    /**
     * True only when something was done on the given date and nothing remains undone; for example
     * 3 done and 0 undone gives true, while 0 done and 0 undone gives false.
     */
    override fun checkAllDone(date: Date): Boolean {
        return mTodoRepository.getTodayDone(date) > 0 && mTodoRepository.countOfUndone() == 0
    }

    override fun getTodayDoneList(date: Date, tomorrow: Date): List<TodoItem> {
        return mTodoRepository.getTodayDoneList(date,tomorrow)
    }

    override fun checkLastWeekCount(lastWeekFirst: Date, lastWeekLast: Date): Int {
        return mTodoRepository.getLastWeekDone(lastWeekFirst, lastWeekLast)
    }

    override fun checkMileStoneCount(): Int {
        return mTodoRepository.countOfDone()
    }

    override fun queryTodo(localId: String): LiveData<TodoItem?>  {
        val data = MediatorLiveData<TodoItem?>()
        val isQuered = ToDoRepository.getInstance().getTodoLiveDataByLocalId(localId)
        val function: Function1<ToDo?, Unit> = { todo -> applyQueriedTodo(data, todo) }
        data.addSource(isQuered, FunctionObserver(function))
        return data
    }

    override fun getUndoneTodoList(dateLiveData: MutableLiveData<Date>): LiveData<List<TodoItem>> {
        return LiveDataOperators.zipNew(
            getDataExpired(dateLiveData),
            getToday(dateLiveData),
            getNoAlarmTimeDate(dateLiveData),
            getTomorrow(dateLiveData),
            getAfterTomorrow(dateLiveData),
            getFinished(dateLiveData),
            MutableLiveData(true)
        ) { t1, t2, t3, t4, t5, _ ->
            val finalDataList = mutableListOf<ToDo>().apply {
                addAll(t1)
                addAll(t2)
                addAll(t3)
                addAll(t4)
                addAll(t5)
            }
            // Sorts across all groups, so the final order follows sort time rather than the order
            // in which the groups were added.
            ToDoSortUtils.sortBySortTime(finalDataList)
            val result = ArrayList<TodoItem>()
            checkNeedAddItems(result, finalDataList)
            result
        }
    }

    override val undoneTodoCount: LiveData<Int>
        get() = mTodoRepository.getUndoneTodoCount()

    override fun getAllTodoList(): List<ToDo> {
        return mTodoRepository.findAllNoDeleteTodo()
    }

    override fun getAllTodoListInLastMinute(currentTime: Long): List<ToDo> {
        return mTodoRepository.findAllNoDeleteTodoInLastMinute(currentTime)
    }

    /**
     * Builds a NEW entity with a fresh random UUID and current create and update times, works out
     * its next alarm, then inserts it; the callback receives the new local id or INSERT_FAILED.
     */
    override fun createTodo(todoItem: TodoItem, result: (String) -> Unit) {
        val todo = com.oplus.note.repo.todo.entity.ToDo()
        todo.content = todoItem.content
        // A null alarm time on the item leaves the entity without an alarm.
        todo.alarmTime = todoItem.alarmTime?.toLong()?.let {
            Date(
                it
            )
        }
        todo.localId = UUID.randomUUID()
        todo.status = com.oplus.note.repo.todo.entity.ToDo.StatusEnum.NEW
        todo.createTime = Date()
        todo.updateTime = Date()
        todo.extra = todoItem.getTodoExtra()
        // Runs before the insert so nextAlarmTime and reminded are stored with the new row.
        checkAlarmTime(todo)
        mTodoRepository.insert(todo) { rowId ->
            if (rowId < 0) {
                result(INSERT_FAILED)
            } else {
                // System alarms are reset only after a successful insert.
                AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.TODO)
                result(todo.localId.toString())
            }
            // The sync broadcast, widget broadcast and search notification are sent whether or not
            // the insert succeeded.
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
            WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.getAppContext())
            TodoSearchManager.notifyDataChange()
        }
    }

    /**
     * Sell-mode builds, and builds without privacy statement support, count as consented;
     * otherwise the stored user-notice agreement decides.
     */
    override fun checkGrantedPrivacyPolicy(context: Context): Boolean {
        if (UiHelper.isSellModeVersion(context)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkUserPrivacyPolicy,isSellModeVersion,return")
            return true
        }

        if (PrivacyPolicyHelper.isPrivacyStatementSupport) {
            return PrivacyPolicyHelper.isAgreeUserNotice(context)
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, "checkUserPrivacyPolicy", "SupportPrivacy=false,return")
        return true
    }

    /**
     * First sets nextAlarmTime to alarmTime when the repeat alarm is valid, otherwise to null;
     * then, for a repeating to-do whose alarm time is earlier than now, moves nextAlarmTime to the
     * next repeat occurrence and clears reminded.
     */
    private fun checkAlarmTime(currentTodo: ToDo) {
        if (RepeatDataHelper.isAlarmTimeRepeatValid(currentTodo)) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "recheckNextAlarmTime isAlarmTimeRepeatValid is true ")
            currentTodo.nextAlarmTime = currentTodo.alarmTime
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "recheckNextAlarmTime isAlarmTimeRepeatValid is false ")
            currentTodo.nextAlarmTime = null
        }
        val alarmTime = if(currentTodo.alarmTime == null){-1}else{currentTodo.alarmTime?.time ?: -1}
        val isValidRepeat = RepeatDataHelper.isRepeat(currentTodo)
        if (isValidRepeat && alarmTime < System.currentTimeMillis()){
            val nextTime = RepeatManage.nextAlarmTimeByRepeat(
                RepeatDataHelper.getRepeatData(currentTodo),
                currentTodo.alarmTime.time)
            // A non-positive result leaves nextAlarmTime as set at the start of the method.
            if (nextTime > 0){
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "recheckNextAlarmTime nextAlarmTimeByRepeat")
                currentTodo.nextAlarmTime = Date(nextTime)
                currentTodo.reminded = false
            }
        }
    }

    /**
     * Parses the extra's repeat rule with RepeatManage.analyzing and formats its hint using the
     * application context.
     */
    override fun getRepeatHintStr(toDoExtra: ToDoExtra): String {
        return if (toDoExtra == null){
            RepeatManage.getRepeatHintStr(MyApplication.getAppContext(), RepeatData())
        } else {
            RepeatManage.getRepeatHintStr(MyApplication.getAppContext(),
                RepeatManage.analyzing(toDoExtra.repeatRule)
            )
        }
    }

    /**
     * Dismisses any dialog left from a previous call before creating a new helper, so only one
     * consent dialog is tracked at a time; returns whatever checkPrivacyPolicy returns.
     */
    override fun checkUserPrivacyPolicy(
        activity: Activity,
        buttonClickBlock: (Boolean) -> Unit,
        interceptClickLink: (Int) -> Boolean
    ): Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "checkUserPrivacyPolicy in...")

        privacyPolicyHelper?.dismissDialog()
        privacyPolicyHelper = PrivacyPolicyHelper(activity, false, object : PrivacyPolicyCallback {
            override fun doAfterPermitted(isPermitted: Boolean) {
                buttonClickBlock.invoke(isPermitted)
                // Cleared after the user answers, so a later dismissPrivacyPolicyDialog call has
                // nothing left to close.
                privacyPolicyHelper = null
            }
            override fun interceptClickLink(type: Int): Boolean {
                return interceptClickLink.invoke(type)
            }

        })
        // The !! holds because the field was just assigned, and it is read before
        // checkPrivacyPolicy can trigger the callback that nulls it.
        return privacyPolicyHelper!!.checkPrivacyPolicy()
    }

    override fun dismissPrivacyPolicyDialog() {
        privacyPolicyHelper?.dismissDialog()
        privacyPolicyHelper = null
    }

    /**
     * Each helper below turns the date stream into a query: switchMap drops the previous query's
     * LiveData and subscribes to a new one on every posted date, though the date value itself is
     * not passed to any repository query.
     */
    private fun getFinished(dateLiveData: LiveData<Date>): LiveData<List<ToDo>> {
        return dateLiveData.switchMap { mTodoRepository.getFinished() }
    }

    private fun getAfterTomorrow(dateLiveData: LiveData<Date>): LiveData<List<ToDo>> {
        return dateLiveData.switchMap { getAfterTomorrowData(this, it) }
    }

    private fun getTomorrow(dateLiveData: LiveData<Date>): LiveData<List<ToDo>> {
        return dateLiveData.switchMap { mTodoRepository.getTomorrow() }
    }

    private fun getNoAlarmTimeDate(dateLiveData: LiveData<Date>): LiveData<List<ToDo>> {
        return dateLiveData.switchMap { mTodoRepository.getNoAlarmTimeDate() }
    }

    private fun getToday(dateLiveData: LiveData<Date>): LiveData<List<ToDo>> {
        return dateLiveData.switchMap { mTodoRepository.getTodayWithAlarmTime() }
    }

    private fun getDataExpired(dateLiveData: LiveData<Date>): LiveData<List<ToDo>> {
        return dateLiveData.switchMap { getExpiredData(this, it) }
    }

}
