/*
 * Sets up one process-wide exception collector for a module. registerExceptionCollector creates a
 * single instance, and creating it configures a MenuTouchInterceptor with a fixed module id. That
 * interceptor gets a filter that reports the given version and accepts only throwables whose stack
 * trace passes through a "cloudconfig" class.
 */
package com.heytap.nearx.tangramconfig.stat

import android.content.Context
import com.heytap.nearx.track.ExceptionFilter
import com.heytap.nearx.track.MenuTouchInterceptor
import com.heytap.nearx.visulization_assist.KvProperties

class TrackExceptionState private constructor(val context: Context, val version: String) {


    companion object {
        @Volatile
        var instance: TrackExceptionState? = null

        fun registerExceptionCollector(context: Context, version: String) {
            // Double-checked locking on the volatile field builds the instance only once, so later
            // calls with a different context or version are ignored.
            if (instance == null) {
                synchronized(TrackExceptionState::class) {
                    if (instance == null) {
                        instance = TrackExceptionState(context, version)
                    }
                }
            }
        }
    }


    init {
        MenuTouchInterceptor().also {
            // Keep the application context only once
            if (androidx.collection.b.a == null) {
                androidx.collection.b.a = context.applicationContext
            }
            it.moduleId = 20246L
            it.stripBusiness(object : ExceptionFilter {
                override fun getModuleVersion(): String {
                    return version
                }

                override fun getKvProperties(): KvProperties? {
                    return null
                }

                // Matching is case-sensitive, so a frame in "x.cloudconfig.Y" returns true,
                // "x.CloudConfig.Y" does not; a null throwable or empty trace returns false.
                override fun filter(thread: Thread?, throwable: Throwable?): Boolean {
                    if (null != throwable) {
                        val elements = throwable.stackTrace
                        for (element in elements) {
                            if (element.className.contains("cloudconfig", false)) {
                                return true
                            }
                        }
                    }
                    return false
                }
            })
        }
    }
}
