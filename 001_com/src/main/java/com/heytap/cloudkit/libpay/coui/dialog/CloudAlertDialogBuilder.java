/*
 * Builds alert dialogs that sit at the bottom of compact-width screens and in the centre
 * otherwise, then tailors their layout once shown. The constructor themes the context and reads
 * the maximum content size, an optional custom layout and a force-centre flag from styled
 * attributes. The text setters record whether each button has text. create() keeps the built
 * dialog in the dialog field and fixes window width, gravity and outside-touch handling. show()
 * then sizes parentPanel, sets button backgrounds and visibility, and adds a DialogAttachListener
 * so configCallbacks re-applies gravity while the window is attached; configCallbacks reads
 * dialog, so it works only after create().
 */
package com.heytap.cloudkit.libpay.coui.dialog;

import android.app.Dialog;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.core.WindowSizeUtil;

public final class CloudAlertDialogBuilder extends AlertDialog.Builder {

  /**
   * 弹窗内容区域允许绘制的最大宽度
   */
  public final int contentMaxWidth;
  /**
   * 弹窗内容区域允许绘制的最大高度
   */
  public final int contentMaxHeight;
  public final int customLayoutId;
  public final ComponentCallbacks configCallbacks;
  /**
   * The constructor may preset this from the theme; when true, the dialog is centred at every
   * screen width.
   */
  public boolean centerStyle = false;
  /**
   * Read once in create() for both cancel-on-touch-outside and plain cancelability, so changes
   * made after create() are not applied.
   */
  public boolean cancelableOnTouchOutside = true;
  /**
   * Assigned by create() and null before then.
   */
  public AlertDialog dialog;
  /**
   * True when the last text passed through applyPositiveButton was non-empty; show() hides the
   * button otherwise.
   */
  public boolean hasPositiveButton;
  public boolean hasNegativeButton;

  public CloudAlertDialogBuilder(@NonNull Context context) {
    this(context, R.style.CloudAlertDialogBottomWarning);
  }

  public CloudAlertDialogBuilder(@NonNull Context context, int themeResId) {
    super(new ContextThemeWrapper(context, themeResId));
    this.configCallbacks = new ComponentCallbacks() {
      @Override
      public void onConfigurationChanged(@NonNull Configuration newConfig) {
        // dialog is assigned only in create(); these callbacks are registered later, from show(),
        // through DialogAttachListener.
        applyWindowGravity(dialog.getWindow());
      }

      @Override
      public void onLowMemory() {

      }
    };
    // Attributes are resolved against the theme passed in; missing dimensions default to 0, which
    // show() treats as no limit.
    TypedArray ta = this.getContext()
        .obtainStyledAttributes(null, R.styleable.CloudAlertDialogBuilder,
            androidx.appcompat.R.attr.alertDialogStyle, themeResId);
    contentMaxWidth = ta
        .getDimensionPixelOffset(R.styleable.CloudAlertDialogBuilder_contentMaxWidth, 0);
    contentMaxHeight = ta
        .getDimensionPixelOffset(R.styleable.CloudAlertDialogBuilder_contentMaxHeight, 0);
    customLayoutId = ta.getResourceId(R.styleable.CloudAlertDialogBuilder_customContentLayout, 0);
    centerStyle = ta.getBoolean(R.styleable.CloudAlertDialogBuilder_isForceCenterStyleInLargeScreen,
        false);
    ta.recycle();
  }

  @Override
  public AlertDialog.Builder setTitle(int titleId) {
    super.setTitle(titleId);
    return this;
  }

  @Override
  public AlertDialog.Builder setTitle(CharSequence title) {
    super.setTitle(title);
    return this;
  }

  /**
   * Unlike the CharSequence overload, this goes straight to the parent builder.
   */
  @Override
  public AlertDialog.Builder setMessage(int messageId) {
    super.setMessage(messageId);
    return this;
  }

  @Override
  public AlertDialog.Builder setMessage(CharSequence message) {
    applyMessage(message);
    return this;
  }

