/*
 * Tracks batches of config keys so a requested batch matching a tracked one is refused with null.
 * filterConfigKey records a batch only when nothing is tracked. clearConfigKey drops batches that
 * equalList matches, and filterTimeout drops batches recorded more than 5000 ms ago. The shared
 * CopyOnWriteArrayList lets loops remove entries while iterating a snapshot.
 */
package com.heytap.nearx.tangramconfig.datasource

import com.heytap.common.HttpDnsLogger
import com.heytap.nearx.tangramconfig.TangramConfigCtrl
import java.util.concurrent.CopyOnWriteArrayList

class ConfigKeysList(controller: TangramConfigCtrl) {
    private val configKeyLists = CopyOnWriteArrayList<ConfigKeys>()
    private val logger: HttpDnsLogger = controller.logger;
    /**
     * Age in milliseconds beyond which filterTimeout discards a tracked batch.
     */
    private val INTERVAL_TIMEOUT :Int= 5000
    private fun Any?.print(tag: String = "DataSource") {
        logger.d(tag, this.toString() )
    }


    fun clearConfigKey(keys: List<String>) {
        if (configKeyLists.size <= 0) {
            return
        }
        try {
            val inputList=CopyOnWriteArrayList<String>()
            inputList.addAll(keys)
            for (configKeyList in configKeyLists) {
                // Every matching batch is removed, not just the first.
                if (configKeyList.equalList(inputList)) {
                    "清除 $keys 任务".print()
                    configKeyLists.remove(configKeyList)
                }
            }
        } catch (e: Exception) {
        }
    }

    /**
     * 过滤当前任务 返回唯一的一份key
     * 与已有任务相同时返回 null
     */
    @Synchronized
    fun filterConfigKey(keys: List<String>): List<String>? {
        if (keys.isNullOrEmpty()) {
            return null
        }
        try {
            "开始过滤 $keys 信息".print()
            // Empty strings are dropped, so ["a", ""] becomes ["a"]. A list of only empty strings
            // becomes an empty list.
            val newList = keys.filter { it.isNotEmpty() }.toMutableList()
            val uniqueList = CopyOnWriteArrayList(newList)
            if (configKeyLists.size <= 0) {
                val keyStart = ConfigKeys(uniqueList)
                configKeyLists.add(keyStart)
                "新增加 $keys 任务".print()

                // Pruning runs only on this path, when nothing was tracked before this batch.
                filterTimeout()
                val newList2 = keys.filter { it.isNotEmpty() }.toMutableList()
                val uniqueList2 = CopyOnWriteArrayList(newList2)
                "新增加过滤 $uniqueList2 任务".print()
                return  uniqueList2.toList()
            } else {
                // If no tracked batch matches, the filtered list is returned without being
                // recorded.
                for (configKeyList in configKeyLists) {
                    if (configKeyList.equalList(uniqueList)) {
                        "已经存在 $keys 任务".print()
                        return null
                    }
                }
            }
            "新增加筛选 $uniqueList 任务".print()
            return  uniqueList.toList()
        }catch (e:Throwable){
            "未处理 $e 任务".print()
        }
        "未处理 $keys 任务".print()
        // After any Throwable, the unfiltered input is returned, so the caller proceeds rather
        // than being refused.
        return keys
    }

    fun filterTimeout(){
        if(configKeyLists.size<=0){
            return
        }
        try { for(configKeyList in configKeyLists){
            if (System.currentTimeMillis()-configKeyList.startTime > INTERVAL_TIMEOUT) {
                "清除超时 $configKeyList 任务".print()
                configKeyLists.remove(configKeyList)
            }
        }

        }catch (e:Exception){
        }
    }
}
