/*
 * Callback receiving a dynamic image scroll view with current and previous l and t values.
 */
package com.ixlalor.note.logic;

import com.ixlalor.note.ui.view.DynamicImageScrollView;

public interface ScrollEditListener {
    void onScrollEditChanged(DynamicImageScrollView dynamicImageScrollView, int l, int t, int oldl, int oldt);
}
