package com.nearme.note.todocard

import android.app.Activity
import android.content.Context
import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.switchMap
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.oplus.note.repo.todo.entity.ToDo
import com.nearme.note.model.ToDoRepository
import com.nearme.note.remind.RepeatManage
import com.nearme.note.remind.bean.RepeatData
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.LiveDataOperators
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.view.helper.UiHelper
import com.nearme.note.remind.RepeatDataHelper
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.privacypolicy.api.PrivacyPolicyCallback
import com.oplus.note.todo.repository.ToDoExtra
import com.oplus.note.todo.repository.TodoDataAgent
import com.oplus.note.todo.repository.TodoItem
import com.oplus.note.repo.todo.ToDoExtra as RepoToDoExtra
import com.oplus.note.repo.todo.TodoItem as RepoTodoItem
import java.util.ArrayList
import java.util.Date
import java.util.UUID

class TodoDataAgentImpl : TodoDataAgent {

    companion object {

        const val TAG = "TodoDataAgentImpl"

        /**
         * Passed to createTodo's callback in place of a local id when the insert reports a
         * negative result, so callers must compare against it before parsing the string as a UUID.
         */
        const val INSERT_FAILED = "insert_failed"
    }

    /**
     * Repository singleton used by every read and write here; queryTodo fetches the same instance
     * again.
     */
    private val mTodoRepository = ToDoRepository.getInstance()

    /**
     * Helper of the privacy dialog currently shown; it is cleared once the user answers or the
     * dialog is dismissed.
     */
    private var privacyPolicyHelper: PrivacyPolicyHelper? = null

    private fun checkNeedAddItems(
        list: MutableList<TodoItem>,
        todoList: List<ToDo>
    ) {
        todoList.forEach { toDo ->
            val item = TodoItem()
            item.localId = toDo.getLocalId().toString()
            item.content = toDo.getContent()
            item.alarmTime = toDo.getAlarmTime()?.time ?: 0
            item.colorIndex = toDo.getColorIndex()
            item.toDoExtraStr = toDo.getExtra()?.toString()
            item.finishTime = toDo.getFinishTime()?.time ?: 0L
            list.add(item)
        }
    }

    /**
     * The result lists items bucket by bucket: expired, today with an alarm time, no alarm time,
     * tomorrow, after tomorrow; nothing is deduplicated across buckets.
     */
    override fun getUndoneTodoList(dateLiveData: MutableLiveData<Date?>): LiveData<MutableList<TodoItem>?> {
        return LiveDataOperators.zipNew(
            getDataExpired(dateLiveData),
            getToday(dateLiveData),
            getNoAlarmTimeDate(dateLiveData),
            getTomorrow(dateLiveData),
            getAfterTomorrow(dateLiveData),
            getFinished(dateLiveData),
            MutableLiveData(true)
        ) { zip1, zip2, zip3, zip4, zip5, _ ->
            // finished todos are observed but not added to the result
            val items = ArrayList<TodoItem>()
            checkNeedAddItems(items, zip1)
            checkNeedAddItems(items, zip2)
            checkNeedAddItems(items, zip3)
            checkNeedAddItems(items, zip4)
            checkNeedAddItems(items, zip5)
            items
        }
    }


    /**
     * The emitted Date itself is ignored; each emission only swaps in a fresh repository query, so
     * posting a new date to the caller's LiveData recomputes today, tomorrow and the other
     * buckets. The five helpers below work the same way.
     */
    private fun getDataExpired(data: LiveData<Date?>): LiveData<List<ToDo>> {
        return data.switchMap {
            mTodoRepository.getDataExpired()
        }
    }

    private fun getToday(data: LiveData<Date?>): LiveData<List<ToDo>> {
        return data.switchMap {
            mTodoRepository.getTodayWithAlarmTime()
        }
    }

    private fun getNoAlarmTimeDate(data: LiveData<Date?>): LiveData<List<ToDo>> {
        return data.switchMap {
            mTodoRepository.getNoAlarmTimeDate()
        }
    }

    private fun getTomorrow(data: LiveData<Date?>): LiveData<List<ToDo>> {
        return data.switchMap {
            mTodoRepository.getTomorrow()
        }
    }

    private fun getAfterTomorrow(data: LiveData<Date?>): LiveData<List<ToDo>> {
        return data.switchMap {
            mTodoRepository.getAfterTomorrow()
        }
    }

    private fun getFinished(data: LiveData<Date?>): LiveData<List<ToDo>> {
        return data.switchMap {
            mTodoRepository.getFinished()
        }
    }

    /**
     * Returns null when the repository returns null; otherwise a new mutable list of converted
     * card items.
     */
    override fun getTodayDoneList(date: Date, tomorrow: Date): MutableList<TodoItem>? {
        return mTodoRepository.getTodayDoneList(date, tomorrow)?.map { it.toCardItem() }?.toMutableList()
    }


