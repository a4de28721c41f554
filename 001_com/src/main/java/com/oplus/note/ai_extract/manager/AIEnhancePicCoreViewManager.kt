/*
 * Drives a COE render view that shows a thumbnail with an effect over the area in bounds, then
 * plays an end effect. Callers set coeView and bounds, then call showWithThumbnail, and later
 * playEndAnimation and releaseView. showWithThumbnail binds the texture and waits for layout.
 * startInitAnimation then writes the position and size uniforms and starts the engine, and its
 * init trigger runs AnimationStartCallback to play start-loading. The caller's start callback
 * fires separately, from rendererListener.
 */
package com.oplus.note.ai_extract.manager

import android.graphics.Bitmap
import android.graphics.RectF
import android.util.Log
import android.util.SizeF
import android.view.View
import android.widget.FrameLayout

import com.oplus.note.ai_extract.view.AIEnhancePicCOEView
import com.oplus.vfxsdk.naive.coe.engine.TexCreateInfo
import com.oplus.vfxsdk.naive.parse.COERenderer

/**
 * AIEnhancePicCoreViewManager 是一个类，负责管理图片增强的 COE 视图及其动画效果。
 */
class AIEnhancePicCoreViewManager {

    /**
     * 用于显示动画效果的渲染视图。
     */
    var coeView: AIEnhancePicCOEView? = null

    /**
     * 着色器参数名称。
     */
    private val shaderParamNames = arrayOf("PicTexture", "PicCenter", "PicSize", "PicScale")

    /**
     * 开始回调函数。
     */
    private var startCallback: (() -> Unit)? = null

    var container: FrameLayout? = null

    /**
     * 帧计数器，用于控制回调调用的时机。
     */
    private var frameCount = 0

    /**
     * 当前视图的大小。
     */
    private var viewSize = SizeF(0f, 0f)

    /**
     * 当前视图的边界矩形。
     */
    var bounds = RectF()

    /**
     * 渲染器回调监听器。
     */
    val rendererListener = object : COERenderer.c {
        // While a start callback is pending, each call counts up: frameCount goes from 0 to 3 over
        // three calls, and the fourth call invokes the callback and clears it, so it fires once.
        // The key and values are ignored.
        override fun a(key: String, vararg values: Float) {
            startCallback?.let {
                if (frameCount >= 3) {
                    it.invoke()
                    startCallback = null
                } else {
                    frameCount++
                }
            }
        }

        override fun onAnimStart(key: String) {
            Log.d("AIEnhancePicCoreViewManager", "[onAnimStart] $key")
        }

        override fun onAnimEnd(key: String) {
            Log.d("AIEnhancePicCoreViewManager", "[onAnimEnd] $key")
        }
    }

    /**
     * 释放资源以停止渲染和处理事件。
     */
    fun releaseView() {
        // 释放 coeView
        coeView?.run {
            // With a null coeView nothing happens; otherwise the view is hidden before the engine
            // is released.
            visibility = View.GONE
            releaseEngine()
            onDestroy()
        }
    }

