/*
 * Schedules search setup on the app-launch thread pool when androidx.startup runs this
 * initializer, so app start does not wait for it.
 */
package com.oplus.note.search.local

import android.content.Context
import androidx.startup.Initializer
import com.nearme.note.activity.richedit.aigcsummary.LambdaDispatcher
import com.nearme.note.util.AppLaunchThreadManger

class NoteSearchInitializer : Initializer<Boolean> {
    /**
     * Returns true as soon as the task is queued, before it has run. The empty dependency list
     * means no other initializer has to run first.
     */
    override fun create(context: Context): Boolean {
        // 交由启动线程异步执行初始化任务
        AppLaunchThreadManger.execute { LambdaDispatcher(context, 9)() }
        return true
    }
    override fun dependencies(): MutableList<Class<out Initializer<*>>> = arrayListOf()
}
