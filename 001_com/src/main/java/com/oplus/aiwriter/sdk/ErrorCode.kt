/*
 * Enumerates failure kinds, each carrying a fixed integer code from 1 to 6.
 */
package com.oplus.aiwriter.sdk

enum class ErrorCode(val value: Int) {
    NOT_INSTALL(1),
    NOT_SUPPORT(2),
    APP_CRASH(3),
    FORCE_STOP(4),
    NOT_INSTALL_OR_SUPPORT(5),
    BINDER_DIED(6);

    companion object

}
