// Stand-in for the UI component library's COUIActionMenuView: the action menu of COUIToolbar. Its action items
// are COUIActionMenuItemViews; its overflow items open in a COUIPopupListWindow; items can carry red dots and
// a title colour of their own.
package com.garberex.appcompat.toolbar;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.ActionMenuItemView;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.widget.ActionMenuView;

import com.garberex.appcompat.poplist.COUIPopupListWindow;
import com.garberex.appcompat.poplist.PopupListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Map;

public class COUIActionMenuView extends ActionMenuView {

    public interface OverflowMenuListener {
        /** Called with the overflow popup, its items set, just before it shows. */
        void onOverflowMenuPreShow(COUIPopupListWindow popup);
    }

    private ArrayList<PopupListItem> mOverflowItems = new ArrayList<>();
    private final Map<PopupListItem, MenuItem> mMenuItems = new IdentityHashMap<>();
    private final Map<Integer, Integer> mRedDots = new HashMap<>();
    private final Map<Integer, Integer> mSpecialColors = new HashMap<>();
    private final Paint mRedDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private COUIPopupListWindow mPopup;
    private OverflowMenuListener mOverflowMenuListener;
    private PopupWindow.OnDismissListener mDismissListener;
    private View mOverflowButton;

    public COUIActionMenuView(Context context) {
        this(context, null);
    }

    public COUIActionMenuView(Context context, AttributeSet attrs) {
        super(withItemViews(context), attrs);
        mRedDotPaint.setColor(Color.rgb(0xE5, 0x3C, 0x3C));
    }

