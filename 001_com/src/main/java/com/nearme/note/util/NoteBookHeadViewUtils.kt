package com.nearme.note.util

import android.content.Context

object NoteBookHeadViewUtils {

    private const val IGNORED = 1

    /**
     * 查询忽略状态
     * @param context 上下文
     * @param guid 笔记本id
     * @return 当前该笔记本的三件套头部是否已经被消除了，-1:未被消除，1：已被消除
     */
    @JvmStatic
    fun getIgnoreState(context: Context, guid: String): Int {
        // The key is the guid's hash code as text, so two guids with equal hash codes share one
        // ignore flag.
        val key = guid.hashCode().toString()
        return context.getSharedPreferences("notebook_ignore_state", Context.MODE_PRIVATE)
            .getInt(key, -1)
    }

    /**
     * 记录某个笔记本头部已被忽略
     * @param context 上下文
     * @param guid 笔记本id
     */
    @JvmStatic
    fun putIgnoreState(context: Context, guid: String) {
        // commit() writes synchronously, so the flag is persisted before this returns.
        val key = guid.hashCode().toString()
        context.getSharedPreferences("notebook_ignore_state", Context.MODE_PRIVATE)
            .edit().putInt(key, IGNORED).commit()
    }

    /**
     * 清除已被忽略状态
     * @param context 上下文
     * @param guid 笔记本id
     */
    @JvmStatic
    fun clearIgnoreState(context: Context, guid: String) {
        val key = guid.hashCode().toString()
        context.getSharedPreferences("notebook_ignore_state", Context.MODE_PRIVATE)
            .edit().remove(key).commit()
    }

}
