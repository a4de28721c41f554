// Stand-in for the account SDK's answer callback (outside SDK, not in the tree).
package com.platform.usercenter.account.ams.apis

interface AcCallback<T> {
    fun call(response: T)
}
