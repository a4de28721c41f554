// Stand-in for the UI component library's IBottomFloatingToolbarMenuViewAnimator: the menu of a floating tool
// bar as its animation controller drives it.
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.content.res.Configuration;
import android.graphics.Canvas;

public interface IBottomFloatingToolbarMenuViewAnimator {

    void bindController();

    void unbindController();

    void onConfigurationChanged(Configuration configuration);

    void onDraw(Canvas canvas);

    void onLayout(boolean changed, int left, int top, int right, int bottom);

    void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

    void updateAttachState(boolean attach, boolean forceUpdate);

    void updateRealBounds(int left, int top, int right, int bottom, boolean forceUpdate);
}
