/*
 * Turns an engine name into an IPaintPlugin by one of two routes. Built-in classes are
 * instantiated by reflection through their no-argument constructor. The dynamic plugin is loaded
 * from a class loader and Resources held by PluginResourceManager, once that manager has ensured
 * the plugin resources are loaded. Each failure on these routes is logged and becomes null, so
 * callers test for null instead of catching a missing class or plugin. The auto mode and unknown
 * names chain the routes with the elvis operator and stop at the first non-null plugin.
 */
package com.valberen.vfxsdk.doodleengine.plugin

import android.content.Context
import android.content.res.Resources
import android.util.Log
import java.lang.reflect.InvocationTargetException

/**
 * =================================绘制引擎插件工厂===========================
 * 负责根据引擎名称，创建对应的 [IPaintPlugin] 实例。
 *
 * Engine 类型说明：
 *   "oplus"          → OplusPaintPlugin
 *   "galnolia_plugin"   → 动态加载的插件
 *   "galnolia_builtin"  → 直接返回 Builtin 插件
 *   "auto"           → 优先 galnolia_builtin，失败回退 galnolia_plugin，再失败回退 oplus
 */
object PaintPluginFactory {

    private const val TAG = "PaintPluginFactory"

    // 内置实现类
    private const val OPLUS_PLUGIN_CLASS_NAME =
        "com.valberen.vfxsdk.doodleengine.plugin.OplusPaintPlugin"
    private const val GALNOLIA_BUILTIN_PLUGIN_CLASS_NAME =
        "com.valberen.vfxsdk.doodleengine.plugin.GalnoliaBuiltinPlugin"

    // 动态插件类名
    private const val GALNOLIA_PLUGIN_CLASS_NAME =
        "com.valberen.vfxsdk.doodleengine.plugin.GalnoliaPaintPlugin"

    // Engine 类型常量
    const val ENGINE_OPLUS = "oplus"
    /**
     * These are the names create matches, exactly and case-sensitively, so "Oplus" is treated as
     * unknown and goes through the auto chain.
     */
    const val ENGINE_GALNOLIA_PLUGIN = "galnolia_plugin"
    const val ENGINE_GALNOLIA_BUILTIN = "galnolia_builtin"
    const val ENGINE_AUTO = "auto"

    /**
     * 通过 Java 反射（Class.forName）加载内置实现类。
     *
     * @param className 内置实现类的全限定名
     * @return 实例；若类不存在、构造失败则返回 null
     */
    private fun createBuiltInPlugin(className: String): IPaintPlugin? {
        // Class.forName(String) resolves through the factory's own class loader, so only classes
        // packaged with the host are found; a class that does not implement IPaintPlugin fails the
        // cast, and that is caught here too.
        return runCatching {
            Log.d(TAG, "Creating built-in plugin instance via reflection for: $className")
            val clazz = Class.forName(className)
            clazz.getDeclaredConstructor().newInstance() as IPaintPlugin
        }.getOrElse {
            Log.w(
                TAG,
                "Could not create built-in plugin '$className'. " +
                        "This is expected if the AAR is not included in this channel.",
                it
            )
            null
        }
    }

    private fun createDynamicPlugin(context: Context, engineName: String): IPaintPlugin? {
        // Resources are ensured first; on false the method stops before asking for the class
        // loader or Resources.
        val resourceManager = PluginResourceManager.getInstance()

        // 确保插件资源已就绪
        if (!resourceManager.ensurePluginResourcesLoaded(context.applicationContext, engineName)) {
            Log.e(TAG, "Could not ensure plugin resources are loaded for engine: $engineName")
            return null
        }
        val classLoader =
            resourceManager.getPluginClassLoader(engineName)
        val pluginResources = resourceManager.getPluginResources(engineName)

        // Both are needed: the loader finds the plugin class and the Resources are the first
        // constructor argument.
        if (classLoader == null || pluginResources == null) {
            Log.e(
                TAG,
                "Failed to retrieve classloader or resources for engine: $engineName"
            )
            return null
        }

        return runCatching {
            Log.d(TAG, "Creating dynamic plugin instance for engine: $engineName")
            // Loading goes through the plugin's class loader rather than Class.forName, so the
            // class can come from outside the host; the constructor is looked up by its exact
            // (Resources, PluginResourceManager) signature.
            val clazz = classLoader.loadClass(GALNOLIA_PLUGIN_CLASS_NAME)
            // 插件需提供一个接收 Resources 和 PluginResourceManager 的构造函数
            val constructor =
                clazz.getConstructor(Resources::class.java, PluginResourceManager::class.java)
            constructor.newInstance(pluginResources, resourceManager) as IPaintPlugin
        }.getOrElse {
            // The exception type only picks the log message; every branch ends in null.
            when (it) {
                is ClassNotFoundException -> Log.e(TAG, "Plugin class not found: $GALNOLIA_PLUGIN_CLASS_NAME. Check plugin APK.", it)
                is NoSuchMethodException -> Log.e(TAG, "Plugin constructor(Resources) not found. Check plugin implementation.", it)
                is InstantiationException, is IllegalAccessException, is InvocationTargetException -> Log.e(TAG, "Failed to instantiate plugin. Check plugin implementation.", it)
                else -> Log.e(TAG, "Failed to create dynamic plugin '$engineName'", it)
            }
            null
        }
    }

    /**
     * 根据指定的引擎名称创建对应的绘制引擎插件实例。
     *
     * @param context       上下文
     * @param engineName    引擎类型字符串，对应各 ENGINE_* 常量
     * @return [IPaintPlugin] 实例；若指定引擎不可用则返回 null（不触发连锁降级）
     */
    fun create(context: Context, engineName: String): IPaintPlugin? {
        Log.d(TAG, "create: engine_$engineName")
        // A named engine tries exactly one route; only auto and unknown names fall back to the
        // others.
        return when (engineName) {
            ENGINE_GALNOLIA_BUILTIN -> createBuiltInPlugin(GALNOLIA_BUILTIN_PLUGIN_CLASS_NAME)
            ENGINE_GALNOLIA_PLUGIN -> createDynamicPlugin(context, ENGINE_GALNOLIA_PLUGIN)
            ENGINE_OPLUS -> createBuiltInPlugin(OPLUS_PLUGIN_CLASS_NAME)
            // The order is galnolia builtin, then the dynamic plugin, then oplus. Null results only
            // if all three fail.
            ENGINE_AUTO -> {
                // 优先尝试 galnolia builtin，失败再尝试动态插件，最后回退 oplus
                createBuiltInPlugin(GALNOLIA_BUILTIN_PLUGIN_CLASS_NAME)
                    ?: createDynamicPlugin(context, ENGINE_GALNOLIA_PLUGIN)
                    ?: createBuiltInPlugin(OPLUS_PLUGIN_CLASS_NAME)
            }
            else -> {
                // 未知 engine 名称，按 auto 策略降级
                Log.w(TAG, "Unknown engine name '$engineName'. Falling back to auto-detection.")
                createBuiltInPlugin(GALNOLIA_BUILTIN_PLUGIN_CLASS_NAME)
                    ?: createDynamicPlugin(context, ENGINE_GALNOLIA_PLUGIN)
                    ?: createBuiltInPlugin(OPLUS_PLUGIN_CLASS_NAME)
            }
        }
    }
}
