// Stand-in for the UI component library's COUIAlertDialogBuilder: an AppCompat alert dialog builder whose
// dialog window can be given a gravity and window animations; a dialog style that names a layout
// (android:layout, as the single-edit styles do) gets that layout as the dialog's content.
package com.garberex.appcompat.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.ContextThemeWrapper;

public class COUIAlertDialogBuilder extends AlertDialog.Builder {

    private int mWindowGravity = -1;
    private int mWindowAnimStyle;
    private int mWindowType = -1;
    private boolean mBlurBackground;
    private View mAnchorView;
    private AlertDialog mDialog;
    private DialogInterface.OnClickListener mKeepOpenPositiveListener;
    private DialogInterface.OnClickListener mKeepOpenNegativeListener;

    public COUIAlertDialogBuilder(Context context) {
        super(context);
    }

    /** With the dialog style given. */
    public COUIAlertDialogBuilder(Context context, int style) {
        super(context, styleOrDefault(context, style));
        int content = contentLayout(context, style);
        if (content != 0) {
            setView(content);
        }
    }

    /** With the theme and dialog style given. */
    public COUIAlertDialogBuilder(Context context, int theme, int style) {
        this(isStyle(context, theme) ? new ContextThemeWrapper(context, theme) : context, style);
    }

    private static boolean isStyle(Context context, int resId) {
        try {
            return resId != 0 && "style".equals(context.getResources().getResourceTypeName(resId));
        } catch (Resources.NotFoundException e) {
            return false;
        }
    }

    private static int contentLayout(Context context, int style) {
        if (!isStyle(context, style)) {
            return 0;
        }
        TypedArray a = context.obtainStyledAttributes(style, new int[]{android.R.attr.layout});
        try {
            return a.getResourceId(0, 0);
        } finally {
            a.recycle();
        }
    }

    private static int styleOrDefault(Context context, int style) {
        return isStyle(context, style) ? style : 0;
    }

    public COUIAlertDialogBuilder setWindowGravity(int gravity) {
        mWindowGravity = gravity;
        return this;
    }

    public COUIAlertDialogBuilder setWindowAnimStyle(int animStyle) {
        mWindowAnimStyle = animStyle;
        return this;
    }

    /** The window type of the dialog, such as an application overlay. */
    public COUIAlertDialogBuilder setWindowType(int windowType) {
        mWindowType = windowType;
        return this;
    }

    /** Whether what lies behind the dialog is blurred. */
    public COUIAlertDialogBuilder setBlurBackgroundDrawable(boolean blur) {
        mBlurBackground = blur;
        return this;
    }

    /** The view the dialog was opened from. */
    public View getAnchorView() {
        return mAnchorView;
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    @Override
    public AlertDialog create() {
        mDialog = super.create();
        Window window = mDialog.getWindow();
        if (window != null) {
            if (mWindowGravity != -1) {
                window.setGravity(mWindowGravity);
            }
            if (mWindowAnimStyle != 0) {
                window.setWindowAnimations(mWindowAnimStyle);
            }
            if (mWindowType != -1) {
                window.setType(mWindowType);
            }
            if (mBlurBackground) {
                window.addFlags(android.view.WindowManager.LayoutParams.FLAG_BLUR_BEHIND);
            }
        }
        if (mKeepOpenPositiveListener != null || mKeepOpenNegativeListener != null) {
            AlertDialog dialog = mDialog;
            DialogInterface.OnClickListener positive = mKeepOpenPositiveListener;
            DialogInterface.OnClickListener negative = mKeepOpenNegativeListener;
            dialog.setOnShowListener(shown -> {
                if (positive != null) {
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(
                            v -> positive.onClick(dialog, DialogInterface.BUTTON_POSITIVE));
                }
                if (negative != null) {
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(
                            v -> negative.onClick(dialog, DialogInterface.BUTTON_NEGATIVE));
                }
            });
        }
        return mDialog;
    }

    @Override
    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        updateViewAfterShown();
        return dialog;
    }

    /** Lets the message wrap over several lines once the dialog's views exist. */
    public void updateViewAfterShown() {
        if (mDialog == null) {
            return;
        }
        View message = mDialog.findViewById(android.R.id.message);
        if (message != null) {
            message.requestLayout();
        }
    }

    @Override
    public COUIAlertDialogBuilder setTitle(int titleId) {
        super.setTitle(titleId);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setMessage(int messageId) {
        super.setMessage(messageId);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(textId, listener);
        return this;
    }

    /**
     * With dismissOnClick false the button only calls the listener, which closes the dialog itself where it
     * wants to; true is the plain button, which closes the dialog after the listener.
     */
    public COUIAlertDialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener, boolean dismissOnClick) {
        super.setPositiveButton(textId, dismissOnClick ? listener : null);
        mKeepOpenPositiveListener = dismissOnClick ? null : listener;
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setPositiveButton(text, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(textId, listener);
        return this;
    }

    /** The negative button's form of {@link #setPositiveButton(int, DialogInterface.OnClickListener, boolean)}. */
    public COUIAlertDialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener, boolean dismissOnClick) {
        super.setNegativeButton(textId, dismissOnClick ? listener : null);
        mKeepOpenNegativeListener = dismissOnClick ? null : listener;
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNegativeButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNegativeButton(text, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNeutralButton(int textId, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(textId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setNeutralButton(CharSequence text, DialogInterface.OnClickListener listener) {
        super.setNeutralButton(text, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setOnCancelListener(DialogInterface.OnCancelListener listener) {
        super.setOnCancelListener(listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setOnDismissListener(DialogInterface.OnDismissListener listener) {
        super.setOnDismissListener(listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setOnKeyListener(DialogInterface.OnKeyListener listener) {
        super.setOnKeyListener(listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setItems(int itemsId, DialogInterface.OnClickListener listener) {
        super.setItems(itemsId, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setItems(CharSequence[] items, DialogInterface.OnClickListener listener) {
        super.setItems(items, listener);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setView(View view) {
        super.setView(view);
        return this;
    }

    @Override
    public COUIAlertDialogBuilder setView(int layoutResId) {
        super.setView(layoutResId);
        return this;
    }

    /** The picture shown at the top of the dialog; here the dialog's icon. */
    public COUIAlertDialogBuilder setCustomDrawable(Drawable drawable) {
        super.setIcon(drawable);
        return this;
    }

    /** The title shown under the picture set with setCustomDrawable. */
    public COUIAlertDialogBuilder setCustomTitle(CharSequence title) {
        super.setTitle(title);
        return this;
    }

    /** The message shown under the title set with setCustomTitle. */
    public COUIAlertDialogBuilder setCustomMessage(CharSequence message) {
        super.setMessage(message);
        return this;
    }
}
