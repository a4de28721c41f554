/*
 * Owns one native engine and the renderers, listeners and value stores tied to it. Construction
 * builds the NativeEngine, attaches assets and the class loader, initialises it and fires onInit
 * through the forwarder. After that, the surface callbacks pass surfaces down to the native side
 * and sizes to each renderer. surfaceWidth and surfaceHeight keep the last size, so renderers get
 * both new and old dimensions and unchanged sizes can be skipped. destroy tears down sensors,
 * properties, renderers, the native engine and finally listeners, in that order.
 */
package com.oplus.vfxsdk.naive

import android.content.Context
import android.util.Log
import android.view.Surface
import com.oplus.vfxsdk.common.AbsBase
import com.oplus.vfxsdk.naive.coe.api.EngineListener
import com.oplus.vfxsdk.naive.coe.engine.BaseRenderer
import com.oplus.vfxsdk.naive.coe.engine.NativeEngine
import com.oplus.vfxsdk.naive.coe.engine.Sensor
import com.oplus.vfxsdk.naive.coe.model.EngineOptions
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * `COEEngine` 是 SDK 的引擎核心类。
 *
 * 它的生命周期与宿主视图绑定（见 [COESurfaceView]），视图脱离窗口时引擎随之销毁。
 * 一个 `COEEngine` 实例负责管理其宿主内的所有渲染资源和上下文。
 *
 * 此类的主要职责包括：
 * - 管理其生命周期内创建的所有 [BaseRenderer] 实例。
 * - 持有内部的原生引擎句柄 (`NativeEngine`) 并协调与原生渲染层的通信。
 * - 通过 [Sensor] 管理设备传感器。
 * - 通过 [EngineListener] 分发引擎级事件回调，如初始化 (`onInit`)、加载完成 (`onLoaded`) 和尺寸变化 (`onSizeChanged`)。
 */
