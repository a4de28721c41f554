/*
 * Holds one lazily created IpcServiceConnector, shared by every caller in the process.
 */
package cherry

/**
 * 懒加载单例，全局共享
 */
interface ServiceHolder {
    companion object {
        val lazyService = lazy {
            IpcServiceConnector()
        }
    }
}
