/*
 * Declares the callbacks a host implements for AI Ask: query changes, state changes, reference
 * clicks, and the available and queried scopes. QueryScopeHelper.resolveScopes reads the
 * support_setting_data string array. It returns every QueryScope when the app's package name is
 * listed there, and every scope except SETTINGS otherwise.
 */
package com.oplus.support.dmp.aiask.interfaces

import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.aiask.AIAskState
import com.oplus.dmp.sdk.aiask.data.QueryScope
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.support.dmp.aiask.R

/**
 * AI全局搜索相关回调接口
 */
interface AIAskListener {

    /**
     * 查询语句发生变化时回调
     * @param query 当前查询语句
     */
    fun onQueryChanged(query: String)

    /**
     * AI Ask各个状态发生变化时回调
     */
    fun onAIAskStateChanged(state: AIAskState<*, *>)

    /**
     * 当引用项被点击时的回调
     * @param reference 被点击的引用项数据
     */
    fun onReferenceClicked(reference: Reference)

    /**
     * 返回当前可搜索的范围
     * @return 可搜索范围的数组
     */
    fun getAvailableScopes(): Array<QueryScope>

    /**
     * 返回要搜索的范围
     * @return 要搜索的范围数组
     */
    fun getQueryScopes(): Array<QueryScope>

    /**
     * 辅助类，用于根据应用包名解析支持的搜索范围
     */
    class QueryScopeHelper {
        companion object {
            /**
             * 根据当前应用包名，解析支持的查询范围
             * @return 支持的查询范围数组
             */
            @JvmStatic
            fun resolveScopes(): Array<QueryScope> {
                //解析支持设置的应用
                val stringArray =
                    GlobalContext.getContext().resources.getStringArray(R.array.support_setting_data)
                // The package name must match an array entry exactly. A listed app gets all values
                // including SETTINGS, and an unlisted one gets the same order without SETTINGS.
                return if (GlobalContext.getContext().packageName in stringArray) {
                    QueryScope.values()
                } else {
                    // 过滤掉SETTINGS项
                    QueryScope.values().filter { it != QueryScope.SETTINGS }.toTypedArray()
                }
            }
        }
    }
}
