// Stand-in for the COE effect SDK's renderer of one effect (com.oplus.vfxsdk.naive.parse.COERenderer), written from
// its callers AIEnhancePicCOEView, AIEnhancePicCoreViewManager and SwitchRunnable. The native engine that draws the
// effect files is not here: the renderer keeps the parameters it is given and shows a picture parameter on its view;
// an animation has no timeline, so a one-shot animation or trigger ends on the next turn of the main thread, and a
// looping one updates its listener once a frame from start() until the renderer is destroyed.
package com.oplus.vfxsdk.naive.parse

import android.graphics.Bitmap
import com.oplus.vfxsdk.common.AbsAnimator
import com.oplus.vfxsdk.naive.coe.engine.BaseRenderer

class COERenderer(private val view: COEView) : BaseRenderer() {

    /** Hears the renderer's animations: a frame update of an animation with its values, its start and its end. */
    interface c {
        fun a(key: String, vararg values: Float)

        fun onAnimStart(key: String)

        fun onAnimEnd(key: String)
    }

    var listener: c? = null

    /** The animator of the effect file's layer; no effect file is parsed here, so there is none. */
    val animator: AbsAnimator? = null

    /** The parameters set on each render pass, by name. */
    val parameters = HashMap<Int, HashMap<String, Array<out Any?>>>()

    private val looping = LinkedHashSet<String>()
    private val endCallbacks = HashMap<String, MutableList<() -> Any?>>()
    private var running = false

    private val frame = object : Runnable {
        override fun run() {
            if (!running) return
            if (isEnable) {
                for (name in looping.toList()) listener?.a(name)
            }
            view.postOnAnimation(this)
        }
    }

    /** Sets [name] on render pass [pass]; a picture (a texture from COEView.createTexture) is shown on the view. */
    fun setParameter(pass: Int, name: String, values: Array<out Any?>) {
        parameters.getOrPut(pass) { HashMap() }[name] = values
        (values.firstOrNull() as? Bitmap)?.let { view.setImageBitmap(it) }
    }

    /** Runs the trigger animation [name], forwards or [reverse], and [callback] when it has ended. */
    fun onTriger(name: String, reverse: Boolean, callback: (() -> Any?)?) {
        play(name, false, callback)
    }

    /** Plays [name]: a [loop] runs until the renderer is destroyed, a one-shot ends and then runs [callback]. */
    fun play(name: String, loop: Boolean, callback: (() -> Any?)?) {
        if (callback != null) endCallbacks.getOrPut(name) { ArrayList() }.add(callback)
        listener?.onAnimStart(name)
        if (loop) {
            looping.add(name)
        } else {
            view.post { handlePostedString(this, name) }
        }
    }

    /** Starts the frame updates. */
    fun start() {
        if (running) return
        running = true
        view.postOnAnimation(frame)
    }

    override fun flush() {
    }

    override fun onSizeChanged(width: Int, height: Int, oldWidth: Int, oldHeight: Int) {
    }

    override fun onDestroy() {
        running = false
        view.removeCallbacks(frame)
        looping.clear()
        endCallbacks.clear()
        parameters.clear()
        listener = null
        setEnable(false)
    }

    companion object {
        /** Ends the animation [name] of [renderer] on the main thread: its listener hears it, then its callbacks run. */
        @JvmStatic
        fun handlePostedString(renderer: COERenderer, name: String) {
            renderer.looping.remove(name)
            renderer.listener?.onAnimEnd(name)
            renderer.endCallbacks.remove(name)?.forEach { it() }
        }
    }
}
