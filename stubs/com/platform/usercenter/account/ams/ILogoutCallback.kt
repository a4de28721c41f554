// Stand-in for the account SDK's sign-out listener (outside SDK, not in the tree).
package com.platform.usercenter.account.ams

interface ILogoutCallback {
    fun onLogout()
}
