/*
 * Presents a plugin Context as an Application: the base context is attached at construction, and
 * resources, assets and class loader are read straight from it, while getApplicationContext
 * returns this object itself.
 */
package com.valberen.vfxsdk.doodleengine.plugin

import android.app.Application
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources

open class PluginApplication(private val pluginContext: Context) : Application() {

    init {
        attachBaseContext(pluginContext)
    }

    override fun getApplicationContext(): Context {
        return this
    }

    override fun getResources(): Resources {
        return pluginContext.resources
    }

    override fun getAssets(): AssetManager {
        return pluginContext.assets
    }

    // 覆盖 ClassLoader 访问点
    override fun getClassLoader(): ClassLoader {
        return pluginContext.classLoader
    }
}
