/*
 * Wraps a DirConfig owner as a no-argument File supplier whose invoke throws NullPointerException.
 */
package com.oplus.nearx.cloudconfig.datasource

import com.heytap.nearx.tangramconfig.datasource.DirConfig
import java.io.File

internal class SharedPreferenceDirLambda(
    private val owner: DirConfig
) : Function0<File?> {

    override fun invoke(): File? {
        throw NullPointerException()
    }
}