    /** A context whose inflater makes the presenter's action item views COUIActionMenuItemViews. */
    private static Context withItemViews(Context base) {
        return new ContextWrapper(base) {
            private LayoutInflater mInflater;

            @Override
            public Object getSystemService(String name) {
                if (!LAYOUT_INFLATER_SERVICE.equals(name)) {
                    return super.getSystemService(name);
                }
                if (mInflater == null) {
                    mInflater = LayoutInflater.from(getBaseContext()).cloneInContext(this);
                    mInflater.setFactory2(new LayoutInflater.Factory2() {
                        @Override
                        public View onCreateView(View parent, String tag, Context context, AttributeSet attrs) {
                            return ActionMenuItemView.class.getName().equals(tag)
                                    ? new COUIActionMenuItemView(context, attrs) : null;
                        }

                        @Override
                        public View onCreateView(String tag, Context context, AttributeSet attrs) {
                            return onCreateView(null, tag, context, attrs);
                        }
                    });
                }
                return mInflater;
            }
        };
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child.getLayoutParams() instanceof LayoutParams && ((LayoutParams) child.getLayoutParams()).isOverflowButton) {
            mOverflowButton = child;
            child.setOnClickListener(v -> showOverflowMenu());
        } else if (child instanceof ActionMenuItemView) {
            applySpecialColor((ActionMenuItemView) child);
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child == mOverflowButton) {
            mOverflowButton = null;
        }
    }

    public void setOverflowMenuListener(OverflowMenuListener listener) {
        mOverflowMenuListener = listener;
    }

    public void setPopupWindowOnDismissListener(PopupWindow.OnDismissListener listener) {
        mDismissListener = listener;
        if (mPopup != null) {
            mPopup.setOnDismissListener(listener);
        }
    }

    /** Marks the item: -1 no dot, 0 a plain dot, more a dot with that number. */
    public void setRedDot(int itemId, int value) {
        mRedDots.put(itemId, value);
        invalidate();
    }

    /** Gives the item's title its own colour. */
    public void setItemSpecialColor(int itemId, int color) {
        mSpecialColors.put(itemId, color);
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ActionMenuItemView) {
                applySpecialColor((ActionMenuItemView) getChildAt(i));
            }
        }
    }

    private void applySpecialColor(ActionMenuItemView view) {
        MenuItemImpl item = view.getItemData();
        Integer color = item != null ? mSpecialColors.get(item.getItemId()) : null;
        if (color != null) {
            view.setTextColor(color);
        }
    }

    private int redDot(int itemId) {
        Integer value = mRedDots.get(itemId);
        return value != null ? value : -1;
    }

    private PopupListItem toPopupItem(MenuItem menuItem) {
        PopupListItem.Builder builder = new PopupListItem.Builder()
                .setId(menuItem.getItemId())
                .setGroupId(menuItem.getGroupId())
                .setTitle(menuItem.getTitle() != null ? menuItem.getTitle().toString() : "")
                .setIcon(menuItem.getIcon())
                .setIsEnable(menuItem.isEnabled())
                .setRedDotAmount(redDot(menuItem.getItemId()));
        if (menuItem.isCheckable()) {
            builder.setIsChecked(menuItem.isChecked());
        }
        Integer color = mSpecialColors.get(menuItem.getItemId());
        if (color != null) {
            builder.setTitleColorList(ColorStateList.valueOf(color));
        }
        if (menuItem.hasSubMenu()) {
            ArrayList<PopupListItem> subItems = new ArrayList<>();
            SubMenu subMenu = menuItem.getSubMenu();
            for (int i = 0; i < subMenu.size(); i++) {
                if (subMenu.getItem(i).isVisible()) {
                    subItems.add(toPopupItem(subMenu.getItem(i)));
                }
            }
            builder.setSubMenuItemList(subItems);
        }
        PopupListItem item = builder.build();
        mMenuItems.put(item, menuItem);
        return item;
    }

    @Override
    public boolean showOverflowMenu() {
        MenuBuilder menu = peekMenu();
        if (menu == null || mOverflowButton == null) {
            return false;
        }
        menu.flagActionItems();
        mMenuItems.clear();
        mOverflowItems = new ArrayList<>();
        for (MenuItemImpl item : menu.getNonActionItems()) {
            if (item.isVisible()) {
                mOverflowItems.add(toPopupItem(item));
            }
        }
        if (mOverflowItems.isEmpty()) {
            return false;
        }
        if (mPopup == null) {
            mPopup = new COUIPopupListWindow(getContext());
            mPopup.setOnDismissListener(mDismissListener);
            AdapterView.OnItemClickListener click = (parent, view, position, id) -> {
                MenuItem menuItem = mMenuItems.get((PopupListItem) parent.getItemAtPosition(position));
                MenuBuilder current = peekMenu();
                if (menuItem != null && current != null) {
                    current.performItemAction(menuItem, 0);
                }
                mPopup.dismiss();
            };
            mPopup.setOnItemClickListener(click);
            mPopup.setSubMenuClickListener(click);
        }
        mPopup.setItemList(mOverflowItems);
        if (mOverflowMenuListener != null) {
            mOverflowMenuListener.onOverflowMenuPreShow(mPopup);
        }
        mPopup.show(mOverflowButton);
        return true;
    }

    @Override
    public boolean hideOverflowMenu() {
        boolean shown = mPopup != null && mPopup.isShowing();
        if (shown) {
            mPopup.dismiss();
        }
        return super.hideOverflowMenu() || shown;
    }

    @Override
    public boolean isOverflowMenuShowing() {
        return (mPopup != null && mPopup.isShowing()) || super.isOverflowMenuShowing();
    }

    /**
     * Every marked item gets the same plain circle in this stub, so a value above 0 draws no
     * number; the library's red dot shows that number inside it.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        float radius = 3 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            boolean dot;
            if (child == mOverflowButton) {
                dot = false;
                MenuBuilder menu = peekMenu();
                if (menu != null) {
                    for (MenuItemImpl item : menu.getNonActionItems()) {
                        dot |= item.isVisible() && redDot(item.getItemId()) >= 0;
                    }
                }
            } else {
                dot = child instanceof ActionMenuItemView && ((ActionMenuItemView) child).getItemData() != null
                        && redDot(((ActionMenuItemView) child).getItemData().getItemId()) >= 0;
            }
            if (dot && child.getVisibility() == VISIBLE) {
                canvas.drawCircle(child.getRight() - 2 * radius, child.getTop() + 3 * radius, radius, mRedDotPaint);
            }
        }
    }
}
