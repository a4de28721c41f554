// Stand-in for the vendor shader-effect view (com.oplus.vfxsdk.rsview.COERuntimeShaderView, outside SDK): no effect engine.
// a() reads an effect file (JSON) and, where it holds AGSL source under "shader" and the platform has
// RuntimeShader, draws the view's bounds with that shader, redrawing at the set frame rate until b() stops it.
package com.oplus.vfxsdk.rsview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RuntimeShader
import android.os.Build
import android.view.View
import org.json.JSONObject
import java.io.InputStream

class COERuntimeShaderView(context: Context) : View(context) {

    var shader: RuntimeShader? = null
        private set
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var frameIntervalMs = 1000L / 60
    private var running = false

    /** Loads the effect; a file that is not JSON throws JSONException. */
    fun a(stream: InputStream, options: h) {
        val effect = JSONObject(stream.bufferedReader().readText())
        val source = effect.optString("shader")
        if (source.isNotEmpty() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            shader = RuntimeShader(source).also { paint.shader = it }
        }
        paint.isDither = options.premultiplyAlpha
        running = true
        invalidate()
    }

    fun setFPS(fps: Int) {
        frameIntervalMs = 1000L / fps.coerceAtLeast(1)
    }

    /** Stops the frame loop; the last frame stays drawn. */
    fun b() {
        running = false
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (shader == null) return
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        if (running) postInvalidateDelayed(frameIntervalMs)
    }
}