    override fun checkLastWeekCount(lastWeekFirst: Date, lastWeekLast: Date): Int {
        return mTodoRepository.getLastWeekDone(lastWeekFirst, lastWeekLast)
    }

    override fun checkMileStoneCount(): Int {
        return mTodoRepository.countOfDone()
    }

    override fun checkAllDone(date: Date): Boolean {
        return mTodoRepository.getTodayDone(date) > 0 && mTodoRepository.countOfUndone() == 0
    }

    override fun getUndoneTodoCount(): LiveData<Int?> {
        return mTodoRepository.getUndoneTodoCount()
    }

    /**
     * Builds a NEW entity with a fresh random UUID and current create/update times, then inserts
     * it asynchronously; the callback receives the new id as a string or INSERT_FAILED.
     */
    override fun createTodo(
        todoItem: TodoItem, result: (String /*newLocalId*/) -> Unit
    ) {
        val toDo = ToDo()
        toDo.content = todoItem.content
        toDo.alarmTime = (todoItem.alarmTime)?.let { Date(it.toLong()) }
        toDo.localId = UUID.randomUUID()
        toDo.status = ToDo.StatusEnum.NEW
        toDo.createTime = Date()
        toDo.updateTime = Date()
        toDo.extra = RepoToDoExtra.create(todoItem.toDoExtraStr)
        // Must run after alarmTime and extra are set, because it reads both to work out
        // nextAlarmTime.
        checkAlarmTime(toDo)
        // The sync and widget broadcasts below are sent after the insert result whether it
        // succeeded or failed.
        mTodoRepository.insert(toDo) {
            if (it < 0) {
                result(INSERT_FAILED)
            } else {
                AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.TODO)
                result(toDo.localId.toString())
            }
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())

