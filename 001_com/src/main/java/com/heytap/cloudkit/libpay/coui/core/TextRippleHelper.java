/*
 * Gives a TextView a pressed-state ripple with no visible resting background. setRippleBackground
 * pairs a transparent content layer with a RoundCornerShapeDrawable mask and pads the ripple by
 * resource dimensions. The mask reshapes itself into a pill each time the ripple's bounds change.
 */
package com.heytap.cloudkit.libpay.coui.core;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import com.heytap.cloudkit.libpay.R;

public final class TextRippleHelper {

  public static void setRippleBackground(TextView view) {
    if (view == null) {
      return;
    }

    Context context = view.getContext();

    int horizontalOffset = context.getResources()
        .getDimensionPixelOffset(R.dimen.cloudkit_text_ripple_bg_padding_horizontal);
    int verticalOffset = context.getResources()
        .getDimensionPixelOffset(R.dimen.cloudkit_text_ripple_bg_padding_vertical);
    ColorStateList rippleColor = AppCompatResources.getColorStateList(
        context,
        R.color.cloudkit_text_ripple_bg_color
    );
    Drawable content = new ColorDrawable(Color.TRANSPARENT);
    Drawable mask = new RoundCornerShapeDrawable();
    RippleDrawable rippleDrawable = new RippleDrawable(rippleColor, content, mask);
    // Left and right share the horizontal dimension, and top and bottom share the vertical one.
    rippleDrawable.setPadding(
        horizontalOffset,
        verticalOffset,
        horizontalOffset,
        verticalOffset
    );
    view.setBackground(rippleDrawable);
  }

  public static final class RoundCornerShapeDrawable extends ShapeDrawable {

    @Override
    public final void onBoundsChange(Rect r) {
      super.onBoundsChange(r);
      // The corner radius is half the shorter side: bounds of 100x40 give radius 20 for all eight
      // values (x and y per corner), so the ends become semicircles.
      float w = r.right - r.left;
      float h = r.bottom - r.top;
      float radius = Math.min(w, h) / 2f;
      float[] radii = new float[] {
          radius,
          radius,
          radius,
          radius,
          radius,
          radius,
          radius,
          radius
      };
      setShape(new RoundRectShape(radii, null, null));
    }
  }
}
