/*
 * Keeps per-view insets state for the toolbar. register pairs a view with a compat insets
 * controller built from its activity window and with an IME listener, and unregister removes both.
 * hide and show prefer the view's own platform controller, fall back to the stored compat one, and
 * do nothing when neither exists. disableShowInput and enableShowInput turn soft input display off
 * or on, through a proxy on newer builds and otherwise by reflection on the activity's input
 * method service, logging any failure instead of throwing.
 */
package com.oplus.richtext.editor.view.toolbar.view

import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.nearme.note.util.ifIsActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy

/**
 * 通过 View 自身获取对应的 WindowInsetsController，统一管理输入法等 WindowInsets 的显示与隐藏。
 */
object ToolbarWindowInsetsControllers {
    private const val TAG = "ToolbarWindowInsetsControllers"

    /**
     * Keyed by the registered view itself, so an entry stays until unregister removes it, and a
     * view that was never registered has no fallback controller.
     */
    internal val legacyControllers: MutableMap<View?, WindowInsetsControllerCompat?> =
        mutableMapOf<View?, WindowInsetsControllerCompat?>()

    /**
     * Registers [attach]: its compat controller, which [hide] and [show] use where the view has
     * none, and [listener], told of the IME's visibility and height at each insets change.
     */
    fun register(attach: View, listener: (Boolean, Int) -> Unit) {
        // Built from the window of the Activity that ifIsActivity hands to the lambda.
        attach.context.ifIsActivity { legacyControllers[attach] = WindowInsetsControllerCompat(it.window, attach) }
        ViewCompat.setOnApplyWindowInsetsListener(attach) { _, insets ->
            val ime = WindowInsetsCompat.Type.ime()
            // Reports whether the IME is visible and its bottom inset in pixels, then returns the
            // insets as received rather than consuming them.
            listener(insets.isVisible(ime), insets.getInsets(ime).bottom)
            insets
        }
    }

    fun unregister(attach: View) {
        legacyControllers.remove(attach)
        // Passing null removes the listener that register set.
        ViewCompat.setOnApplyWindowInsetsListener(attach, null)
    }

    /**
     * 禁用输入法显示功能
     */
    fun disableShowInput(attach: View) {
        // Builds at version 37 or later go through the proxy. Older ones call a method by
        // reflection, and failures such as a missing method are caught and logged.
        if (OplusBuildProxy.isVersionAtLeast37) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(false)
        } else {
            runCatching {
                attach.context.ifIsActivity {
                    it.toggleShowSoftInput(false)
                }
            }.onFailure { e ->
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "disableShowInput error", e)
            }
        }
    }

    /**
     * 启用输入法显示功能
     */
    fun enableShowInput(attach: View) {
        if (OplusBuildProxy.isVersionAtLeast37) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
        } else {
            runCatching {
                attach.context.ifIsActivity {
                    it.toggleShowSoftInput(true)
                }
            }.onFailure { e ->
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "enableShowInput error", e)
            }
        }
    }

    /**
     * 切换输入法显示状态的反射实现
     *
     * @param enabled true 表示启用输入法显示，false 表示禁用
     */
    private fun Activity.toggleShowSoftInput(enabled: Boolean) {
        // Returns silently when there is no input method service. getMethod throws if the service
        // class lacks oplusToggleShowSoftInput, and the calling runCatching blocks log that.
        val inputService = getSystemService(Context.INPUT_METHOD_SERVICE) ?: return
        val method = inputService.javaClass.getMethod("oplusToggleShowSoftInput", Boolean::class.java)
        method.invoke(inputService, enabled)
    }

    /**
     * 通过 [attach] 获取 WindowInsetsController 并隐藏对应的 WindowInsets。
     * 优先使用 [View.getWindowInsetsController]；为空时使用已登记的 [WindowInsetsControllerCompat]，都不存在则不做处理。
     *
     * @param type WindowInsets 的类型
     */
    fun hide(
        type: Int,
        attach: View,
    ) {
        // The platform View.getWindowInsetsController result is null when the view has no
        // controller, in which case the controller stored by register is tried.
        val controller = attach.windowInsetsController
        if (controller != null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "hide: $attach, $type")
            runCatching { controller.hide(type) }.onFailure { e ->
                NoteLoggers.untitledLogger.error(TAG, "hideSoftInput error=${e.message}")
            }
        } else {
            // getOrDefault yields null for an unregistered view, so the hide is skipped.
            legacyControllers.getOrDefault(attach, null)?.let {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "legacy hide: $attach, $type")
                runCatching { it.hide(type) }.onFailure { e ->
                    NoteLoggers.untitledLogger.error(TAG, "legacyHide error=${e.message}")
                }
            }
        }
    }

    /**
     * 通过 [attach] 获取 WindowInsetsController 并显示对应的 WindowInsets。
     * 优先使用 [View.getWindowInsetsController]；为空时使用已登记的 [WindowInsetsControllerCompat]，都不存在则不做处理。
     *
     * @param type WindowInsets 的类型
     */
    fun show(
        attach: View,
        type: Int,
    ) {
        val controller = attach.windowInsetsController
        if (controller != null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "show: $attach, $type")
            // Unlike hide, show calls the controller outside runCatching, so an exception thrown
            // here reaches the caller.
            controller.show(type)
        } else {
            legacyControllers.getOrDefault(attach, null)?.let {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "legacy show: $attach, $type")
                it.show(type)
            }
        }
    }
}
