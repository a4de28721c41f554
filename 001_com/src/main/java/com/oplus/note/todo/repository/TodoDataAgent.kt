package com.oplus.note.todo.repository

import android.app.Activity
import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Date

interface TodoDataAgent {

    fun queryTodo(localId: String): LiveData<TodoItem?>

    fun createTodo(toDo: TodoItem, endAction: (toDoId: String) -> Unit)

    fun updateTodoColorIndex(toDo: TodoItem)
    fun updateTodoColorIndexList(toDoList: List<TodoItem>)
    fun deleteTodo(toDo: TodoItem, endAction: (deleteResult: Int) -> Unit)
    fun doneTodo(toDo: TodoItem, endAction: (doneResult: Int) -> Unit)


    fun checkAllDone(date: Date): Boolean

    /**
     * refreshLiveData's emissions supply the date the undone list is queried for.
     */
    fun getUndoneTodoList(refreshLiveData: MutableLiveData<Date?>): LiveData<MutableList<TodoItem>?>

    fun getUndoneTodoCount(): LiveData<Int?>


    fun getTodayDoneList(start: Date, end: Date): MutableList<TodoItem>?

    fun checkGrantedPrivacyPolicy(context: Context?): Boolean
    fun checkUserPrivacyPolicy(
        activity: Activity,
        callback: (Boolean) -> Unit,
        condition: () -> Boolean
    ): Boolean

    fun dismissPrivacyPolicyDialog()

    fun getRepeatHintStr(toDoExtra: ToDoExtra): String?
    fun checkLastWeekCount(start: Date, end: Date): Int
    fun checkMileStoneCount(): Int


}
