package com.valberen.vfxsdk.doodleengine.galnolia.listener

/**
 * 监听初始化完成的回调
 */
interface IInitListener {
    /**
     * 库内部初始化完成回调
     */
    fun onFinish()

    /**
     * 手指抬起的回调
     */
    fun onWriteUP()
}
