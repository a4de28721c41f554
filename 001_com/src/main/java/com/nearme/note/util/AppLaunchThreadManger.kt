/*
 * Runs each submitted block in a global coroutine on the IO dispatcher, passing it through
 * runExclusive of one runner shared by every call.
 */
package com.nearme.note.util

import com.oplus.note.utils.SingleRunner
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Description App 启动相关逻辑的线程队列
 */
object AppLaunchThreadManger {
    private const val TAG = "AppLaunchThreadManger"

    private val singleRunner = SingleRunner()

    fun execute(block: () -> Unit) {
        GlobalScope.launch(Dispatchers.IO) {
            singleRunner.runExclusive {
                block()
            }
        }
    }
}
