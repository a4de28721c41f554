package com.oplus.screenshot.editor.menu

import android.content.Context

/**
 * 菜单项执行问题
 */
interface MenuActionCallback {

    /**
     * @param context 菜单项作用的上下文环境
     */
    fun onExecute(context: Context, isNormal: Boolean)
}
