// Stand-in for the account SDK's constants (outside SDK, not in the tree): the account app's meta-data key
// telling whether it publishes the sign-in state, and the value that says it does.
package com.platform.usercenter.common.constants

object AcConstants {
    const val METADATA_SETTINGS_LOGIN_STATUS = "settings_login_status"
    const val METADATA_SUPPORT_SETTINGS_LOGIN = "support"
}
