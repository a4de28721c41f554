/*
 * Text view that centres its text while it fits on one line and start-aligns it once it wraps. It
 * listens to global layout only while attached to a window, and re-checks the line count after
 * each layout pass.
 */
package com.heytap.cloudkit.libpay.coui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewTreeObserver;

import androidx.appcompat.widget.AppCompatTextView;

public class CloudAlertDialogMessageView extends AppCompatTextView implements
    ViewTreeObserver.OnGlobalLayoutListener {
  public CloudAlertDialogMessageView(Context context) {
    super(context);
  }

  public CloudAlertDialogMessageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public CloudAlertDialogMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  public final void onAttachedToWindow() {
    super.onAttachedToWindow();
    getViewTreeObserver().addOnGlobalLayoutListener(this);
  }

  @Override
  public final void onDetachedFromWindow() {
    getViewTreeObserver().removeOnGlobalLayoutListener(this);
    super.onDetachedFromWindow();
  }

  @Override
  public final void onGlobalLayout() {
    // getLineCount() reflects the layout just finished; with no layout it reports 0, and the text
    // is centred.
    setGravity(getLineCount() > 1 ? Gravity.START : Gravity.CENTER);
  }
}
