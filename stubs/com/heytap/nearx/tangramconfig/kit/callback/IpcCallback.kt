// Stand-in for the cloud control kit's IPC callback (com.heytap.nearx.tangramconfig.kit.callback, not in the tree): how a
// call to the kit (a system service) answers: with its result, or with the failure.
package com.heytap.nearx.tangramconfig.kit.callback

interface IpcCallback<T> {
    fun callback(result: T?)

    fun onFailed(e: Exception)
}