    /**
     * 使用缩略图来渲染视图。
     *
     * @param thumbnail 要渲染的缩略图。
     * @param startCallback 动画开始后的回调。
     */
    fun showWithThumbnail(
        thumbnail: Bitmap,
        startCallback: () -> Unit
    ) {
        // This is stored first, so when the renderer is missing and the method returns right
        // after, the callback stays pending and the view is neither textured nor shown.
        this.startCallback = startCallback
        coeView?.run {
            val baseRenderer = renderer ?: return
            baseRenderer.setEnable(true)
            val texInfo = TexCreateInfo().apply {
                flipY = true
                bitmap = thumbnail
                wrapMode = TexCreateInfo.WrapMode.BORDER
            }
            // A created texture is bound to PicTexture on renderer 0 with index 1. A null result
            // only skips the binding, and the view is still shown and animated.
            createTexture(texInfo)?.let {
                getRenderer(0)?.setParameter(1, shaderParamNames[0], arrayOf(it))
                val baseWidth = texInfo.bitmap.width
                val baseHeight = texInfo.bitmap.height
            }

            // This snapshots the current bounds size. getFittedRect fits this aspect ratio into
            // bounds, so if bounds changes later, the ratio captured here is kept.
            viewSize = SizeF(bounds.width(), bounds.height())

            visibility = View.VISIBLE

            val onLayoutListener = {
                startInitAnimation(
                    AnimationStartCallback(this@AIEnhancePicCoreViewManager)
                )
            }

            // The uniforms read the view's height, so they are computed only after layout: at once
            // if the view is laid out with no pending request, otherwise on the next layout
            // change.
            if (isLaidOut() && !isLayoutRequested()) {
                onLayoutListener()
            } else {
                addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        // The listener is removed first so the animation starts once, not on every
                        // later layout change.
                        v.removeOnLayoutChangeListener(this)
                        onLayoutListener()
                    }
                })
            }
        }
    }

    /**
     * 获取适配后的矩形，以确保中心点一致。
     *
     * @return 适配后的矩形。
     */
    private fun getFittedRect(): RectF {
        val containerRect = RectF(0f, 0f, viewSize.width, viewSize.height)
        val boundsRect = bounds

        // A zero-size snapshot returns the empty rect at the origin, which avoids dividing by a
        // zero container height.
        if (containerRect.width() == 0f || containerRect.height() == 0f) return containerRect

        val centerX = boundsRect.centerX()
        val centerY = boundsRect.centerY()

        val aspectRatio1 = (containerRect.width() * 1f) / (containerRect.height())
        val aspectRatio2 = (boundsRect.width() * 1f) / (boundsRect.height())

        // Example: viewSize 400×300 (ratio 1.33) and bounds 200×200 (ratio 1.0) take the first
        // branch, which gives width 200 and height 300×200/400 = 150, centered on the bounds
        // center. Equal ratios yield bounds itself.
        val (newWidth, newHeight) =
            if (aspectRatio1 > aspectRatio2) {
                val w = boundsRect.width() * 1f
                Pair(w, containerRect.height() * w * 1f / containerRect.width())
            } else {
                val h = boundsRect.height() * 1f
                Pair(containerRect.width() * h * 1f / containerRect.height(), h)
            }

        return RectF(
            centerX - newWidth / 2,
            centerY - newHeight / 2,
            centerX + newWidth / 2,
            centerY + newHeight / 2
        )
    }

    /**
     * 计算矩形中心点在视图中的坐标（y 轴自底向上）。
     *
     * @param scrRect 源矩形。
     * @return 计算得到的中心点坐标。
     */
    private fun computeCenterOffset(scrRect: RectF): FloatArray {
        val x = scrRect.left + scrRect.width() / 2
        val viewWidth = coeView?.width
        // This flips y to bottom-up: a view height of 1000, top 100 and height 200 give y = 1000 −
        // 100 − 100 = 800. A null coeView counts as height 0.
        val y = (coeView?.height ?: 0) - scrRect.top - scrRect.height() / 2
        return floatArrayOf(x, y)
    }

    /**
     * 开始初始化动画。
     *
     * @param callback 动画开始时的回调。
     */
    private fun startInitAnimation(callback: AnimationStartCallback) {
        coeView?.let { engine ->
            val rect = getFittedRect()
            val center = computeCenterOffset(rect)
            val size = floatArrayOf(rect.width(), rect.height())

            engine.setUniformValue(shaderParamNames[1], center[0], center[1])
            engine.setUniformValue(shaderParamNames[2], size[0], size[1])
            engine.setUniformValue(shaderParamNames[3], 1.0f)

            engine.setUniformValue("r", 6.0F)
            engine.setUniformValue("Light3DGlow", 45.0F)
            engine.setUniformValue("u_rotationAngle", 0.785F) // 旋转角度，约为 π/4 弧度

            // The default animation is played and the callback is attached to renderer 0's init
            // trigger; only then is the engine started.
            engine.play("default", true)
            engine.getRenderer(0)?.onTriger("init", false) { callback() }
            engine.start()
        }
    }

    /**
     * 播放结束动画。
     *
     * @param endCallback 动画结束时的回调。
     */
    fun playEndAnimation(endCallback: () -> Any?) {
        val onAnimEnd = { endCallback() }
        coeView?.let {
            // endCallback runs only from the end animation's completion, so with a null coeView it
            // is never called. Its return value is discarded.
            it.play("end", callback = { onAnimEnd() })
        }
    }

    /**
     * 动画开始回调类。
     *
     * @param publicApi 所属的视图管理器。
     */
    private class AnimationStartCallback(
        private val publicApi: AIEnhancePicCoreViewManager
    ) : () -> Unit {
        override fun invoke() {
            // The fitted rect is recomputed when the trigger fires, so it uses bounds and the view
            // height as they are at that moment. The same uniforms as in startInitAnimation are
            // set again, then start-loading plays.
            publicApi.coeView?.let { engine ->
                val rect = publicApi.getFittedRect()
                val center = publicApi.computeCenterOffset(rect)
                val size = floatArrayOf(rect.width(), rect.height())

                engine.setUniformValue(publicApi.shaderParamNames[1], center[0], center[1])
                engine.setUniformValue(publicApi.shaderParamNames[2], size[0], size[1])
                engine.setUniformValue(publicApi.shaderParamNames[3], 1.0f)
                engine.setUniformValue("r", 6.0F)
                engine.setUniformValue("Light3DGlow", 45.0F)
                engine.setUniformValue("u_rotationAngle", 0.785F)

                engine.play("start-loading", false)
            }
        }
    }
}
