// Stand-in for the account SDK's answer to a token refresh (outside SDK, not in the tree).
package com.platform.usercenter.account.ams.apis.beans

class AcRefreshTokenResponse(val v3TokenResp: TokenResp?) {
    class TokenResp(val idToken: String?, val accessToken: String?, val refreshToken: String?)
}
