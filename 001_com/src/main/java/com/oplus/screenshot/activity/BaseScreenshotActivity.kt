/*
 * Sets up the screenshot activities' theme and window. Night mode is forced before the base
 * context is attached, and theme overlays are applied again after each content-view call. onCreate
 * then makes the window draw edge to edge with black system bars. Every content-view method except
 * setContentView(View?) is final.
 */
package com.oplus.screenshot.activity

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowCompat
import com.garberex.appcompat.theme.COUIThemeOverlay

/**
 * Activity基类
 *
 * 处理主题与窗口初始化
 *
 */
abstract class BaseScreenshotActivity : LifecycleActivity() {

    final override fun attachBaseContext(newBase: Context) {
        // Set before the super call so that night mode is already in place when the base context
        // is attached.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
        super.attachBaseContext(newBase)
    }

    final override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this@BaseScreenshotActivity)
    }

    override fun setContentView(view: View?) {
        super.setContentView(view)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this@BaseScreenshotActivity)
    }

    final override fun setContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this@BaseScreenshotActivity)
    }

    final override fun addContentView(view: View?, params: ViewGroup.LayoutParams?) {
        super.addContentView(view, params)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this@BaseScreenshotActivity)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 状态栏颜色修复为黑色
        window.run {
            // Lets content lay out behind the status and navigation bars, which the next two lines
            // then paint black.
            WindowCompat.setDecorFitsSystemWindows(this, false)
            statusBarColor = Color.BLACK
            navigationBarColor = Color.BLACK
        }
    }
}
