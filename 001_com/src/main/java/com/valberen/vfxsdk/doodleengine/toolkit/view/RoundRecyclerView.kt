/*
 * Extends COUIRecyclerView with a clip outline whose corners can be rounded one by one, and with
 * an optional gradient fade over the bottom band at the trailing edge. setCornerRadii and its
 * shortcuts store the radii and call invalidateOutline, and CustomOutlineProvider then rebuilds
 * the outline that clipToOutline applies. onDrawForeground paints one shared vertical gradient.
 * fadingMatrix turns it onto the right edge, or onto the left edge when isRtl() is true.
 */
package com.valberen.vfxsdk.doodleengine.toolkit.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Matrix
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider

import androidx.recyclerview.widget.COUIRecyclerView

import com.garberex.appcompat.theme.COUIThemeUtils
import com.valberen.vfxsdk.doodleengine.R
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.util.isRtl

class RoundRecyclerView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : COUIRecyclerView(context, attrs, defStyleAttr) {

  private val cornerRadii = FloatArray(4) // 圆角数组（上左、上右、下右、下左）
  /**
   * True when at least one radius is positive; when false, getOutline falls back to a plain
   * rectangle.
   */
  private var needsCustomOutline = false

  private val fadingMatrix = Matrix()
  private val fadingLength = context.resources.getDimension(R.dimen.de_toolkit_fading_length)
  /**
   * Height of the bottom band that both the fade and the per-corner outline shape cover.
   */
  private val fadingHeight = context.resources.getDimension(R.dimen.de_toolkit_height)
  private val fadingRect = RectF()
  private val fadingPaint = Paint()
  var drawFading = false
    set(value) {
      field = value
      // postInvalidate lets this setter be called off the UI thread; the fade itself is painted in
      // onDrawForeground.
      postInvalidate()
    }
  private var drawLeft = false
  private var drawRight = false
  private var fadingShader: LinearGradient

  init {
    clipToOutline = true
    outlineProvider = CustomOutlineProvider()
    if (isRtl()) {
      drawLeft = true
    } else {
      drawRight = true
    }
    // The opaque end of the gradient comes from a dedicated attribute in fixed mode and from
    // couiColorBackgroundTop otherwise; the other end is fully transparent.
    val fadingColor = if (Toolkit.isFixedMode) {
      COUIThemeUtils.getThemeAttrColor(context, R.attr.de_toolkit_fading_color)
    } else {
      COUIThemeUtils.getThemeAttrColor(context, R.attr.couiColorBackgroundTop)
    }
    fadingShader =
      LinearGradient(0f, 0f, 0f, fadingLength, fadingColor, 0x00000000, Shader.TileMode.CLAMP)
  }

  inner class CustomOutlineProvider : ViewOutlineProvider() {
    private var rectF = RectF()
    private val clipPath = Path()
    private val rectPath = Path()
    override fun getOutline(view: View, outline: Outline) {
      if (!needsCustomOutline) {
        // 默认矩形轮廓
        outline.setRect(0, 0, view.width, view.height)
        return
      }

      // Four equal positive radii give a round-rect outline, e.g. (12,12,12,12) gives setRoundRect
      // with 12; anything else builds a path.
      if (cornerRadii[0] == cornerRadii[1] && cornerRadii[1] == cornerRadii[2] && cornerRadii[2] == cornerRadii[3] && cornerRadii[0] > 0) {
        outline.setRoundRect(0, 0, view.width, view.height, cornerRadii[0])
      } else {
        // 底部区域按各角圆角裁剪，再与去掉左右圆角宽度的整块矩形合并
        clipPath.reset()
        rectF.set(0f, view.height - fadingHeight, view.width.toFloat(), view.height.toFloat())
        clipPath.addRoundRect(
          rectF,
          floatArrayOf(
            cornerRadii[0],
            cornerRadii[0],
            cornerRadii[1],
            cornerRadii[1],
            cornerRadii[2],
            cornerRadii[2],
            cornerRadii[3],
            cornerRadii[3]
          ),
          Path.Direction.CW
        )
        rectPath.reset()
        // Full-height rect inset by the top-left radius on the left and the top-right radius on
        // the right; e.g. width 300 with radii (20,0,0,20) spans x 20..300, so the left strip
        // exists only inside the rounded bottom band.
        rectF.set(
          cornerRadii[0],
          0f,
          view.width.toFloat() - cornerRadii[1],
          view.height.toFloat()
        )
        rectPath.addRect(rectF, Path.Direction.CCW)
        clipPath.op(rectPath, Path.Op.UNION)
        outline.setPath(clipPath)
      }
    }
  }

  override fun onDrawForeground(canvas: Canvas) {
    super.onDrawForeground(canvas)
    if (!drawFading) {
      return
    }
    // The fade is drawn only for horizontally scrolling layouts; a missing layoutManager also
    // skips it.
    if (layoutManager == null || !layoutManager!!.canScrollHorizontally()) {
      return
    }
    val rectTop = (height - fadingHeight).toFloat()
    // rectStart..rectEnd is the view width shifted by scrollX, e.g. width 400 and scrollX 0 give
    // 0..400.
    val rectEnd = (right + scrollX - left).toFloat()
    val rectStart = scrollX.toFloat()
    val rectBottom = height.toFloat()
    canvas.drawRect(fadingRect, fadingPaint)

    if (drawRight) {
      fadingMatrix.apply {
        reset()
        // Rotating by 90 maps the gradient point (0, fadingLength) to (-fadingLength, 0), so after
        // the translate the colour sits at rectEnd and turns transparent fadingLength to its left.
        postRotate(90f)
        postTranslate(rectEnd, rectTop)
      }
      fadingShader.setLocalMatrix(fadingMatrix)
      fadingPaint.shader = fadingShader
      // Draw fading
      canvas.drawRect(
        rectEnd - fadingLength,
        rectTop, rectEnd, rectBottom, fadingPaint
      )
    }
    if (drawLeft) {
      fadingMatrix.apply {
        reset()
        // Rotating by -90 sends (0, fadingLength) to (fadingLength, 0), so the colour sits at
        // rectStart and fades out toward rectStart + fadingLength.
        postRotate(-90f)
        postTranslate(rectStart, rectTop)
      }
      fadingShader.setLocalMatrix(fadingMatrix)
      fadingPaint.shader = fadingShader
      // Draw fading
      canvas.drawRect(
        rectStart,
        rectTop, rectStart + fadingLength, rectBottom, fadingPaint
      )
    }
  }

  // 支持设置四个角的圆角（上左、上右、下右、下左）
  fun setCornerRadii(topLeft: Float, topRight: Float, bottomRight: Float, bottomLeft: Float) {
    cornerRadii[0] = topLeft
    cornerRadii[1] = topRight
    cornerRadii[2] = bottomRight
    cornerRadii[3] = bottomLeft
    needsCustomOutline =
      topLeft > 0 || topRight > 0 || bottomRight > 0 || bottomLeft > 0
    invalidateOutline() // 触发视图刷新轮廓
  }

  // 左边的两个角为圆角
  fun setLeftCorners(radius: Float) {
    setCornerRadii(radius, 0f, 0f, radius)
  }

  // 右边的两个角为圆角
  fun setRightCorners(radius: Float) {
    setCornerRadii(0f, radius, radius, 0f)
  }

  companion object {
    private const val TAG = "RoundRecyclerView"
  }
}
