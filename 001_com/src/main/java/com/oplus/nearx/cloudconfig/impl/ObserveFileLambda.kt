/*
 * A () -> Unit callback that is built from a FileServiceImpl and a config id.
 */
package com.oplus.nearx.cloudconfig.impl

class ObserveFileLambda(fileService: FileServiceImpl, private val configId: String) : () -> Unit {
    override fun invoke() {
        TODO("Not yet implemented")
    }
}
