/*
 * Lists three kinds of cloud sync failure: WLAN, general network, or cloud API errors.
 */
package com.nearme.note.tips

enum class CloudSyncErrorType {
    // wifi连接异常
    WLANConnectionExceptionType,

    // 网络连接异常
    NetWorkConnectionErrorType,

    // 云同步Api接口错误
    CloudkitSyncErrorType,
}
