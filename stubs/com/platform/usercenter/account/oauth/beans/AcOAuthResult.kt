// Stand-in for the account SDK's OAuth result (outside SDK, not in the tree).
package com.platform.usercenter.account.oauth.beans

class AcOAuthResult(val authCode: String?)
