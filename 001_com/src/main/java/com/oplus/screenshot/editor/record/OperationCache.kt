package com.oplus.screenshot.editor.record

/**
 * 记录的实现方法
 */
interface OperationCache {
    /**
     * 缓存一次撤销上的动作，将current置为上一个
     */
    fun undo(): OperationStep<*>?

    /**
     * 是否可以向后撤销，即是不是已经撤到底了
     */
    fun canUndo(): Boolean

    /**
     * 是否还能向前重做，即是不是重做到头了
     */
    fun canRedo(): Boolean

    /**
     * 缓存一次重做动作，将current置为下一个
     */
    fun redo(): OperationStep<*>?

    /**
     * 撤销重做链达到上限
     */
    fun isLimitReached(): Boolean

    /**
     * 添加监听器
     */
    fun addListener(listener: OperationListener)

    /**
     * 是否开启 hdr 支持
     */
    val isHdrEnabled: Boolean


}
