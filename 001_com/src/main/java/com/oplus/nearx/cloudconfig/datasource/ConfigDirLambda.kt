/*
 * Builds the config directory as configRootDir, a separator, then the owner's configDirName,
 * creating the directory when it is absent.
 */
package com.oplus.nearx.cloudconfig.datasource

import com.heytap.nearx.tangramconfig.datasource.DirConfig
import java.io.File

internal class ConfigDirLambda(
    private val owner: DirConfig,
    private val configRootDir: String
) : Function0<File?> {

    override fun invoke(): File? {
        if (configRootDir.length > 0) {
            val file = File(configRootDir + File.separator + owner.configDirName)
            // mkdirs runs only when the path is missing; if creation fails, or the root is empty,
            // invoke throws.
            if (!file.exists() && !file.mkdirs()) {
                throw NullPointerException()
            }
            return file
        }
        throw NullPointerException()
    }
}