class COEEngine(
    val context: Context,
    options: EngineOptions = EngineOptions()
) : AbsBase() {

    /**
     * 渲染器列表。
     */
    val renderers: CopyOnWriteArrayList<BaseRenderer> = CopyOnWriteArrayList()

    val ups2: MutableMap<String, Any> = HashMap()
    
    val exposes: Map<String, Any> = HashMap()
    
    /**
     * 线程安全的属性存储。
     */
    val properties: ConcurrentHashMap<String, Any> = ConcurrentHashMap()
    
    val uniform3s: MutableMap<String, Any?> = HashMap<String, Any?>()
    
    /**
     * 命名值存储。
     * 使用 [LinkedHashMap] 保持插入顺序，在释放回调时清空。
     */
    val namedValues: LinkedHashMap<String, Any> = LinkedHashMap<String, Any>()
    
    /**
     * 引擎级事件监听器列表。
     * [EngineListener] 用于接收关于引擎生命周期事件（如初始化、销毁）的通知。
     */
    val listeners: ArrayList<EngineListener> = ArrayList<EngineListener>()
    

    /** 回调转发器，负责将回调分发给所有注册的监听者。 */
    val forwarder: CallbackForwarder = CallbackForwarder(this)

    /** 渲染更新时刷新所有渲染器。 */
    private val renderUpdateListener: () -> Unit = {
        for (renderer in renderers) {
            // Iterating a CopyOnWriteArrayList walks a snapshot, so renderers added or removed
            // during a flush don't break the loop.
            renderer.flush()
        }
    }

    /**
     * 内部的原生引擎句柄，用于与原生层进行交互。
     */
    lateinit var engine: NativeEngine


    /** 当前引擎所在宿主视图的宽度。 */
    var surfaceWidth: Int = 0

    /** 当前引擎所在宿主视图的高度。 */
    var surfaceHeight: Int = 0

    /**
     * 销毁引擎及其所有相关资源。
     * 此方法应在引擎的宿主页面销毁时调用，例如在 `onDestroy` 生命周期回调中。
     */
    fun destroy() {
        // 关闭传感器。
        val lazy = Sensor.Holder.instance
        // Double-checked lookup: it reuses the shared Sensor.Holder if one exists. Otherwise it
        // creates one from the application context while holding the Sensor.Holder lock,
        // rechecking first so that two threads can't both create it.
        val holder = if (lazy != null) lazy else {
            synchronized(Sensor.Holder) {
                val lazy2 = Sensor.Holder.instance
                if (lazy2 != null) lazy2 else {
                    Sensor.Holder(context.getApplicationContext()).also { Sensor.Holder.instance = it }
                }
            }
        }
        // The sensor listener is released only when the holder is enabled; the sensor list is
        // cleared either way.
        if (holder.enabled) {
            holder.sensorListener.release()
        }
        holder.sensors.clear()

        // 清理 Java 层的属性存储
        properties.clear()

        // 销毁所有由该引擎创建的渲染器
        for (renderer in this.renderers) {
            // Every renderer is destroyed before destroyEngine runs on the native engine.
            renderer.onDestroy()
        }
        renderers.clear()
        
        // 销毁原生引擎
        engine.destroyEngine()

        // 释放所有回调
        forwarder.release()
        Log.d("", "engine destroyed")
    }

    /** 当与引擎关联的 Surface 首次可用时调用。 */
    fun onSurfaceAvailable(surface: Surface, width: Int, height: Int) {
        Log.d("", "onSurfaceTextureAvailable")
        // 将 Surface 传递给原生引擎以开始渲染
        engine.setSurface(surface)
        // 通知所有渲染器视图尺寸发生变化
        for (renderer in this.renderers) {
            // Renderers get the new size first and the previous one second, because the fields are
            // updated only after the loop. On a fresh engine the old size is 0×0, e.g.
            // onSizeChanged(1080, 2340, 0, 0). Unlike the size-change path, this path does not
            // fire onSizeChanged to listeners.
            renderer.onSizeChanged(width, height, this.surfaceWidth, this.surfaceHeight)
        }
        surfaceWidth = width
        surfaceHeight = height
    }

    /** 当与引擎关联的 Surface 尺寸发生变化时调用。 */
    fun onSurfaceSizeChanged(surface: Surface, width: Int, height: Int) {
        // When width and height both equal the stored values, the whole block is skipped,
        // setSurface included.
        Log.d("", "onSurfaceTextureSizeChanged")
        // 仅在尺寸实际变化时执行操作
        if (this.surfaceWidth != width || this.surfaceHeight != height) {
            // 更新 Surface 或其尺寸
            engine.setSurface(surface)
            // 通知监听者尺寸已更改
            forwarder.onSizeChanged()
            // 通知所有渲染器视图尺寸发生变化
            for (renderer in this.renderers) {
                // Example: rotating from 1080×2340 to 2340×1080 calls onSizeChanged(2340, 1080,
                // 1080, 2340).
                renderer.onSizeChanged(width, height, this.surfaceWidth, this.surfaceHeight)
            }
            surfaceWidth = width
            surfaceHeight = height
        }
    }

    /**
     * 引擎的初始配置和初始化。
     * 构造函数会执行以下操作：
     * - 创建原生引擎实例 ([NativeEngine])。
     * - 配置渲染线程名称（如果提供）。
     * - 将 `AssetManager` 和 `ClassLoader` 附加到原生层以便访问应用资源。
     * - 调用原生引擎的 `initEngine()` 方法进行底层初始化。
     * - 触发 `onInit` 事件回调。
     */
    init {
        // 初始化 native 渲染引擎
        this.engine = NativeEngine(options.getType())
        val threadName = options.renderThreadName
        if (threadName != null) {
            engine.setRenderThreadName(threadName)
        }

        engine.attachAssetManager(context.getAssets())
        engine.attachClassLoader(context.getClassLoader())
        engine.initEngine()

        // Kotlin runs initialisers in text order, so forwarder and listeners, declared above this
        // block, already exist here.
        forwarder.onInit()
    }
}
