/*
 * Base activity that sets a fixed order of setup in onCreate and filters configuration callbacks.
 * onCreate requests orientation before super, turns on edge-to-edge, sets the subclass layout,
 * applies the theme overlay, then calls onContentViewCreated. onConfigurationChanged is final and
 * calls onConfigurationChangedEfficiently only when the configuration differs from the last stored
 * copy. It calls onWindowSizeClassChanged only when the width class from ResponsiveUiHelper2
 * differs from the last recorded one. Every lifecycle method logs with a per-instance string.
 */
package com.oplus.note

import android.content.res.Configuration
import android.os.Bundle
import android.util.Log
import androidx.annotation.LayoutRes
import androidx.core.view.WindowCompat
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.garberex.component.responsiveui.window.WindowWidthSizeClass
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2

/**
 * 当前应用内界面的基类
 */
abstract class NoteBaseActivity : EdgeToEdgeActivity() {

    /**
     * 上一次配置信息
     */
    private var preConfig: Configuration? = null

    /**
     * 上一次的屏幕大小
     */
    private var preWindowWidthSize: WindowWidthSizeClass? = null

    /**
     * toString() is computed once, on first use, so every lifecycle log of one instance shows the
     * same id.
     */
    private val cpn by lazy {
        toString()
    }

    /**
     * 检查 [newConfig] 与上一次的配置信息是否发生变化，并触发 [onConfigurationChangedEfficiently]，保证配置信息的变化是经过实际比较过的。
     */
    private fun checkIfConfigurationChanged(newConfig: Configuration) {
        // preConfig starts as null, so the first configuration change always reaches the hook.
        if (newConfig != preConfig) {
            onConfigurationChangedEfficiently(newConfig)
            // A copy is stored, so the next comparison is against the values seen now rather than
            // against the object that was passed in.
            preConfig = Configuration(newConfig)
        }
    }

    /**
     * 检查 windows 宽度等级是否发生变化，并触发 [onWindowSizeClassChanged]，保证 window 的大小是经过实际比较过的。
     */
    private fun checkIfWindowSizeChanged() {
        val windowSizeClass = ResponsiveUiHelper2.getWindowSizeClass(this, null)
        // The baseline is set at the end of onCreate, so only a real change in width class after
        // creation triggers the hook.
        if (preWindowWidthSize != windowSizeClass) {
            onWindowSizeClassChanged(windowSizeClass)
            preWindowWidthSize = windowSizeClass
        }
    }

    /**
     * Subclasses cannot override this method; they react through the two hooks, and the
     * configuration hook always runs before the size-class hook.
     */
    final override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        checkIfConfigurationChanged(newConfig)
        checkIfWindowSizeChanged()
    }

    /**
     * 保证 [Configuration] 发生变化时才会调用
     * @see android.app.Activity.onConfigurationChanged
     */
    open fun onConfigurationChangedEfficiently(newConfig: Configuration) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onConfigurationChangedEfficiently: $newConfig")
    }

    /**
     * 生命周期回调
     */
    public override fun onCreate(savedInstanceState: Bundle?) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreate: $cpn")
        // 确保应该处于该屏幕的方向（横/竖）
        ResponsiveUiHelper2.updateRequestedOrientation(this)
        // The orientation request is made before super.onCreate, so the activity starts in the
        // intended landscape or portrait state.
        super.onCreate(savedInstanceState)
        // 开启 edge-to-edge 效果
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 获取 contentView
        setContentView(onCreateContentView())
        // 应用全局的主题适配，使页面能获取主题颜色
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        // Runs after the layout is set and the theme overlay is applied, so subclasses can look up
        // views and themed colours here. The width baseline is recorded only after this call
        // returns.
        onContentViewCreated(savedInstanceState)
        // 更新窗口大小
        preWindowWidthSize = ResponsiveUiHelper2.getWindowSizeClass(this, null)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "init window width: $preWindowWidthSize")
    }

    public override fun onDestroy() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDestroy: $cpn")
        super.onDestroy()
    }

    public override fun onPause() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onPause: $cpn")
        super.onPause()
    }

    public override fun onResume() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onResume: $cpn")
        super.onResume()
    }

    public override fun onStart() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStart: $cpn")
        super.onStart()
    }

    public override fun onStop() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStop: $cpn")
        super.onStop()
    }

    //*****************************
    //********* public **********
    //*****************************

    /**
     * @see android.app.Activity.onCreate
     */
    abstract fun onContentViewCreated(savedInstanceState: Bundle?)

    /**
     * 创建，获取 content view
     */
    @LayoutRes
    abstract fun onCreateContentView(): Int

    /**
     * 窗口宽度等级发生变化回调
     * @param newWindowSizeClass 新的窗口宽度等级
     */
    open fun onWindowSizeClassChanged(newWindowSizeClass: WindowWidthSizeClass) {
        // The default only logs, so subclasses that do not override it see no effect.
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onWindowSizeChanged: $newWindowSizeClass")
    }

    //*****************************
    //********* static **********
    //*****************************

    companion object {
        private const val TAG = "NoteBaseActivity"
    }
}