            WidgetUtils.sendTodoDataChangedBroadcast(
                MyApplication.getAppContext()
            )
        }
    }

    override fun queryTodo(localId: String): LiveData<TodoItem?> {
        val todoItemLiveData = MediatorLiveData<TodoItem?>()
        val iTodoQuery = ToDoRepository.getInstance()
        todoItemLiveData.addSource(
            iTodoQuery.getTodoLiveDataByLocalId(localId),
            Observer<ToDo?> { todo ->
                NoteLoggers.log(Log.DEBUG, TAG, "queryTodo todo=$todo")
                if (todo == null) {
                    todoItemLiveData.value = null
                    return@Observer
                }
                val item = TodoItem()
                item.localId = todo.getLocalId().toString()
                item.content = todo.getContent()
                item.alarmTime = todo.getAlarmTime()?.time ?: 0L
                item.colorIndex = todo.getColorIndex()
                item.toDoExtraStr = todo.getExtra()?.toString()
                item.finishTime = todo.getFinishTime()?.time ?: 0L
                todoItemLiveData.value = item
            }
        )
        return todoItemLiveData
    }

    /**
     * The whole card item is converted and handed to the repository, not only its colour index.
     */
    override fun updateTodoColorIndex(todoItem: TodoItem) {
        mTodoRepository.updateTodoItem(todoItem.toRepoItem())
    }

    override fun updateTodoColorIndexList(todoItem: List<TodoItem>) {
        mTodoRepository.updateTodoItemList(todoItem.map { it.toRepoItem() })
    }

    /**
     * A missing extra falls back to a default RepeatData; otherwise the repeat rule string is
     * parsed, and the hint text is built with the application context.
     */
    override fun getRepeatHintStr(todoExtra: ToDoExtra): String? {
        var repeatData: RepeatData
        if (todoExtra == null) {
            repeatData = RepeatData()
        } else {
            repeatData = RepeatManage.analyzing(todoExtra.repeatRule)
        }
        return RepeatManage.getRepeatHintStr(
            MyApplication.getAppContext(),
            repeatData
        )
    }

    private fun checkAlarmTime(toDo: ToDo) {
        if (RepeatDataHelper.isAlarmTimeRepeatValid(toDo)) {
            NoteLoggers.log(Log.DEBUG, TAG, "recheckNextAlarmTime isAlarmTimeRepeatValid is true ")
            toDo.nextAlarmTime = toDo.alarmTime
        } else {
            NoteLoggers.log(Log.DEBUG, TAG, "recheckNextAlarmTime isAlarmTimeRepeatValid is false ")
            toDo.nextAlarmTime = null
        }
        val alarmTime = toDo.alarmTime?.time ?: -1
        if (RepeatDataHelper.isRepeat(toDo) && alarmTime < System.currentTimeMillis()) {
            val nextAlarmTimeByRepeat =
                RepeatManage.nextAlarmTimeByRepeat(RepeatDataHelper.getRepeatData(toDo), toDo.alarmTime.time)
            if (nextAlarmTimeByRepeat > 0) {
                NoteLoggers.log(Log.DEBUG, TAG, "recheckNextAlarmTime nextAlarmTimeByRepeat")
                toDo.nextAlarmTime = Date(nextAlarmTimeByRepeat)
                // Cleared so the new next occurrence counts as not yet reminded.
                toDo.reminded = false
            }
        }
    }

    override fun deleteTodo(todoItem: TodoItem, result: (Int) -> Unit) {
        mTodoRepository.markDelete(todoItem.localId) { res ->
            result(res)
            CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
            WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.getAppContext())
        }
    }

    /**
     * A null local id reports 0 at once, without touching the repository or sending any broadcast.
     */
    override fun doneTodo(todoItem: TodoItem, result: (Int) -> Unit) {
        if (todoItem.localId == null) {
            result(0)
        } else {
            mTodoRepository.updateFinishTime(
                todoItem.localId.toString()
            ) { res ->
                result(res)
                CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.getAppContext())
                WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.getAppContext())
            }
        }
    }

    /**
     * Returns what the new helper's checkPrivacyPolicy reports. The user's later button choice
     * arrives through buttonClickBlock, after which the field is cleared. The link id is ignored,
     * so every link click is passed to interceptClickLink.
     */
    override fun checkUserPrivacyPolicy(
        activity: Activity,
        buttonClickBlock: (agree: Boolean) -> Unit,
        interceptClickLink: () -> Boolean
    ): Boolean {
        NoteLoggers.log(Log.DEBUG, TAG, "checkUserPrivacyPolicy in...")
        // Closes any dialog left by an earlier call before it is replaced.
        privacyPolicyHelper?.dismissDialog()

        privacyPolicyHelper = PrivacyPolicyHelper(
            activity,
            false,
            object : PrivacyPolicyCallback {
                override fun interceptClickLink(linId: Int): Boolean {
                    return interceptClickLink.invoke()
                }

                override fun doAfterPermitted(buttonClick: Boolean) {
                    buttonClickBlock.invoke(buttonClick)
                    privacyPolicyHelper = null
                }
            },
        )
        return privacyPolicyHelper!!.checkPrivacyPolicy()
    }

    /**
     * Decision order: a null context gives false; sell mode gives true; no privacy-statement
     * support gives true; a stored agreement gives true; a first entry gives false; any other case
     * stores agreement and gives true, so later calls return through the stored flag.
     */
    override fun checkGrantedPrivacyPolicy(context: Context?): Boolean {
        context ?: return false
        if (UiHelper.isSellModeVersion(context)) {
            NoteLoggers.log(Log.DEBUG, TAG, "checkUserPrivacyPolicy,isSellModeVersion,return")
            return true
        }
        return if (PrivacyPolicyHelper.isPrivacyStatementSupport(context)) {
            val preferences = context.getSharedPreferences("privacy_policy_alert", Context.MODE_PRIVATE)
            val isAgreePrivacy = preferences.getBoolean("privacy_policy_is_agree", false)
            NoteLoggers.log(Log.DEBUG, TAG, "checkUserPrivacyPolicy,isAgreePrivacy=$isAgreePrivacy")
            if (isAgreePrivacy) {
                true
            } else {
                if (PrivacyPolicyHelper.isFirstEntry(context)) {
                    NoteLoggers.log(Log.DEBUG, TAG, "isFirstEntry...")
                    false
                } else {
                    NoteLoggers.log(Log.DEBUG, TAG, "not first time entry...")
                    // Persists agreement, so only a first entry can ever see false here.
                    preferences.edit().putBoolean("privacy_policy_is_agree", true).apply()
                    true
                }
            }
        } else {
            NoteLoggers.log(Log.DEBUG, "checkUserPrivacyPolicy", "SupportPrivacy=false,return")
            true
        }
    }

    /**
     * Also clears the field, so the next checkUserPrivacyPolicy has nothing old to dismiss.
     */
    override fun dismissPrivacyPolicyDialog() {
        privacyPolicyHelper?.dismissDialog()
        privacyPolicyHelper = null
    }

    /** The card module's item and the app repository's item carry the same fields. */
    private fun RepoTodoItem.toCardItem() = TodoItem().also {
        it.localId = localId
        it.content = content
        it.alarmTime = alarmTime
        it.colorIndex = colorIndex
        it.toDoExtraStr = toDoExtraStr
        it.finishTime = finishTime
    }

    /**
     * Inverse of toCardItem, used by the colour index updates to pass card items to the
     * repository.
     */
    private fun TodoItem.toRepoItem() = RepoTodoItem().also {
        it.localId = localId
        it.content = content
        it.alarmTime = alarmTime
        it.colorIndex = colorIndex
        it.toDoExtraStr = toDoExtraStr
        it.finishTime = finishTime
    }
}
