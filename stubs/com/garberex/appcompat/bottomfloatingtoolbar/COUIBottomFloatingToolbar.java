// Stand-in for the UI component library's COUIBottomFloatingToolbar: a capsule menu floating over the bottom of
// a screen, its items made from a menu resource; it reports item clicks and counts its running animations.
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.content.Context;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;

import com.oplus.graphics.OplusPathAdapter;

import java.util.ArrayList;
import java.util.List;

public class COUIBottomFloatingToolbar extends FrameLayout {

    public interface ItemClickCallback {
        void onItemViewClick(COUIBottomFloatingToolbarItemView itemView);
    }

    /** Draws rounded corners on a path, smooth (style 1) where the system offers smooth corners. */
    public static class SmoothRoundCornerHelper {

        private final OplusPathAdapter mPathAdapter;

        public SmoothRoundCornerHelper(Path path) {
            mPathAdapter = new OplusPathAdapter(path);
        }

        public int getSmoothStyleType() {
            return 1;
        }

        public OplusPathAdapter getPathAdapter() {
            return mPathAdapter;
        }
    }

    /** How many animations of the tool bar wait to start and how many run. */
    public static class AnimationCounter {

        private int mPending;
        private int mRunning;

        public void setPendingAnimIncrement() {
            mPending++;
        }

        public void setPendingAnimDecrement() {
            mPending = Math.max(0, mPending - 1);
        }

        public void setAnimIncrement(boolean isTransition, String from) {
            mRunning++;
        }

        public void setAnimDecrement(boolean isTransition, String from) {
            mRunning = Math.max(0, mRunning - 1);
        }
    }

    private final COUIBottomFloatingToolbarMenuView mMenuView;
    private final AnimationCounter mAnimationCounter = new AnimationCounter();

    public COUIBottomFloatingToolbar(Context context) {
        this(context, null);
    }

    public COUIBottomFloatingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mMenuView = new COUIBottomFloatingToolbarMenuView(context, true);
        addView(mMenuView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
    }

    public AnimationCounter getAnimationCounter() {
        return mAnimationCounter;
    }

    /** The callback that hears a click on one of the tool bar's items. */
    public void registerItemClick(ItemClickCallback callback) {
        mMenuView.registerItemClick(callback);
    }

    /** Makes the tool bar's items from a menu resource. */
    public void inflateMenu(int menuRes) {
        MenuBuilder menu = new MenuBuilder(getContext());
        new SupportMenuInflater(getContext()).inflate(menuRes, menu);
        List<COUIBottomFloatingToolbarItem> items = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.isVisible()) {
                items.add(new COUIBottomFloatingToolbarItem(item.getItemId(), item.getGroupId(), item.getIcon(),
                        item.getTitle()));
            }
        }
        mMenuView.setItemList(items);
    }

    private int menuGravity(View menuView) {
        LayoutParams params = (LayoutParams) menuView.getLayoutParams();
        return Gravity.getAbsoluteGravity(params.gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
    }

    public boolean shouldMenuViewAlignLeft(View menuView) {
        return menuGravity(menuView) == Gravity.LEFT;
    }

    public boolean shouldMenuViewAlignRight(View menuView) {
        return menuGravity(menuView) == Gravity.RIGHT;
    }

    public boolean shouldMenuViewAlignCenter(View menuView) {
        int gravity = menuGravity(menuView);
        return gravity != Gravity.LEFT && gravity != Gravity.RIGHT;
    }
}
