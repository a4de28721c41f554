package com.valberen.vfxsdk.doodleengine.plugin

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.AssetManager
import android.content.res.Resources
import android.os.Build
import android.util.Log
import dalvik.system.DexClassLoader
import java.io.File
import java.io.FileOutputStream
import java.util.zip.ZipFile

/**
 * An internal engine class to manage shared resources for all paint plugins.
 */
class PluginResourceManager private constructor() {

    /**
     * Holds the class loader and resources for one plugin APK, built once and reused by every
     * plugin of that engine.
     */
    data class PluginHeavyResources(val classLoader: ClassLoader, val resources: Resources)

    /**
     * Keyed by lowercased engine name. Reads from the getters are not synchronized, unlike the
     * load path.
     */
    private val resourcesCache = mutableMapOf<String, PluginHeavyResources>()

    private fun extractNativeLibs(context: Context, apkFile: File): File? {
        return try {
            val pluginNativeLibsDir = File(context.codeCacheDir, "plugin_native_libs")
            pluginNativeLibsDir.mkdirs()
            // Only the device's most preferred ABI is matched, so an APK that ships libs only for
            // a secondary ABI yields no library directory.
            val supportedAbi = Build.SUPPORTED_ABIS[0]
            Log.d(TAG, "Extracting native libs for ABI: $supportedAbi")
            ZipFile(apkFile).use { zip ->
                var hasLibs = false
                for (entry in zip.entries()) {
                    // Match libs for the current ABI
                    if (entry.name.startsWith("lib/$supportedAbi/") && entry.name.endsWith(".so")) {
                        // Entries are flattened by file name, so all plugins share one directory
                        // and a same-named library from another APK overwrites it.
                        val libName = entry.name.substringAfterLast('/')
                        val fileToExtract = File(pluginNativeLibsDir, libName)

                        // Only extract if the file doesn't exist or size is different
                        if (!fileToExtract.exists() || fileToExtract.length() != entry.size) {
                            zip.getInputStream(entry).use { input ->
                                FileOutputStream(fileToExtract).use { output ->
                                    input.copyTo(output)
                                }
                            }
                            // Make the extracted file readable and executable for everyone
                            fileToExtract.setReadable(true, false)
                            fileToExtract.setExecutable(true, false)
                            Log.d(TAG, "Extracted native lib: $libName")
                        }
                        hasLibs = true
                    }
                }
                // Null when the APK has no libraries for this ABI, which tells the class loader to
                // search no extra library path.
                if (hasLibs) pluginNativeLibsDir else null
            }
        } catch (t: Throwable) {
            // Failure is not fatal: the caller still builds a class loader, just without a native
            // library path.
            Log.e(TAG, "Failed to extract native libs from ${apkFile.name}", t)
            null
        }
    }

    /**
     * Returns null on any failure so the caller can report false instead of throwing.
     */
    private fun loadApkClasses(context: Context, apkFile: File): DexClassLoader? {
        return try {
            val dexOutDir = File(context.codeCacheDir, "dex_opt")
            dexOutDir.mkdirs()

            // STEP 1: Extract native libraries to a separate directory.
            val nativeLibDir = extractNativeLibs(context, apkFile)

            // STEP 2: Create DexClassLoader with the extracted native library directory.
            DexClassLoader(
                apkFile.absolutePath,
                dexOutDir.absolutePath,
                nativeLibDir?.absolutePath,
                context.classLoader
            )
        } catch (t: Throwable) {
            Log.e(TAG, "Failed to create DexClassLoader for ${apkFile.name}", t)
            null
        }
    }

