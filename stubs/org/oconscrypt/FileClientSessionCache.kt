// Stand-in for the vendor network SDK's persistent TLS session cache (org.oconscrypt, a repackaged Conscrypt that no
// registry serves under this name), written from its caller SessionCacheConfigurer: a cache in a folder, which it
// creates; a path that is no folder and can't be made one is refused with an IOException.
package org.oconscrypt

import java.io.File
import java.io.IOException

class FileClientSessionCache private constructor(val directory: File) {
    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun usingDirectory(directory: File): FileClientSessionCache {
            if (!directory.isDirectory && !directory.mkdirs()) {
                throw IOException("not a directory: $directory")
            }
            return FileClientSessionCache(directory)
        }
    }
}
