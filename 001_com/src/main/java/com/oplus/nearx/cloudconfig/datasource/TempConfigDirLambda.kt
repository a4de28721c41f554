/*
 * Stores a DirConfig owner as a File supplier; invoking it throws NullPointerException instead.
 */
package com.oplus.nearx.cloudconfig.datasource

import com.heytap.nearx.tangramconfig.datasource.DirConfig
import java.io.File

internal class TempConfigDirLambda(
    private val owner: DirConfig
) : Function0<File?> {

    override fun invoke(): File? {
        throw NullPointerException()
    }
}
