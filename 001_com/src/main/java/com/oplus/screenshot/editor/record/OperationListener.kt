package com.oplus.screenshot.editor.record

import androidx.annotation.MainThread

/**
 * 枚举所有涉及到的状态，作为操作链长短的监听方
 * @param from 变化之前的节点
 * @param to 变化之后的节点
 */
interface OperationListener {

    @MainThread
    fun onOperationChanged(stepIndex: Int, from: OperationStep<*>?, to: OperationStep<*>)

}