    /**
     * Adds the APK to the host's own AssetManager rather than a new one, so host and plugin
     * resources resolve through one shared table.
     */
    @SuppressLint("DiscouragedPrivateApi")
    private fun loadApkResources(context: Context, apkFile: File): Resources? {
        return try {
            val hostAssetManager = context.assets
            // Use reflection to call the hidden addAssetPath method on the host's AssetManager.
            val addAssetPath = AssetManager::class.java.getDeclaredMethod("addAssetPath", String::class.java)
            // The returned cookie is an Int. Zero or null means the path was not added.
            val cookie = addAssetPath.invoke(hostAssetManager, apkFile.absolutePath)
            
            if (cookie == null || cookie == 0) {
                Log.e(TAG, "Failed to add asset path for ${apkFile.name}, cookie: $cookie")
                return null
            }
            
            Log.d(TAG, "Successfully added asset path for ${apkFile.name} to host AssetManager")
            // Return resources loaded from the shared AssetManager.
            @Suppress("DEPRECATION")
            Resources(hostAssetManager, context.resources.displayMetrics, context.resources.configuration)
        } catch (t: Throwable) {
            Log.e(TAG, "Failed to load resources from ${apkFile.name}", t)
            null
        }
    }

    /**
     * Looks up the plugin APK file in the plugin directory under the app's code cache,
     * creating the directory if needed. Returns null if the file is missing or unreadable.
     */
    private fun preparePluginFile(context: Context, apkFileName: String): File? {
        val pluginDir = File(context.codeCacheDir, PLUGIN_DIR_NAME)
        if (!pluginDir.exists()) {
            pluginDir.mkdirs()
        }

        // apkFileName comes only from ENGINE_APK_MAP, so it is a fixed name within this directory.
        val targetFile = File(pluginDir, apkFileName)
        val targetPath = targetFile.absolutePath

        // Simply check for existence and readability. The AssetManager will handle actual loading.
        if (targetFile.exists() && targetFile.canRead()) {
            Log.d(TAG, "Found plugin at system path: $targetPath.")
            return targetFile
        }

        Log.w(TAG, "Dynamic plugin not found at system path: $targetPath")
        return null
    }

    /**
     * Synchronized so two first callers cannot load the same APK twice or add its asset path
     * twice.
     */
    @Synchronized
    fun ensurePluginResourcesLoaded(context: Context, engineName: String): Boolean {
        // Locale.ROOT keeps the key stable whatever the device locale, e.g. "GALNOLIA_Plugin" becomes
        // "galnolia_plugin".
        val normalizedEngineName = engineName.lowercase(java.util.Locale.ROOT)
        if (resourcesCache.containsKey(normalizedEngineName)) {
            return true
        }

        // Engines not listed in ENGINE_APK_MAP are rejected without any disk access.
        val apkFileName = ENGINE_APK_MAP[normalizedEngineName] ?: return false

        val apkFile = preparePluginFile(context, apkFileName) ?: return false

        Log.d(TAG, "Loading heavy resources for engine '$normalizedEngineName' for the first time.")
        return try {
            val classLoader = loadApkClasses(context, apkFile) ?: return false
            // If this fails after the class loader was built, nothing is cached, so the next call
            // retries both steps.
            val resources = loadApkResources(context, apkFile) ?: return false
            // Only a complete pair is cached, so a cache hit always means both parts are ready.
            resourcesCache[normalizedEngineName] = PluginHeavyResources(classLoader, resources)
            Log.i(TAG, "Successfully loaded and cached resources for '$normalizedEngineName'.")
            true
        } catch (t: Throwable) {
            Log.e(TAG, "Failed to load heavy resources for '$normalizedEngineName'", t)
            false
        }
    }

    /**
     * Returns null until ensurePluginResourcesLoaded has succeeded for this engine.
     */
    fun getPluginClassLoader(engineName: String): ClassLoader? {
        return resourcesCache[engineName.lowercase(java.util.Locale.ROOT)]?.classLoader
    }

    fun getPluginResources(engineName: String): Resources? {
        return resourcesCache[engineName.lowercase(java.util.Locale.ROOT)]?.resources
    }

    companion object {
        private const val TAG = "PluginResourceManager"
        private const val PLUGIN_DIR_NAME = "plugins/paint"

        // Map from engine name to its APK file name.
        private val ENGINE_APK_MAP = mapOf(
            "galnolia_plugin" to "galnolia_plugin.apk"
        )

        @Volatile
        private var INSTANCE: PluginResourceManager? = null

        fun getInstance(): PluginResourceManager {
            // Double-checked locking. @Volatile makes the published instance visible to other
            // threads.
            return INSTANCE ?: synchronized(this) {
                INSTANCE ?: PluginResourceManager().also { INSTANCE = it }
            }
        }
    }
}
