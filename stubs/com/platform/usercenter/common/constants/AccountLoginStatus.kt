// Stand-in for the account SDK's sign-in state (outside SDK, not in the tree).
package com.platform.usercenter.common.constants

enum class AccountLoginStatus {
    LOGIN,
    LOGOUT
}
