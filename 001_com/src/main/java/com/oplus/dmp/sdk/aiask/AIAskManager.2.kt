package com.oplus.dmp.sdk.aiask

import com.oplus.dmp.sdk.aiask.interfaces.DmpAIAskCallback
import com.oplus.dmp.sdk.common.log.Logger
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 安全遍历 CopyOnWriteArrayList，在回调抛出异常时跳过并移除失效回调
 * @param block 每个回调执行的代码块
 */
fun CopyOnWriteArrayList<DmpAIAskCallback>.notifySafely(block: (DmpAIAskCallback) -> Unit) {
    // Iterates a snapshot, so removing a failing callback mid-loop is allowed and the remaining
    // callbacks are still notified.
    forEach { item ->
        try {
            block(item)
        } catch (e: Throwable) {
            Logger.e("AIAskManager", "Callback execution failed: ${e.message}")
            remove(item) // 移除抛出异常的失效回调
        }
    }
}
