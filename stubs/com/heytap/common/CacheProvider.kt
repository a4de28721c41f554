// Stand-in for the vendor network SDK's cache provider and its ExecutorCache (com.heytap.common, not in the tree),
// written from its callers in the HTTP DNS logic: lists held in memory by key; a loader answers from memory and, on a
// miss, reads its source (the DNS database) on the calling thread and keeps a non-empty result; a refresher runs its
// source (a server request) on the provider's executor, at start when its expiry check says so, or on the calling
// thread when asked for its list.
package com.heytap.common

import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService

interface CacheProvider<T> {
    fun cache(): MemoryCache<T>

    fun loader(source: () -> List<T>): Loader<T>

    fun withSource(source: () -> List<T>): Loader<T> = loader(source)

    fun refresher(source: () -> List<T>): Refresher<T>

    class MemoryCache<T> {
        private val lists = ConcurrentHashMap<String, List<T>>()

        /** The list kept under key, empty when none is. */
        fun get(key: String): List<T> = lists[key] ?: emptyList()

        fun put(key: String, list: List<T>) {
            lists[key] = list
        }

        fun remove(key: String) {
            lists.remove(key)
        }
    }

    class Loader<T>(private val cache: MemoryCache<T>, private val source: () -> List<T>) {
        @Volatile
        private var key = ""

        fun setKey(key: String) {
            this.key = key
        }

        fun get(): List<T> {
            val key = this.key
            return cache.get(key).ifEmpty { source().also { if (it.isNotEmpty()) cache.put(key, it) } }
        }
    }

    class Refresher<T>(private val executor: ExecutorService, private val source: () -> List<T>) {
        var expireAction: () -> Boolean = { true }

        fun start() {
            if (expireAction()) refresh()
        }

        fun refresh() {
            executor.execute { source() }
        }

        fun get(): List<T> = source()
    }
}

/** The cache provider whose refreshers run on the given executor. */
class ExecutorCache<T>(private val executor: ExecutorService) : CacheProvider<T> {
    private val memory = CacheProvider.MemoryCache<T>()

    override fun cache(): CacheProvider.MemoryCache<T> = memory

    override fun loader(source: () -> List<T>): CacheProvider.Loader<T> = CacheProvider.Loader(memory, source)

    override fun refresher(source: () -> List<T>): CacheProvider.Refresher<T> = CacheProvider.Refresher(executor, source)
}
