/*
 * Keeps pending save and load requests so their callbacks can be fired later, either in
 * registration order or by their image and data paths. Each registration goes into a FIFO queue
 * and also into a concurrent map keyed by the (imgPath, dataPath) pair. Every save trigger removes
 * the entry from both. The callback receives a default ActionResult, sometimes with its code
 * replaced. Drawing-save callbacks use a separate queue that only triggerNext(result) consumes.
 */
package com.valberen.vfxsdk.doodleengine.util

import com.valberen.vfxsdk.doodleengine.FileCode
import com.valberen.vfxsdk.doodleengine.base.ActionResult
import com.valberen.vfxsdk.doodleengine.base.SaveDrawingResult
import com.valberen.vfxsdk.doodleengine.stylusapi.LoadListener

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.LinkedBlockingQueue

object ActionCallbackManager {
    const val TempDrawDataPath = "temp_draw_data_path"
    const val TempPreDataPath = "temp_pre_data_path"

    /**
     * 用于保存操作，保存结果和回调的pair结构。
     */
    private val saveQueue = LinkedBlockingQueue<Pair<ActionResult, ((result: ActionResult) -> Unit)?>>()

    //记录正在进行的存储任务
    private val saveMap = ConcurrentHashMap<Pair<String?, String>, Pair<ActionResult, ((result: ActionResult) -> Unit)?>>()

    /**
     * 用于加载操作，保存结果和加载监听的pair结构。
     */
    private val loadQueue = LinkedBlockingQueue<Pair<ActionResult, LoadListener?>>()

    //记录正在进行的加载任务。
    private val loadMap = ConcurrentHashMap<Pair<String?, String>, Pair<ActionResult, LoadListener?>>()

    /**
     * 保存Drawing结果的回调队列
     */
    private val saveDrawingQueue =
        LinkedBlockingQueue<((result: SaveDrawingResult) -> Unit)?>()

    /**
     * 清理所有回调队列和记录
     */
    fun clear() {
        // Pending callbacks are dropped without being invoked.
        saveQueue.clear()
        saveMap.clear()
        loadQueue.clear()
        loadMap.clear()
        saveDrawingQueue.clear()
    }

    @Throws(InterruptedException::class)
    fun registerCallback(
        imgPath: String?,
        dataPath: String,
        code: FileCode,
        callback: ((result: ActionResult) -> Unit)? = null
    ) {
        // The empty strings and the given code make up the default result that the triggers pass
        // on.
        val result = ActionResult(imgPath, dataPath, "", "", "", code = code)
        // The queue has no capacity limit, so put does not wait. The map gets an equal Pair of the
        // same result and callback, which is how a by-path trigger finds this element again.
        saveQueue.put(Pair(result, callback))
        // Registering the same paths twice overwrites this entry, so the earlier request can then
        // be reached only through the queue.
        saveMap[Pair(imgPath, dataPath)] = Pair(result, callback)
    }

    fun registerLoad(
        imgPath: String?,
        dataPath: String,
        code: FileCode,
        listener: LoadListener? = null
    ) {
        val result = ActionResult(imgPath, dataPath, "", "", "", code = code)
        loadQueue.put(Pair(result, listener))
        loadMap[Pair(imgPath, dataPath)] = Pair(result, listener)
    }

    /**
     * 按路径触发对应的保存回调，使用默认结果
     */
    fun triggerByParams(imgPath: String, dataPath: String) {
        // Returns quietly when no save with these paths is pending.
        val save = saveMap.remove(Pair(imgPath, dataPath)) ?: return
        saveQueue.remove(save)
        save.second?.invoke(save.first)
    }

    /**
     * This only dequeues. It returns the oldest load request, or null when none is pending, and
     * leaves calling the listener to the caller.
     */
    fun triggerLoadNext() = loadQueue.poll()?.apply {
        loadMap.remove(Pair(first.imgPath, first.dataPath))
    }

    /**
     * 触发队列中下一个保存回调，使用默认结果
     */
    fun triggerNext() {
        saveQueue.poll()?.apply {
            saveMap.remove(Pair(first.imgPath, first.dataPath))
            second?.invoke(first)
        }
    }

    // 注册一个保存Drawing的回调，回调为空时忽略。
    @Throws(InterruptedException::class)
    fun registerCallback(callback: ((result: SaveDrawingResult) -> Unit)? = null) {
        // A null callback is not queued, so later triggers pair results with the non-null
        // registrations only.
        callback?.let {
            saveDrawingQueue.put(callback)
        }
    }

    /**
     * 根据保存参数完成触发回调时，修改下返回code
     */
    fun triggerByParams(imgPath: String, dataPath: String, code: FileCode) {
        val save = saveMap.remove(Pair(imgPath, dataPath)) ?: return
        saveQueue.remove(save)
        // The shared result is changed before the callback sees it, so this code replaces the one
        // given at registration.
        save.first.code = code
        save.second?.invoke(save.first)
    }

    fun triggerNext(code: FileCode) {
        saveQueue.poll()?.apply {
            saveMap.remove(Pair(first.imgPath, first.dataPath))
            first.code = code
            second?.invoke(first)
        }
    }

    fun triggerNext(result: SaveDrawingResult) {
        // Does nothing when no drawing callback is queued.
        saveDrawingQueue.poll()?.invoke(result)
    }
}
