/*
 * A (String, File) -> Unit callback that takes a config id and a file, and is built from a
 * FileServiceImpl.
 */
package com.oplus.nearx.cloudconfig.impl

import java.io.File

class WatchLambdaTwo(fileService: FileServiceImpl) : (String, File) -> Unit {
    override fun invoke(configId: String, file: File) {
        TODO("Not yet implemented")
    }
}
