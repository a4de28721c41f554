package com.oplus.note.repo.todo

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.oplus.note.repo.todo.entity.ToDo
import java.util.Date

interface ToDoRepo {

    /**
     * Exposed as LiveData, so observers get each new count the implementation posts.
     */
    val undoneTodoCount: LiveData<Int>

    /**
     * 查询最近一分钟内的待办
     */
    fun getAllTodoListInLastMinute(currentTime: Long): List<ToDo>

    /**
     * 查询所有的 待办
     */
    fun getAllTodoList(): List<ToDo>

    fun checkAllDone(date: Date): Boolean

    /**
     * May return null as well as a list, so callers must handle both.
     */
    fun getTodayDoneList(date: Date, tomorrow: Date): List<TodoItem>?

    fun checkMileStoneCount(): Int

    /**
     * 上周待办的总个数
     */
    fun checkLastWeekCount(lastWeekFirst: Date, lastWeekLast: Date): Int

    /**
     * 查询待办
     */
    fun queryTodo(localId: String): LiveData<TodoItem?>

    /**
     * 查询未完成的待办
     * @param dateLiveData 查询时的日期
     */
    fun getUndoneTodoList(dateLiveData: MutableLiveData<Date>): LiveData<List<TodoItem>>

    /**
     * 修改 待办
     */
    fun updateTodoColorIndex(todoItem: TodoItem)

    /**
     * 修改 待办
     */
    fun updateTodoColorIndexList(todoItem: List<TodoItem>)

    /**
     * 新增待办
     */
    fun createTodo(todoItem: TodoItem, result: (String) -> Unit)

    /**
     * 删除待办
     */
    fun deleteTodo(todoItem: TodoItem, result: (Int) -> Unit)

    /**
     * 完成待办
     */
    fun doneTodo(todoItem: TodoItem, result: (Int) -> Unit)

    /**
     * 检查用户隐私政策
     * @param activity Activity
     * @param buttonClickBlock Function1<Boolean, Unit> 点击按钮后的回调
     * @param interceptClickLink Function1<Int, Boolean> 点击弹窗中链接后的回调
     */
    fun checkUserPrivacyPolicy(
        activity: Activity,
        buttonClickBlock: (Boolean) -> Unit,
        interceptClickLink: (Int) -> Boolean,
    ): Boolean

    /**
     * 检查是否授权用户隐私政策
     */
    fun checkGrantedPrivacyPolicy(context: Context): Boolean

    /**
     * 关闭当前用户隐私策略弹窗
     */
    fun dismissPrivacyPolicyDialog()

    fun getRepeatHintStr(toDoExtra: ToDoExtra): String
}
