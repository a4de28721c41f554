/*
 * Dialog container that caps its measured size and clips its drawing to a rounded path. The limits
 * start from resource dimensions and can be changed through the setters, as
 * CloudAlertDialogBuilder.show() does. onSizeChanged rebuilds clipPath through SquircleHelper with
 * all four corners curved, and draw() applies it, so the clip follows the current size.
 */
package com.heytap.cloudkit.libpay.coui.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.core.SquircleHelper;

public class CloudAlertDialogMaxLinearLayout extends LinearLayoutCompat {

  public final float cornerRadius;
  public final int verticalMargin;
  public final int horizontalMargin;
  public final Path clipPath;
  public int maxWidth;
  public int maxHeight;

  public CloudAlertDialogMaxLinearLayout(
      @NonNull Context context) {
    this(context, null);
  }

  public CloudAlertDialogMaxLinearLayout(
      @NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CloudAlertDialogMaxLinearLayout(
      @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    cornerRadius = getResources().getDimensionPixelSize(R.dimen.cloudkit_round_corner_xxl);
    clipPath = new Path();

    verticalMargin = getResources()
        .getDimensionPixelSize(R.dimen.cloudkit_dialog_layout_margin_vertical);
    horizontalMargin = getResources()
        .getDimensionPixelSize(R.dimen.cloudkit_dialog_layout_margin_horizontal);

    maxWidth = getResources().getDimensionPixelSize(R.dimen.cloudkit_dialog_max_width);
    maxHeight = getResources().getDimensionPixelSize(R.dimen.cloudkit_dialog_max_height);
  }

  @Override
  public final void draw(Canvas canvas) {
    // save and restore confine the clip to this view's drawing, so later drawing on the canvas is
    // not clipped.
    canvas.save();
    canvas.clipPath(clipPath);
    super.draw(canvas);
    canvas.restore();
  }

  @Override
  public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // Only the size is clamped and the mode is kept: an AT_MOST 1200 width with maxWidth 800
    // becomes AT_MOST 800, and an EXACTLY spec becomes exactly the cap.
    int finalWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth);
    int widthMode = MeasureSpec.getMode(widthMeasureSpec);

    int finalHeight = Math.min(MeasureSpec.getSize(heightMeasureSpec), maxHeight);
    int heightMode = MeasureSpec.getMode(heightMeasureSpec);
    super.onMeasure(
        MeasureSpec.makeMeasureSpec(finalWidth, widthMode),
        MeasureSpec.makeMeasureSpec(finalHeight, heightMode)
    );
  }

  @Override
  public final void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    clipPath.reset();
    // The clip is inset by horizontalMargin on both sides and by verticalMargin at the bottom
    // only; a 1000x600 view with margins 24 and 16 clips to x 24..976, y 0..584.
    RectF rect = new RectF(horizontalMargin, 0, getWidth() - horizontalMargin,
        getHeight() - verticalMargin);
    SquircleHelper
        .buildSquircleRectPath(clipPath, rect, cornerRadius, true, true);
  }

  /**
   * Takes effect at the next measure, since no layout is requested here.
   */
  public void setMaxHeight(int height) {
    maxHeight = height;
  }

  public void setMaxWidth(int width) {
    maxWidth = width;
  }
}
