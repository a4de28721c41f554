// Stand-in for the UI component library's IBottomFloatingToolbarItemViewAnimator: the item animations of a
// floating tool bar's menu, items coming, going and moving.
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public interface IBottomFloatingToolbarItemViewAnimator {

    void animationRollBack();

    List<View> getAnimatingViews();

    void handleOverflowItem(COUIBottomFloatingToolbarItemView item, boolean expand);

    boolean isRunningAnimation();

    void onMenuViewWidthChanged(int oldWidth, int newWidth);

    void setAttachAnimation(Runnable animation);

    void setItemList(ArrayList<View> itemList);

    void setLayoutAnimation(Runnable animation);

    void skipAnimation();

    void updateAllAnimatingViews();
}
