// Stand-in for the account SDK's sign-in tokens for one app (outside SDK, not in the tree).
package com.platform.usercenter.account.ams.ipc

class AuthResponse(
    val idToken: String? = null,
    val accessToken: String? = null,
    val refreshToken: String? = null,
    val pkgSign: String = "",
    val deviceId: String = "",
    val host: String = "",
    val accessTokenExp: Long = 0,
    val accessTokenRfAdv: Long = 0,
    val refreshTokenExp: Long = 0,
    val refreshTokenRfAdv: Long = 0
)
