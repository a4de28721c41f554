/*
 * Traces a rounded rectangle with smoothed, superellipse-like corners into a caller-supplied Path.
 * buildSquircleRectPath resets the path and walks clockwise from the middle of the top edge. Each
 * curved corner is drawn as three cubic Béziers whose points are fixed multiples of radius/100.
 * Two scale factors shorten each corner's run along the edges, and push out its outermost control
 * points, once the radius is large relative to the shorter half-side.
 */
package com.heytap.cloudkit.libpay.coui.core;

import android.graphics.Path;
import android.graphics.RectF;

import androidx.annotation.NonNull;

public final class SquircleHelper {

  /**
   * bottomRight decides the corner at (right, bottom) and topRight decides the one at (left,
   * bottom); a false flag leaves that corner square. Both upper corners are always curved, and a
   * radius of 0 yields a plain rectangle.
   */
  public static void buildSquircleRectPath(@NonNull final Path path, final RectF rectF, float radius,
      final boolean topRight, final boolean bottomRight) {
    if (radius < 0.0f) {
      radius = 0.0f;
    }
    path.reset();
    final float width;
    // 圆角在边上所占长度的缩放比例
    float leftTopWidthScale;
    // 弧线控制点的缩放比例
    float leftTopArcScale;
    float widthUltraEdge;
    float heightUltraEdge;

    final float left = rectF.left;
    final float right = rectF.right;
    final float bottom = rectF.bottom;
    final float top = rectF.top;

    width = right - left;
    heightUltraEdge = bottom - top;

    widthUltraEdge = width / 2.0f;
    heightUltraEdge = heightUltraEdge / 2.0f;
    // 半径与短半边之比大于 0.5 时缩短圆角所占长度
    if (radius / Math.min(widthUltraEdge, heightUltraEdge) > 0.5f) {
      float a = radius / Math.min(widthUltraEdge, heightUltraEdge);
      float b = 1f;
      a = a > b ? b : a;
      a = a - 0.5f;
      a = a / 0.4f;
      a = Math.min(b, a);
      leftTopWidthScale = b - a * 0.13877845f;
    } else {
      leftTopWidthScale = 1f;
    }
    // 半径与短半边之比大于 0.6 时放大弧线控制点
    if (radius / Math.min(widthUltraEdge, heightUltraEdge) > 0.6f) {
      float a = radius / Math.min(widthUltraEdge, heightUltraEdge);
      float b = 1f;
      a = a > b ? b : a;
      a = a - 0.6f;
      a = a / 0.3f;
      a = Math.min(b, a);
      leftTopArcScale = b + a * 0.042454004f;
    } else {
      leftTopArcScale = 1f;
    }
    // 右上角
    final float topRightWidth;
    final float middleHeightEdge;
    // top edge Y = top
    path.moveTo(left + widthUltraEdge, top);
    // Example: radius 10 on a 200x100 rect keeps both scales at 1, so each corner spans 12.819
    // along its edges and the top edge runs from left+100 to left+187.181.
    topRightWidth = radius / 100f * 128.19f * leftTopWidthScale;
    middleHeightEdge = bottom - top;
    // Math.max keeps this point at or right of the midpoint, so a corner wider than half the width
    // leaves a zero-length line.
    path.lineTo(left + Math.max(widthUltraEdge, width - topRightWidth), top);
    path.cubicTo(
        left + width - (radius / 100f * 83.62f * leftTopArcScale), top,
        left + width - (radius / 100f * 67.45f), top + (radius / 100f * 4.64f),
        left + width - (radius / 100f * 51.16f), top + (radius / 100f * 13.36f));

    path.cubicTo(
        left + width - (radius / 100f * 34.86f), top + (radius / 100f * 22.07f),
        left + width - (radius / 100f * 22.07f), top + (radius / 100f * 34.86f),
        left + width - (radius / 100f * 13.36f), top + (radius / 100f * 51.16f));

    path.cubicTo(
        left + width - (radius / 100f * 4.64f), top + (radius / 100f * 67.45f),
        left + width, top + (radius / 100f * 83.62f * leftTopArcScale),
        left + width, top + Math.min(middleHeightEdge / 2, topRightWidth));
    // 右下角
    if (!bottomRight) {
      path.lineTo(left + width, top + middleHeightEdge);
    } else {
      // top is -, bottom is +
      path.lineTo(left + width,
          top + Math.max(heightUltraEdge, middleHeightEdge - (radius / 100f * 128.19f * leftTopWidthScale)));
      // Unit for the bottom-right curves, which mirror the top-right corner vertically; the line
      // just above stopped one corner length above bottom, never above the midpoint.
      float unit = (radius / 100.0f);
      path.cubicTo(
          left + width,
          top + middleHeightEdge - (unit * 83.62f * leftTopArcScale),
          left + width - (unit * 4.64f),
          top + middleHeightEdge - (unit * 67.45f),
          left + width - (unit * 13.36f),
          top + middleHeightEdge - (unit * 51.16f));

      path.cubicTo(
          left + width - (unit * 22.07f),
          top + middleHeightEdge - (unit * 34.86f),
          left + width - (unit * 34.86f),
          top + middleHeightEdge - (unit * 22.07f),
          left + width - (unit * 51.16f),
          top + middleHeightEdge - (unit * 13.36f));

      path.cubicTo(
          left + width - (unit * 67.45f),
          top + middleHeightEdge - (unit * 4.64f),
          left + width - (unit * 83.62f * leftTopArcScale),
          top + middleHeightEdge,
          left + Math.max(widthUltraEdge, width - topRightWidth),
          top + middleHeightEdge
      );
    }
    // 左下角
    if (!topRight) {
      path.lineTo(left, top + middleHeightEdge);
    } else {
      // Same midpoint clamp on the bottom edge; the curves that follow mirror the bottom-right
      // corner horizontally and end on the left edge.
      path.lineTo(left + Math.min(widthUltraEdge, radius / 100f * 128.19f * leftTopWidthScale),
          top + middleHeightEdge);
      float unit = (radius / 100);
      path.cubicTo(
          left + (unit * 83.62f * leftTopArcScale),
          top + middleHeightEdge,
          left + (unit * 67.45f),
          top + middleHeightEdge - (unit * 4.64f),
          left + (unit * 51.16f),
          top + middleHeightEdge - (unit * 13.36f)
      );

      path.cubicTo(
          left + (unit * 34.86f),
          top + middleHeightEdge - (unit * 22.07f),
          left + (unit * 22.07f),
          top + middleHeightEdge - (unit * 34.86f),
          left + (unit * 13.36f),
          top + middleHeightEdge - (unit * 51.16f)
      );

      path.cubicTo(
          left + (unit * 4.64f),
          top + middleHeightEdge - (unit * 67.45f),
          left,
          top + middleHeightEdge - (unit * 83.62f * leftTopArcScale),
          left,
          top + Math.max(heightUltraEdge, middleHeightEdge - (radius / 100.0f * 128.19f * leftTopWidthScale))
      );
    }

    // The top-left corner is drawn whatever the flags are; close() then joins its end point
    // straight back to the top-edge midpoint where the path began.
    float unit = (radius / 100);
    path.lineTo(left, top + Math.min(middleHeightEdge / 2, unit * 128.19f * leftTopWidthScale));
    path.cubicTo(
        left,
        top + (unit * 83.62f * leftTopArcScale),
        left + (unit * 4.64f),
        top + (unit * 67.45f),
        left + (unit * 13.36f),
        top + (unit * 51.16f)
    );

    path.cubicTo(
        left + (unit * 22.07f),
        top + (unit * 34.86f),
        left + (unit * 34.86f),
        top + (unit * 22.07f),
        left + (unit * 51.16f),
        top + (unit * 13.36f)
    );

    path.cubicTo(
        left + (unit * 67.45f),
        top + (unit * 4.64f),
        left + (unit * 83.62f * leftTopArcScale),
        top,
        left + Math.min(widthUltraEdge, unit * 128.19f * leftTopWidthScale),
        top
    );
    path.close();
  }
}
