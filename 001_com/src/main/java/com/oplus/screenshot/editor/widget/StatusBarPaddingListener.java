/*
 * Sets the view's top padding to the status bar inset, keeps left, right and bottom padding at
 * zero, and passes the insets on unchanged.
 */
package com.oplus.screenshot.editor.widget;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/**
 * {@link EditorAppBarLayout}状态栏Padding监听器。
 */
public final class StatusBarPaddingListener implements OnApplyWindowInsetsListener {
    public int topInset = -1;

    @NonNull
    @Override
    public WindowInsetsCompat onApplyWindowInsets(@NonNull View v, @NonNull WindowInsetsCompat insets) {
        // A negative value means unset; the first inset seen is kept, so later inset changes are
        // ignored until a new listener is installed.
        if (topInset < 0) {
            topInset = insets.getInsets(WindowInsetsCompat.Type.statusBars()).top;
        }
        v.setPadding(0, topInset, 0, 0);
        return insets;
    }
}
