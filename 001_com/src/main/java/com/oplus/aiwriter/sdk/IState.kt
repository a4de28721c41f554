/*
 * Enumerates lifecycle states with integer codes 0 to 9; isIdle covers STOPPED and DESTROYED,
 * while isReady covers CREATED and STARTED.
 */
package com.oplus.aiwriter.sdk

enum class IState(val value: Int) {
    UNKNOWN(0),
    INSTALLED(1),
    UNINSTALLED(2),
    UNINSTALLING(3),
    INSTALL_FAILED(4),
    CREATED(5),
    STARTED(6),
    STOPPED(7),
    DESTROYED(8),
    UNSUPPORTED(9);
    val isIdle: Boolean
        get() = this === DESTROYED || this === STOPPED

    val isReady: Boolean
        get() = this === CREATED || this === STARTED

    companion object

}
