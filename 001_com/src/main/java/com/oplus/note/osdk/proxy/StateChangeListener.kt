/*
 * Subclasses receive each state change as a nullable action and bundle.
 */
package com.oplus.note.osdk.proxy

import android.os.Bundle

/**
 * Multi user状态的监听器,用于监听多用户状态变化回调。
 */
abstract class StateChangeListener {
    abstract fun onStateChanged(action: String?, bundle: Bundle?)
}
