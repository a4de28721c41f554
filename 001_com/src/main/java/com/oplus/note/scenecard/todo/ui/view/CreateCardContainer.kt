/*
 * Draws one filled rounded rectangle as a card background. configure, which every constructor
 * runs, takes the current window bounds and removes the create button container height from the
 * bottom. It then shrinks that area about its centre into scaledRect, and onDraw paints it with
 * the radius from resources.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.os.Build
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.view.WindowManager
import androidx.annotation.RequiresApi
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.R

@RequiresApi(Build.VERSION_CODES.R)
class CreateCardContainer: View {
    constructor(context: Context) : super(context) {
        configure(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        configure(context)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) :
            super(context, attrs, defStyleAttr) {
        configure(context)
    }

    /**
     * Property initializers run before each constructor body, so these fields exist when configure
     * uses them.
     */
    val radius: Int = context.resources.getDimensionPixelOffset(R.dimen.input_container_bg_radius)
    val paint = Paint()
    private val windowRect = RectF()
    private val scaledRect = RectF()
    private val roundRect = RectF()

    fun configure(context: Context) {
        // Window bounds are read once at construction, so the card keeps this size until the view
        // is created again.
        val displayRect: Rect = (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).currentWindowMetrics.bounds
        NoteLoggers.untitledLogger.log(Log.DEBUG, "CreateCardContainer", "scaleX:$scaleX,scaleY:$scaleY,displayRect:$displayRect")
        val buttonContainerHeight = context.resources.getDimensionPixelOffset(R.dimen.create_button_container_height)
        windowRect.top = displayRect.top.toFloat()
        windowRect.left = displayRect.left.toFloat()
        windowRect.right = displayRect.right.toFloat()
        windowRect.bottom = displayRect.bottom - buttonContainerHeight.toFloat()
        scaledRect.set(windowRect)
        val matrix = Matrix()
        // Example: bounds 0,0,1080,2400 with a 200 pixel button container give 0,0,1080,2200,
        // centred at (540, 1100); scaling yields about 63,491 to 1017,1709.
        matrix.setScale(0.8834f, 0.5539f, windowRect.centerX(), windowRect.centerY())
        matrix.mapRect(scaledRect)
        paint.style = Paint.Style.FILL
        paint.color = context.getColor(R.color.scenecard_create_card_background)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The scaled rectangle computed in configure is drawn as the card background.
        canvas.drawRoundRect(scaledRect,
            radius.toFloat(), radius.toFloat(), paint
        )
    }
}
