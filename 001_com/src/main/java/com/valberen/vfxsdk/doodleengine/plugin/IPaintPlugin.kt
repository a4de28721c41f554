package com.valberen.vfxsdk.doodleengine.plugin

import android.content.Context

/**
 * ===================================绘制引擎插件接口===========================
 * 所有绘制引擎插件（如 Oplus、Galnolia Builtin、Galnolia Plugin）都实现此接口。
 *
 * 控制指令通道接口通过 [getStylusInterface] 和 [getTrackEngineCallback] 由插件提供。
 */
interface IPaintPlugin {

    // ================================引擎初始化============================

    /**
     * =================================初始化绘制引擎======================
     *
     * @param context 上下文
     * @return true 初始化成功；false 初始化失败
     */
    fun initPaint(context: Context): Boolean

    /**
     * =================================释放绘制引擎资源======================
     */
    fun release()

    // ================================控制指令通道接口========================

    /**
     * =================================获取插件提供的 StylusInterface 实现======================
     *
     * @param context 上下文
     * @return StylusInterface 实例；不可用时返回 null
     */
    fun getStylusInterface(context: Context): Any?

    /**
     * =================================获取插件提供的 TrackEngineCallback 实现======================
     *
     * @param version 版本号
     * @return TrackEngineCallback 实例；不可用时返回 null
     */
    fun getTrackEngineCallback(version: String): Any?

    // ================================其他========================

    fun isThereMore(width: Int, height: Int, dataPath: String):Int

    /**
     * =================================获取绘制引擎版本号======================
     * @return 版本号字符串
     */
    fun getVersion(): String?
}
