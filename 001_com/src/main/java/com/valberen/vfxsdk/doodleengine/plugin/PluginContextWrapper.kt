/*
 * Wraps a host context so that code using it loads classes, resources and assets from the plugin,
 * while system services, the application context and the lifecycle still come from the host.
 */
package com.valberen.vfxsdk.doodleengine.plugin

import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

open class PluginContextWrapper(
    base: Context,
    private val pluginClassLoader: ClassLoader,
    private val pluginResources: Resources
) : ContextThemeWrapper(base, 0), LifecycleOwner {

    // 从宿主继承生命周期
    private val lifecycleOwner: LifecycleOwner

    init {
        // 强制要求传入的 base context 必须是一个 LifecycleOwner (比如一个 Activity)
        if (base is LifecycleOwner) {
            lifecycleOwner = base
        } else {
            throw IllegalArgumentException("The base Context for PluginContextWrapper must be a LifecycleOwner.")
        }
    }

    /**
     * The host's lifecycle is read on each access, so it always reflects that host's current
     * Lifecycle object and state.
     */
    override val lifecycle: Lifecycle get() = lifecycleOwner.lifecycle

    /**
     * The inflater is cloned with this wrapper as its context, so inflated layouts resolve
     * resources through the plugin's Resources; lazy creation defers this to the first inflater
     * request.
     */
    private val inflater: LayoutInflater by lazy {
        LayoutInflater.from(baseContext).cloneInContext(this)
    }

    override fun getSystemService(name: String): Any? {
        if (LAYOUT_INFLATER_SERVICE == name) {
            return inflater
        }
        return baseContext.getSystemService(name)
    }

    override fun getClassLoader(): ClassLoader {
        return pluginClassLoader
    }

    override fun getResources(): Resources {
        return pluginResources
    }

    override fun getAssets(): AssetManager {
        return pluginResources.assets
    }

    override fun getApplicationContext(): Context {
        return baseContext.applicationContext
    }
}
