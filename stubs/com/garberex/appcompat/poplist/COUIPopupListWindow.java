// Stand-in for the UI component library's COUIPopupListWindow: a popup menu listing PopupListItems on a rounded
// card, shown next to an anchor view; an item with a sub menu opens its list in place.
package com.garberex.appcompat.poplist;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import java.util.ArrayList;
import java.util.List;

public class COUIPopupListWindow extends COUIPopupWindow {

    private static final int NOT_SET = Integer.MIN_VALUE;

    private final Context mContext;
    private final ListView mListView;
    private final ItemAdapter mAdapter = new ItemAdapter();
    private final Rect mOffset = new Rect();
    private final int[] mGlobalOffset = new int[2];
    private List<PopupListItem> mItemList = new ArrayList<>();
    private List<PopupListItem> mShownList = mItemList;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private AdapterView.OnItemClickListener mSubMenuClickListener;
    private View mAnchorView;
    private boolean mInSubMenu;

    public COUIPopupListWindow(Context context) {
        this(context, null);
    }

    public COUIPopupListWindow(Context context, android.util.AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mListView = new ListView(context);
        mListView.setDivider(null);
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(this::onItemClick);
        GradientDrawable card = new GradientDrawable();
        card.setCornerRadius(dp(16));
        card.setColor(attrColor(com.google.android.material.R.attr.colorSurface, Color.WHITE));
        mListView.setBackground(card);
        mListView.setClipToOutline(true);
        mListView.setPadding(0, (int) dp(4), 0, (int) dp(4));
        setContentView(mListView);
        setElevation(dp(8));
        setFocusable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, mContext.getResources().getDisplayMetrics());
    }

    private int attrColor(int attr, int fallback) {
        TypedArray array = mContext.obtainStyledAttributes(new int[]{attr});
        try {
            return array.getColor(0, fallback);
        } finally {
            array.recycle();
        }
    }

    public void setItemList(List<PopupListItem> itemList) {
        mItemList = itemList != null ? itemList : new ArrayList<>();
        mShownList = mItemList;
        mInSubMenu = false;
        mAdapter.notifyDataSetChanged();
    }

    /** The list that shows the main menu's items. */
    public ListView getMainMenuListView() {
        return mListView;
    }

    public List<PopupListItem> getItemList() {
        return mItemList;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /** Clicks in an opened sub menu; the position counts in the sub menu's list. */
    public void setSubMenuClickListener(AdapterView.OnItemClickListener listener) {
        mSubMenuClickListener = listener;
    }

    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        PopupListItem item = mShownList.get(position);
        if (!item.isEnable()) {
            return;
        }
        if (mInSubMenu) {
            if (mSubMenuClickListener != null) {
                mSubMenuClickListener.onItemClick(parent, view, position, id);
            }
        } else if (item.hasSubMenu()) {
            mShownList = item.getSubMenuItemList();
            mInSubMenu = true;
            mAdapter.notifyDataSetChanged();
            refreshSize();
        } else if (mOnItemClickListener != null) {
            mOnItemClickListener.onItemClick(parent, view, position, id);
        }
    }

    public void setUseBackgroundBlur(boolean useBlur) {
        // Plain windows have no background blur behind a popup; the card stays opaque.
    }

    public void setWindowLayoutType(int type) {
        super.setWindowLayoutType(type);
    }

    /** Moves the anchor's edges by these amounts before the popup is placed next to it. */
    public void setOffset(int left, int top, int right, int bottom) {
        mOffset.set(left, top, right, bottom);
    }

    /** Moves the placed popup by x and y. */
    public void setGlobalOffset(int x, int y) {
        mGlobalOffset[0] = x;
        mGlobalOffset[1] = y;
    }

    public void setAnchorView(View anchorView) {
        mAnchorView = anchorView;
    }

    public View getAnchorView() {
        return mAnchorView;
    }

    /** Measures the list for its items, between 160 and 280 dp wide. */
    public void measurePopupWindow(boolean isAbove) {
        int maxHeight = mContext.getResources().getDisplayMetrics().heightPixels / 2;
        mListView.measure(View.MeasureSpec.makeMeasureSpec((int) dp(280), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(maxHeight, View.MeasureSpec.AT_MOST));
        int width = (int) dp(160);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            View row = mAdapter.getView(i, null, mListView);
            row.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            width = Math.max(width, row.getMeasuredWidth());
        }
        setWidth(Math.min(width, (int) dp(280)));
        setHeight(Math.min(mListView.getMeasuredHeight(), maxHeight));
    }

    private void refreshSize() {
        if (isShowing()) {
            measurePopupWindow(false);
            update(getWidth(), getHeight());
        }
    }

    public void show() {
        if (mAnchorView != null) {
            show(mAnchorView);
        }
    }

    /** Below the anchor, or above it where there is no room below. */
    public void show(View anchor) {
        show(anchor, false);
    }

    public void show(View anchor, boolean preferAbove) {
        mAnchorView = anchor;
        mShownList = mItemList;
        mInSubMenu = false;
        mAdapter.notifyDataSetChanged();
        measurePopupWindow(preferAbove);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        Rect rect = new Rect(location[0] - mOffset.left, location[1] - mOffset.top,
                location[0] + anchor.getWidth() + mOffset.right, location[1] + anchor.getHeight() + mOffset.bottom);
        View root = anchor.getRootView();
        int x = anchor.getLayoutDirection() == View.LAYOUT_DIRECTION_RTL ? rect.left : rect.right - getWidth();
        x = Math.max(0, Math.min(x, root.getWidth() - getWidth()));
        boolean above = preferAbove ? rect.top - getHeight() >= 0 : rect.bottom + getHeight() > root.getHeight();
        int y = above ? rect.top - getHeight() : rect.bottom;
        showAtLocation(anchor, Gravity.TOP | Gravity.START, x + mGlobalOffset[0], Math.max(0, y) + mGlobalOffset[1]);
    }

    /** With its top centred at (x, y) of the anchor. */
    public void show(View anchor, int x, int y) {
        show(anchor, false, x, y);
    }

    /** With its top (or its bottom, above) centred at (x, y) of the anchor. */
    public void show(View anchor, boolean isAbove, int x, int y) {
        if (x == NOT_SET || y == NOT_SET) {
            show(anchor, isAbove);
            return;
        }
        mAnchorView = anchor;
        mShownList = mItemList;
        mInSubMenu = false;
        mAdapter.notifyDataSetChanged();
        measurePopupWindow(isAbove);
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        View root = anchor.getRootView();
        int left = Math.max(0, Math.min(location[0] + x - getWidth() / 2, root.getWidth() - getWidth()));
        int top = location[1] + y - (isAbove ? getHeight() : 0);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, left + mGlobalOffset[0], top + mGlobalOffset[1]);
    }

    /** Closes at once, without any animation. */
    public void superDismiss() {
        super.dismiss();
    }

    private final class ItemAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mShownList.size();
        }

        @Override
        public PopupListItem getItem(int position) {
            return mShownList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return mShownList.get(position).getId();
        }

        @Override
        public boolean isEnabled(int position) {
            return mShownList.get(position).isEnable();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PopupListItem item = getItem(position);
            LinearLayout row = new LinearLayout(mContext);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setMinimumHeight((int) dp(48));
            row.setPadding((int) dp(16), 0, (int) dp(16), 0);
            int labelColor = attrColor(android.R.attr.textColorPrimary, Color.BLACK);
            ColorStateList titleColors = item.getTitleColorList() != null
                    ? item.getTitleColorList() : ColorStateList.valueOf(labelColor);
            Drawable icon = item.getIcon();
            if (icon == null && item.getIconId() != 0) {
                icon = AppCompatResources.getDrawable(mContext, item.getIconId());
            }
            if (icon != null) {
                ImageView iconView = new ImageView(mContext);
                icon = icon.mutate();
                if (item.getForceTint() == PopupListItem.TINT_DEFAULT) {
                    icon.setTint(labelColor);
                } else if (item.getForceTint() == PopupListItem.TINT_TITLE) {
                    icon.setTintList(titleColors);
                }
                iconView.setImageDrawable(icon);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) dp(24), (int) dp(24));
                lp.setMarginEnd((int) dp(12));
                row.addView(iconView, lp);
            }
            TextView title = new TextView(mContext);
            title.setText(item.getTitle());
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setTextColor(titleColors);
            title.setSingleLine(true);
            title.setEllipsize(TextUtils.TruncateAt.END);
            row.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (item.getRedDotAmount() >= 0) {
                TextView dot = new TextView(mContext);
                dot.setTextColor(Color.WHITE);
                dot.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
                dot.setGravity(Gravity.CENTER);
                dot.setText(item.getRedDotAmount() > 0 ? String.valueOf(item.getRedDotAmount()) : "");
                GradientDrawable red = new GradientDrawable();
                red.setCornerRadius(dp(8));
                red.setColor(Color.rgb(0xE5, 0x3C, 0x3C));
                dot.setBackground(red);
                int size = (int) dp(item.getRedDotAmount() > 0 ? 16 : 6);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        item.getRedDotAmount() > 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : size, size);
                lp.setMarginStart((int) dp(8));
                dot.setMinWidth(size);
                row.addView(dot, lp);
            }
            Drawable state = item.getStateIcon();
            if (state != null) {
                ImageView stateView = new ImageView(mContext);
                stateView.setImageDrawable(state);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) dp(24), (int) dp(24));
                lp.setMarginStart((int) dp(8));
                row.addView(stateView, lp);
            } else if (item.hasSubMenu()) {
                TextView arrow = new TextView(mContext);
                arrow.setText("\u203A");
                arrow.setTextColor(titleColors);
                arrow.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                lp.setMarginStart((int) dp(8));
                row.addView(arrow, lp);
            }
            row.setEnabled(item.isEnable());
            title.setEnabled(item.isEnable());
            row.setAlpha(item.isEnable() ? 1f : 0.3f);
            return row;
        }
    }
}