  @Override
  public AlertDialog.Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
    // Resolving the string here lets applyPositiveButton see the text and set hasPositiveButton;
    // the negative setters work the same way.
    applyPositiveButton(getContext().getString(textId), listener);
    return this;
  }

  @Override
  public AlertDialog.Builder setPositiveButton(CharSequence text,
      DialogInterface.OnClickListener listener) {
    applyPositiveButton(text, listener);
    return this;
  }

  @Override
  public AlertDialog.Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
    applyNegativeButton(getContext().getString(textId), listener);
    return this;
  }

  @Override
  public AlertDialog.Builder setNegativeButton(CharSequence text,
      DialogInterface.OnClickListener listener) {
    applyNegativeButton(text, listener);
    return this;
  }

  @Override
  @NonNull
  public AlertDialog create() {
    // Must run before super.create(), which builds the dialog from the stored view.
    if (customLayoutId > 0) {
      setView(customLayoutId);
    }
    dialog = super.create();
    dialog.setCanceledOnTouchOutside(cancelableOnTouchOutside);
    // Because the same flag is used, a dialog that cannot be cancelled by an outside tap also
    // ignores the back key.
    dialog.setCancelable(cancelableOnTouchOutside);
    final Window window = dialog.getWindow();
    if (window != null) {
      applyWindowGravity(window);
      // The window is made full width below, so outside taps are detected by this decor-view
      // listener rather than by window bounds.
      window.getDecorView()
          .setOnTouchListener(new OutsideTouchListener(dialog));
      WindowManager.LayoutParams lp = window.getAttributes();
      lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
      window.setAttributes(lp);
    }
    return dialog;
  }

  @Override
  public AlertDialog show() {
    // super.show() runs create(), so dialog is set and its views exist for the lookups below.
    AlertDialog dlg = super.show();
    if (dialog != null) {
      Window window = dialog.getWindow();
      if (window != null) {
        window.getDecorView()
            .addOnAttachStateChangeListener(new DialogAttachListener(CloudAlertDialogBuilder.this));
      }
      CloudAlertDialogMaxLinearLayout parentPanel = dialog
          .findViewById(R.id.parentPanel);
      if (parentPanel != null) {
        // Only positive values replace the layout's own dimension-based limits, and they apply on
        // its next measure pass.
        if (contentMaxWidth > 0) {
          parentPanel.setMaxWidth(contentMaxWidth);
        }
        if (contentMaxHeight > 0) {
          parentPanel.setMaxHeight(contentMaxHeight);
        }
      }
      View scrollView = dialog.findViewById(R.id.scrollView);
      if (scrollView != null) {
        ViewCompat.setScrollIndicators(scrollView, 0, ViewCompat.SCROLL_INDICATOR_TOP | ViewCompat.SCROLL_INDICATOR_BOTTOM);
      }

      View bt2Divider = dialog.findViewById(R.id.alert_dialog_button_divider_2);
      if (bt2Divider != null) {
        // This divider is shown only when both buttons are present.
        boolean thirdDividerVisible = hasPositiveButton && hasNegativeButton;
        bt2Divider.setVisibility(thirdDividerVisible ? View.VISIBLE : View.GONE);
      }
      Button button1 = dialog.findViewById(android.R.id.button1);
      if (button1 != null) {
        ColorStateList rippleColor =
            AppCompatResources.getColorStateList(getContext(), R.color.cloudkit_text_ripple_bg_color);
        Drawable content = new ColorDrawable(Color.TRANSPARENT);
        Drawable mask = new ShapeDrawable();
        button1.setBackground(new RippleDrawable(rippleColor, content, mask));
        button1.setVisibility(hasPositiveButton ? View.VISIBLE : View.GONE);
        // The parent takes the button's visibility, so a hidden button also hides its container.
        ViewParent parent = button1.getParent();
        if (parent instanceof View) {
          ((View)parent).setVisibility(button1.getVisibility());
        }
      }
      Button button2 = dialog.findViewById(android.R.id.button2);
      if (button2 != null) {
        ColorStateList rippleColor =
            AppCompatResources.getColorStateList(getContext(), R.color.cloudkit_text_ripple_bg_color);
        Drawable content = new ColorDrawable(Color.TRANSPARENT);
        Drawable mask = new ShapeDrawable();
        button2.setBackground(new RippleDrawable(rippleColor, content, mask));
        button2.setVisibility(hasNegativeButton ? View.VISIBLE : View.GONE);
        ViewParent parent = button2.getParent();
        if (parent instanceof View) {
          ((View)parent).setVisibility(button2.getVisibility());
        }
      }
    }
    return dlg;
  }

  public void applyTitle(String title) {
    super.setTitle(title);
  }

  public void applyMessage(CharSequence message) {
    super.setMessage(message);
  }

  public void applyPositiveButton(CharSequence text,
      DialogInterface.OnClickListener listener) {
    super.setPositiveButton(text, listener);
    hasPositiveButton = !TextUtils.isEmpty(text);
  }

  public void applyNegativeButton(CharSequence text,
      DialogInterface.OnClickListener listener) {
    super.setNegativeButton(text, listener);
    hasNegativeButton = !TextUtils.isEmpty(text);
  }

  public void applyWindowGravity(Window window) {
    // Called from create() and again on each configuration change, so resizing can move the dialog
    // between bottom and centre with the matching animation.
    if (centerStyle || !WindowSizeUtil.isCompactWidth(getContext())) {
      window.setGravity(Gravity.CENTER);
      window.setWindowAnimations(R.style.CloudAlertDialogCenterAnimation);
    } else {
      window.setGravity(Gravity.BOTTOM);
      window.setWindowAnimations(R.style.CloudAlertDialogBottomAnimation);
    }
  }

  public static final class OutsideTouchListener implements View.OnTouchListener {

    public final Dialog dialog;

    public OutsideTouchListener(AlertDialog dialog) {
      this.dialog = dialog;
      ViewConfiguration.get(dialog.getContext())
          .getScaledWindowTouchSlop();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
      // Uses parentPanel's getLeft()/getTop() bounds minus padding, compared with the event's
      // coordinates in the decor view; a touch inside returns false so the content handles it.
      View parentPanel = v.findViewById(R.id.parentPanel);
      if (parentPanel != null) {
        RectF rect = new RectF(
            parentPanel.getLeft() + parentPanel.getPaddingLeft(),
            parentPanel.getTop() + parentPanel.getPaddingTop(),
            parentPanel.getRight() - parentPanel.getPaddingRight(),
            parentPanel.getBottom() - parentPanel.getPaddingBottom()
        );
        if (rect.contains(event.getX(), event.getY())) {
          return false;
        }
      } else {
        // With no parentPanel, every touch goes to the dialog's own handling.
        return dialog.onTouchEvent(event);
      }
      MotionEvent eventNew = MotionEvent.obtain(event);
      // Changing ACTION_UP to ACTION_OUTSIDE makes Dialog.onTouchEvent treat the tap as outside,
      // even though it lies within the full-width window. The dialog cancels only if it is
      // cancelable and cancel-on-touch-outside is set, as create() configures.
      if (event.getAction() == MotionEvent.ACTION_UP) {
        eventNew.setAction(MotionEvent.ACTION_OUTSIDE);
      }
      v.performClick();
      final boolean result = dialog.onTouchEvent(eventNew);
      // The copy came from MotionEvent.obtain, so it is recycled after use; the original event
      // stays with the caller.
      eventNew.recycle();
      return result;
    }
  }
}
