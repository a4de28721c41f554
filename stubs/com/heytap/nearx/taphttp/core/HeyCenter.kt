// Stand-in for the vendor network SDK's center (outside SDK, not in the tree): the registry its modules
// (HTTP DNS, IP switcher, OkHttp extension) share. A center holds its context and logger, the components
// registered with it, the header providers and response header observers of its requests, the interceptors of
// its host lookups and the receivers of its calls' events; services
// registered by type are shared by every center of the process, and their background work runs on one
// shared I/O executor.
package com.heytap.nearx.taphttp.core

import android.content.Context
import com.heytap.common.HttpDnsLogger
import com.heytap.common.iinterface.EventReceiver
import com.heytap.common.iinterface.IHeaderProvider
import com.heytap.common.iinterface.IResponseHeaderObserver
import com.heytap.common.interceptor.Interceptor
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

class HeyCenter(val context: Context, val logger: HttpDnsLogger) {

    private val components = ConcurrentHashMap<Class<*>, Any>()

    val headerProviders: MutableList<IHeaderProvider> = CopyOnWriteArrayList()

    val responseHeaderObserver: MutableList<IResponseHeaderObserver> = CopyOnWriteArrayList()

    fun <T : Any> registerComponent(clazz: Class<T>, component: T) {
        components[clazz] = component
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getComponent(clazz: Class<T>): T? = components[clazz] as T?

    /** The component registered for [clazz], else the process-wide service of that type. */
    fun <T> getImpl(clazz: Class<T>): T? = getComponent(clazz) ?: getService(clazz)

    fun addHeaderProvider(provider: IHeaderProvider) {
        headerProviders.add(provider)
    }

    val interceptors: MutableList<Interceptor> = CopyOnWriteArrayList()

    fun addInterceptor(interceptor: Interceptor) {
        interceptors.add(interceptor)
    }

    fun addResponseHandler(observer: IResponseHeaderObserver) {
        responseHeaderObserver.add(observer)
    }

    val eventReceivers: MutableList<EventReceiver> = CopyOnWriteArrayList()

    fun registerEvent(receiver: EventReceiver) {
        eventReceivers.add(receiver)
    }

    companion object {
        private val services = ConcurrentHashMap<Class<*>, Any>()

        @JvmStatic
        val ioExecutor: ExecutorService by lazy {
            Executors.newCachedThreadPool { runnable -> Thread(runnable, "HeyCenter-io").apply { isDaemon = true } }
        }

        @JvmStatic
        fun <T : Any> registerService(clazz: Class<T>, service: T) {
            services[clazz] = service
        }

        @JvmStatic
        fun <T : Any> addService(clazz: Class<T>, service: T) = registerService(clazz, service)

        @JvmStatic
        @Suppress("UNCHECKED_CAST")
        fun <T> getService(clazz: Class<T>): T? = services[clazz] as T?

        @JvmStatic
        fun <T> getBean(clazz: Class<T>): T? = getService(clazz)

        /** A service by type (the instance form of this name reads the center's own components). */
        fun <T> getComponent(clazz: Class<T>): T? = getService(clazz)
    }
}
