// Stand-in for the account SDK's result codes (outside SDK, not in the tree): each code with its remark.
package com.platform.usercenter.account.ams.ipc

enum class ResponseEnum(val code: Int, val remark: String) {
    SUCCESS(0, "success"),
    CANCEL(-1, "cancelled by the user"),
    ERROR_NOT_AUTH(-2, "not signed in"),
    REMOTE_DATA_NULL(-3, "the account service answered nothing"),
    REMOTE_SERVICE_DEAD(-4, "the account service is gone"),
    ERROR_REQUEST_TIMEOUT(-5, "request timed out"),
    ERROR_UNKNOWN_INNER_ERROR(-6, "unknown inner error"),
    PARSE_ID_ERROR(-7, "the id token cannot be parsed"),
    GET_TOKEN_IN_MAIN_ERROR(-8, "the token cannot be fetched on the main thread"),
    AUTH_NOT_SHOW_PAGE(-9, "sign-in needs a page that may not be shown"),
    ERROR_JUMP_IN_BACKGROUND(-10, "cannot open the sign-in page in the background"),
    DEVICE_NETWORK_NO_AVAILABLE(-11, "no network"),
    AUTH_VERIFY_ERROR(-12, "verification failed"),
    VERIFY_RESULT_CODE_FAILED(-13, "verification result failed"),
    COMPLETE_RESULT_CODE_FAILED(-14, "completion result failed"),
    NET_ACCOUNT_EXPIRED(-15, "account sign-in expired"),
    NET_AUTH_EXPIRED(-16, "authorisation expired")
}
