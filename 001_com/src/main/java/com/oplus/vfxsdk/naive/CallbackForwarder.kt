/*
 * Fans each EngineListener event out to the engine's listeners in list order; the engine calls
 * this object in place of its listeners. release also clears the engine's listeners and
 * namedValues once every listener has run. After that, later events reach no one until new
 * listeners are added.
 */
package com.oplus.vfxsdk.naive

import com.oplus.vfxsdk.naive.coe.api.EngineListener

/**
 * 回调转发器，将所有 EngineListener 回调转发给注册的监听器列表。
 */
class CallbackForwarder(val engine: COEEngine) : EngineListener {
    /** 当接收到表面大小改变通知时调用。 */
    override fun onSizeChanged() {
        // listeners is a plain ArrayList, so adding or removing a listener from inside a callback
        // during this loop throws ConcurrentModificationException.
        for (callback in engine.listeners) {
            callback.onSizeChanged()
        }
    }

    /** 当接收到引擎初始化完成通知时调用。 */
    override fun onInit() {
        for (callback in engine.listeners) {
            callback.onInit()
        }
    }

    /** 当接收到资源加载完成通知时调用。 */
    override fun onLoaded() {
        for (callback in engine.listeners) {
            callback.onLoaded()
        }
    }

    /** 当接收到渲染线程退出通知时调用。 */
    override fun onRenderQuit() {
        for (callback in engine.listeners) {
            callback.onRenderQuit()
        }
    }

    /** 当接收到渲染线程启动通知时调用。 */
    override fun onRenderStart() {
        for (callback in engine.listeners) {
            callback.onRenderStart()
        }
    }

    /** 当接收到引擎启动通知时调用。 */
    override fun onStart() {
        for (callback in engine.listeners) {
            callback.onStart()
        }
    }

    /** 当接收到释放资源通知时调用。 */
    override fun release() {
        with(engine) {
            for (callback in listeners) {
                callback.release()
            }
            listeners.clear()
            namedValues.clear()
        }
    }

}
