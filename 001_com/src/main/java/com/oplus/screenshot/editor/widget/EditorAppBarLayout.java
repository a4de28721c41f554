/*
 * Frame layout for the editor's top bar that pads its top edge by the status bar height read from
 * window insets. Every constructor, and each configuration change, installs a fresh padding
 * listener whose cached inset starts unset. As a result, the next insets pass reads the status bar
 * height again instead of keeping an earlier value.
 */
package com.oplus.screenshot.editor.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

public class EditorAppBarLayout extends FrameLayout {

    public EditorAppBarLayout(@NonNull Context context) {
        super(context);
        StatusBarPaddingListener listener = new StatusBarPaddingListener();
        listener.topInset = -1;
        ViewCompat.setOnApplyWindowInsetsListener(this, listener);
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        // Replacing the listener drops the height cached before the change, so after a rotation,
        // for example, the status bar height is read anew on the next insets pass.
        super.onConfigurationChanged(newConfig);
        StatusBarPaddingListener listener = new StatusBarPaddingListener();
        listener.topInset = -1;
        ViewCompat.setOnApplyWindowInsetsListener(this, listener);
    }

    public EditorAppBarLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        StatusBarPaddingListener listener = new StatusBarPaddingListener();
        listener.topInset = -1;
        ViewCompat.setOnApplyWindowInsetsListener(this, listener);
    }

    public EditorAppBarLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        StatusBarPaddingListener listener = new StatusBarPaddingListener();
        listener.topInset = -1;
        ViewCompat.setOnApplyWindowInsetsListener(this, listener);
    }
}
