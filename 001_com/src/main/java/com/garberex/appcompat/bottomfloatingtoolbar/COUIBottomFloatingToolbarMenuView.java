/*
 * Lays out a horizontal row of floating toolbar item views inside a pill-shaped background and
 * keeps that background in step with item animations. Callers stage inserts, removals and content
 * replacements with the check methods and apply them with the handle methods. Each of these paths
 * ends by handing the view list to setItemList, which stores it and requests a layout. onMeasure
 * fits as many items as the width allows and sends the rest behind an overflow item; onLayout
 * swaps the chosen views in as children and decides whether the item animator should run. onDraw
 * rebuilds the background bounds, rounded path and outline from where the children currently are,
 * and animation work goes to menu and item animator objects created on demand.
 */
package com.garberex.appcompat.bottomfloatingtoolbar;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;

import androidx.annotation.NonNull;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.view.ViewCompat;

import com.garberex.appcompat.contextutil.COUIContextUtil;
import com.oplus.graphics.OplusPathAdapter;
import com.support.bottomnavigation.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

class COUIBottomFloatingToolbarMenuView extends ViewGroup implements IBottomFloatingToolbarMenuViewAnimator, IBottomFloatingToolbarItemViewAnimator {
    /**
     * Cap on the row; in an all-item pass at most MAX_ITEM - 1 items get through before the last
     * one, so the row never exceeds seven entries counting the overflow item.
     */
    private static final int MAX_ITEM = 7;
    private static final String TAG = "COUIBottomFloatingToolbarMenuView";
    /**
     * Children committed by the last layout that did not start an item animation; onLayout
     * compares the new row against it to detect a return to that arrangement.
     */
    final ArrayList<View> mLastChild = new ArrayList();
    /**
     * Views picked by the latest onMeasure, in row order, possibly ending with mOverflowItem;
     * onLayout makes these the children.
     */
    final ArrayList<View> mMeasuredChild = new ArrayList<>();
    /**
     * Views currently shown as the row; returned by getAnimatingViews when the animator has
     * nothing animating, and set to mMeasuredChild on layouts without item animation.
     */
    final ArrayList<View> mChildList = new ArrayList();
    /**
     * Rounded background shape, rebuilt on each draw by updateSmoothRoundPath and read by the
     * outline on newer platforms and by the material effects.
     */
    private final Path mBackgroundPath = new Path();
    /**
     * Visible items that did not fit and were replaced by the overflow item during the last
     * measure.
     */
    private final ArrayList<View> mItemRemoving = new ArrayList<>();
    /**
     * Latest list given to setItemList(ArrayList); onMeasure reads it, so a new list only takes
     * effect after a layout pass.
     */
    private final ArrayList<View> mIncomingItemList = new ArrayList<>();
    /**
     * Background extent in this view's coordinates, recomputed from the outermost children on each
     * draw.
     */
    private final RectF mBackgroundBounds = new RectF();
    /**
     * Integer copy of mBackgroundBounds for the round-rect outline used below API 33.
     */
    private final Rect mBackgroundRect = new Rect();
    /**
     * Shared by every created item view and the overflow item; clicks on other view types, or with
     * no callback registered, do nothing.
     */
    private final View.OnClickListener mClickListener = view -> {
        if (view instanceof COUIBottomFloatingToolbarItemView) {
            COUIBottomFloatingToolbar.ItemClickCallback itemClickCallback = this.mClickCallBack;
            if (itemClickCallback != null) {
                itemClickCallback.onItemViewClick((COUIBottomFloatingToolbarItemView) view);
            }
        }
    };

    protected MenuViewAnimatorImpl mMenuViewAnimatorImpl;
    protected ItemViewAnimatorImpl mItemViewAnimatorImpl;

    private Context mContext;

    private COUIBottomFloatingToolbar.ItemClickCallback mClickCallBack;

    private final MaterialEffectManager mMaterialEffectManager;

    /**
     * Chooses the material background and effects over the plain bar color.
     */
    private boolean mMenuViewMaterial;

    private final COUIBottomFloatingToolbar.SmoothRoundCornerHelper mBackgroundSmoothRoundCornerHelper;

    /**
     * Corner radius, set to half the view height so the background is a pill.
     */
    private float mRadius;

    /**
     * Group of the items shown; -1 until setItemList receives items, and inserts from another
     * group are rejected.
     */
    protected int mGroupId;
    /**
     * Set by handleAnimation; while false, onLayout leaves mDoItemAnimation and mPendingRollback
     * as they were.
     */
    boolean mDoAnimation;
    boolean mLayoutAnim;
    boolean mDoItemAnimation;
    /**
     * True when the measured row equals mLastChild while the item animator is busy, so the new
     * layout undoes a change still in progress.
     */
    boolean mPendingRollback;

    /**
     * Must be true for onLayout to start any item animation.
     */
    private boolean mScreenSwitch;
    /**
     * Horizontal gap in pixels between adjacent items, used both when fitting items in onMeasure
     * and when placing them.
     */
    int mItemViewSpace;
    /**
     * Replaces the items that do not fit; created once in the constructor.
     */
    COUIBottomFloatingToolbarItemView mOverflowItem;

    /**
     * Item data in row order, kept parallel to mItemViewList by the set, insert and remove
     * methods.
     */
    private List<COUIBottomFloatingToolbarItem> mItemBeanList;
    private ArrayList<View> mItemViewList;

    private String mMoreOptionsDescription;
    /**
     * Staged inserts keyed by item with their target index; the linked map keeps staging order,
     * which is the order they are applied in.
     */
    private Map<COUIBottomFloatingToolbarItem, Integer> mInsertItemsMap;
    private List<COUIBottomFloatingToolbarItem> mRemoveItemsList;
    private List<COUIBottomFloatingToolbarItem> mContentReplaceItemsList;

    private int mOldWidth;

    /**
     * Views kept drawn by startViewTransition after leaving the children; each is released through
     * endMenuItemViewTransition.
     */
    private ArrayList<View> mTransitioningViews;

    private boolean mStrokeAndInnerShadowEnabled;

    public COUIBottomFloatingToolbarMenuView(Context context) {
        this(context, null);
    }

    /**
     * Only this constructor applies a background; the others leave it unset until
     * setMenuViewMaterial is called.
     */
    public COUIBottomFloatingToolbarMenuView(Context context, boolean menuViewMaterial){
        this(context);
        setMenuViewMaterial(menuViewMaterial);
    }

    public COUIBottomFloatingToolbarMenuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public COUIBottomFloatingToolbarMenuView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public COUIBottomFloatingToolbarMenuView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mMenuViewAnimatorImpl = null;
        mItemViewAnimatorImpl = null;
        mGroupId = -1;
        mLayoutAnim = true;
        mItemBeanList = new ArrayList<>();
        mItemViewList = new ArrayList<>();
        mMoreOptionsDescription = getResources()
                .getString(R.string.floating_toolbar_item_more);
        mInsertItemsMap = new LinkedHashMap<>();
        mRemoveItemsList = new ArrayList<>();
        mContentReplaceItemsList = new ArrayList<>();
        mOldWidth = 0;
        mTransitioningViews = new ArrayList<>();
        mStrokeAndInnerShadowEnabled = true;

        this.mContext = context;
        mMaterialEffectManager = new MaterialEffectManager(context);
        mItemViewSpace = getResources().getDimensionPixelSize(R.dimen.coui_floating_toolbar_item_view_space);
        // The outline also clips this view through setClipToOutline below, so children drawn
        // outside the current pill are cut off.
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // From API 33 the outline takes the exact path, smooth corners included; older
                // versions get a round rect from the bounds truncated to whole pixels.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    outline.setPath(mBackgroundPath);
                } else {
                    mBackgroundRect.left = (int) mBackgroundBounds.left;
                    mBackgroundRect.right = (int) mBackgroundBounds.right;
                    mBackgroundRect.top = (int) mBackgroundBounds.top;
                    mBackgroundRect.bottom = (int) mBackgroundBounds.bottom;
                    outline.setRoundRect(mBackgroundRect, mRadius);
                }
            }
        });

        setClipToOutline(true);
        // The helper is given mBackgroundPath, the same path the outline and the material effects
        // read.
        mBackgroundSmoothRoundCornerHelper = new COUIBottomFloatingToolbar.SmoothRoundCornerHelper(mBackgroundPath);

        // A ViewGroup skips onDraw by default; this is needed for the background bounds and
        // effects to be updated and drawn.
        setWillNotDraw(false);
        // Lets children scaled or moved by an animation draw past their own bounds; clipping is
        // left to the outline.
        setClipChildren(false);
        setClipToPadding(false);
        // Relies on mMoreOptionsDescription and mClickListener, which are set before this point.
        createOverflowItem();
    }

    /**
     * Material mode hands the view to the effect manager; otherwise a solid color from the theme's
     * couiColorBar attribute is used.
     */
    private void changeBackground(){
        if(mMenuViewMaterial){
            mMaterialEffectManager.applyMaterialBackground(this);
        }else{
            setBackgroundColor(COUIContextUtil.getAttrColor(mContext, com.support.appcompat.R.attr.couiColorBar));
        }
    }

    @Override
    public void animationRollBack() {
        // Created on demand, so a rollback call works even before any item animation has run.
        ensureItemViewAnimatorImpl();
        mItemViewAnimatorImpl.animationRollBack();
    }

    @Override
    public void bindController() {
        ensureMenuViewAnimatorImpl();
    }

    /**
     * Queues a replacement only for an id already in the row; the change is applied by
     * handleContentReplaceAction.
     */
    public boolean checkContentReplaceItemsData(COUIBottomFloatingToolbarItem bottomFloatingToolbarItem) {
        if (checkItemExist(bottomFloatingToolbarItem.getId())) {
            mContentReplaceItemsList.add(bottomFloatingToolbarItem);
            return true;
        }
        return false;
    }

    /**
     * Rejects an item from another group, an id already in the row, or a negative index; an index
     * past the end is clamped when applied.
     */
    public boolean checkInsertItemsData(COUIBottomFloatingToolbarItem bottomFloatingToolbarItem, int index) {
        if (bottomFloatingToolbarItem.getGroupId() != mGroupId
                || checkItemExist(bottomFloatingToolbarItem.getId())
                || index < 0) {
            return false;
        }
        mInsertItemsMap.put(bottomFloatingToolbarItem, index);
        return true;
    }

    /**
     * Refuses any removal while the row holds one item or none, and ignores ids not in the row.
     */
    public boolean checkRemoveItemsData(COUIBottomFloatingToolbarItem bottomFloatingToolbarItem) {
        if (mItemBeanList.size() <= 1) {
            return false;
        }
        if (checkItemExist(bottomFloatingToolbarItem.getId())) {
            mRemoveItemsList.add(bottomFloatingToolbarItem);
            return true;
        }
        return false;
    }

    public void clearContentReplaceItemsData() {
        mContentReplaceItemsList.clear();
    }

    public void clearInsertItemsData() {
        mInsertItemsMap.clear();
    }

    public void clearRemoveItemsData() {
        mRemoveItemsList.clear();
    }

    /**
     * Counterpart of startMenuItemViewTransition; the view leaves the list and is no longer kept
     * drawn as a transitioning child.
     */
    public void endMenuItemViewTransition(View view) {
        if (mTransitioningViews == null) {
            mTransitioningViews = new ArrayList<>();
        }
        mTransitioningViews.remove(view);
        endViewTransition(view);
    }

    public void ensureItemViewAnimatorImpl() {
        if (mItemViewAnimatorImpl == null) {
            mItemViewAnimatorImpl = new ItemViewAnimatorImpl(this);
        }
    }

    private void ensureMenuViewAnimatorImpl() {
        if (mMenuViewAnimatorImpl == null) {
            mMenuViewAnimatorImpl = new MenuViewAnimatorImpl(this);
        }
    }

    /**
     * Returns the position of the first item with the id; an absent id yields 0, the same as a
     * match at the first position.
     */
    public int findIndexById(int id) {
        int i = 0;
        while (true) {
            if (i >= mItemBeanList.size()) {
                i = 0;
                break;
            } else if (mItemBeanList.get(i).getId() == id) {
                break;
            } else {
                i++;
            }
        }
        return i;
    }

    @Override
    public List<View> getAnimatingViews() {
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        if (itemViewAnimatorImpl != null) {
            List<View> animatingViews = itemViewAnimatorImpl.getAnimatingViews();
            return animatingViews.isEmpty()
                    ? mChildList
                    : animatingViews;
        }
        return mChildList;
    }

    public RectF getBounds() {
        return mBackgroundBounds;
    }

    public List<COUIBottomFloatingToolbarItem> getItemBenList() {
        return mItemBeanList;
    }

    /**
     * Row views from the last measure followed by the items pushed into overflow, in a new list.
     */
    public List<View> getItemViewList() {
        ArrayList<View> arrayList = new ArrayList<>();
        arrayList.addAll(mMeasuredChild);
        arrayList.addAll(mItemRemoving);
        return arrayList;
    }

    /**
     * Counts shown entries without the overflow item; three items plus overflow gives 3.
     */
    public int getVisibleViewsSize() {
        return mChildList.contains(mOverflowItem)
                ? mChildList.size() - 1
                : mChildList.size();
    }

    /**
     * Read only in onLayout, so the value takes effect on the next layout pass.
     */
    public void handleAnimation(boolean attachAnimation) {
        mDoAnimation = attachAnimation;
    }

    /**
     * For each staged replacement, copies icon and title into the data item and into the view with
     * the same id; views that are not COUIBottomFloatingToolbarItemView keep their content. The
     * staged list is left for clearContentReplaceItemsData.
     */
    public void handleContentReplaceAction() {
        if (!mContentReplaceItemsList.isEmpty()) {
            for (COUIBottomFloatingToolbarItem bottomFloatingToolbarItem : mContentReplaceItemsList) {
                int id2 = bottomFloatingToolbarItem.getId();
                for (COUIBottomFloatingToolbarItem bottomFloatingToolbarItem2 : mItemBeanList) {
                    if (id2 == bottomFloatingToolbarItem2.getId()) {
                        bottomFloatingToolbarItem2.setIcon(bottomFloatingToolbarItem.getIcon());
                        bottomFloatingToolbarItem2.setTitle(bottomFloatingToolbarItem.getTitle());
                    }
                }
                for (View view : mItemViewList) {
                    if (id2 == view.getId()) {
                        if (view instanceof COUIBottomFloatingToolbarItemView) {
                            ((COUIBottomFloatingToolbarItemView) view).setIcon(bottomFloatingToolbarItem.getIcon());
                            ((COUIBottomFloatingToolbarItemView) view).setTitle(bottomFloatingToolbarItem.getTitle());
                        }
                    }
                }
            }
        }
    }

    /**
     * Applies staged inserts in staging order, each one shifting later items, then queues a new
     * layout; the staged map is left for clearInsertItemsData.
     */
    public void handleInsertItemsAction() {
        if (!mInsertItemsMap.isEmpty()) {
            for (Map.Entry<COUIBottomFloatingToolbarItem, Integer> entry : mInsertItemsMap.entrySet()) {
                COUIBottomFloatingToolbarItem key = entry.getKey();
                int intValue = entry.getValue();
                // Clamps past-the-end indices: with 3 items, index 10 inserts at 3, appending.
                if (intValue >= mItemBeanList.size()) {
                    intValue = mItemBeanList.size();
                }
                mItemBeanList.add(intValue, key);
                View view = null;
                // During animations a view still transitioning out with the same id is reused, so
                // a removed and re-inserted item keeps its old view instead of getting a new one.
                if (mDoAnimation && mTransitioningViews != null) {
                    Iterator<View> it = mTransitioningViews.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            break;
                        }
                        View next = it.next();
                        if (key.getId() == next.getId()) {
                            view = next;
                            break;
                        }
                    }
                }
                if (view != null) {
                    if (mTransitioningViews != null && mTransitioningViews.contains(view)) {
                        // Ends the transition before the view rejoins the list so it is no longer
                        // held as a detached transitioning child.
                        endMenuItemViewTransition(view);
                        mItemViewList.add(intValue, view);
                    }
                } else {
                    // A new item view, or the item's own custom view, when nothing could be
                    // reused.
                    View createItemView = createItemView(key);
                    mItemViewList.add(intValue, createItemView);
                }
            }
            setItemList(mItemViewList);
        }
    }

    @Override
    public void handleOverflowItem(COUIBottomFloatingToolbarItemView item, boolean expand) {
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        if (itemViewAnimatorImpl != null) {
            itemViewAnimatorImpl.handleOverflowItem(item, expand);
        }
    }

    /**
     * Removes the first data item and the first view whose id matches each staged item, then
     * queues a new layout; ids not found change nothing.
     */
    public void handleRemoveItemsAction() {
        if (!mRemoveItemsList.isEmpty()) {
            for (COUIBottomFloatingToolbarItem bottomFloatingToolbarItem : mRemoveItemsList) {
                int id2 = bottomFloatingToolbarItem.getId();
                int i = 0;
                while (true) {
                    if (i >= mItemBeanList.size()) {
                        break;
                    } else if (id2 == mItemBeanList.get(i).getId()) {
                        mItemBeanList.remove(i);
                        break;
                    } else {
                        i++;
                    }
                }
                int i2 = 0;
                while (true) {
                    if (i2 >= mItemViewList.size()) {
                        break;
                    } else if (id2 == mItemViewList.get(i2).getId()) {
                        mItemViewList.remove(i2);
                        break;
                    } else {
                        i2++;
                    }
                }
            }
            setItemList(mItemViewList);
        }
    }

    public boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    @Override
    public boolean isRunningAnimation() {
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        if (itemViewAnimatorImpl != null) {
            return itemViewAnimatorImpl.isRunningAnimation();
        }
        return false;
    }

    /**
     * Cancels both animators and turns mLayoutAnim off, so no animation carries across the
     * configuration change.
     */
    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        if (itemViewAnimatorImpl != null) {
            itemViewAnimatorImpl.cancelItemAnim();
        }
        MenuViewAnimatorImpl menuViewAnimatorImpl = mMenuViewAnimatorImpl;
        if (menuViewAnimatorImpl != null) {
            menuViewAnimatorImpl.cancelMenuAnim();
        }
        mLayoutAnim = false;
    }

    @Override
    public void onDraw(@NonNull Canvas canvas) {
        super.onDraw(canvas);
        // Steps animations first so the bounds come from current child positions, then bounds,
        // path and effects, each reading what the step before wrote. onDraw runs before the
        // children draw, so the effects sit beneath the items.
        updateAllAnimatingViews();
        updateAndDrawBackgroundRect();
        updateSmoothRoundPath();
        if(mMenuViewMaterial && mStrokeAndInnerShadowEnabled){
            mMaterialEffectManager.drawMaterialEffects(canvas, mBackgroundBounds, mBackgroundPath,
                mBackgroundBounds.left, getPaddingTop());
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        boolean childrenChanged;
        // This layout animates when the row changed against mChildList (different views or order,
        // except a first fill into an empty mChildList), or when it returns to mLastChild while
        // the animator is busy.
        if (mDoAnimation) {
            if (mMeasuredChild.size() != mChildList.size()) {
                // An empty mChildList means nothing was shown yet, so the first fill is not
                // animated.
                if (mChildList.isEmpty()) {
                    childrenChanged = false;
                } else {
                    childrenChanged = true;
                }
            } else {
                childrenChanged = false;
                int i2 = 0;
                while (true) {
                    if (i2 >= mMeasuredChild.size()) {
                        break;
                    } else if (mMeasuredChild.get(i2) != mChildList.get(i2)) {
                        childrenChanged = true;
                        break;
                    } else {
                        i2++;
                    }
                }
            }
            // Starts true and is cleared when the animator is idle, the sizes differ, or any
            // position differs from mLastChild.
            mPendingRollback = true;
            if (isIdle() || mMeasuredChild.size() != mLastChild.size()) {
                mPendingRollback = false;
            } else {
                int i3 = 0;
                while (true) {
                    if (i3 >= mMeasuredChild.size()) {
                        break;
                    } else if (mMeasuredChild.get(i3) != mLastChild.get(i3)) {
                        mPendingRollback = false;
                        break;
                    } else {
                        i3++;
                    }
                }
            }
            // Both triggers are gated by mScreenSwitch; without it no item animation starts.
            mDoItemAnimation = (childrenChanged | mPendingRollback) & mScreenSwitch;
        }
        // Items pushed into overflow are kept drawn as transitioning views so the animator can
        // still show them after they stop being children.
        if (mDoItemAnimation) {
            for (int i4 = 0; i4 < mItemRemoving.size(); i4++) {
                startMenuItemViewTransition(mItemRemoving.get(i4));
            }
        }
        // Any current child missing from the new row is kept drawn the same way, but only while
        // animating.
        for (int i5 = 0; i5 < getChildCount(); i5++) {
            if (!mMeasuredChild.contains(getChildAt(i5)) && mDoItemAnimation) {
                startMenuItemViewTransition(getChildAt(i5));
            }
        }
        // Rebuilds the children unless the row is a single non-item view that is already the sole
        // child; several views, none, or a lone item view are always re-added.
        if (mMeasuredChild.size() != 1 || (mMeasuredChild.get(0) instanceof COUIBottomFloatingToolbarItemView)) {
            removeAllViewsInLayout();
            for (int i6 = 0; i6 < mMeasuredChild.size(); i6++) {
                // addView refuses a view that still has a parent, so it is detached first.
                if (mMeasuredChild.get(i6).getParent() != null) {
                    ((ViewGroup) mMeasuredChild.get(i6).getParent()).removeView(mMeasuredChild.get(i6));
                }
                addView(mMeasuredChild.get(i6), getChildCount());
                // Resets transforms left by an earlier animation; the single non-item view path
                // below keeps its transforms.
                mMeasuredChild.get(i6).setScaleY(1.0f);
                mMeasuredChild.get(i6).setScaleX(1.0f);
                mMeasuredChild.get(i6).setAlpha(1.0f);
                mMeasuredChild.get(i6).setTranslationX(0.0f);
            }
        } else if (getChildCount() != 1 || getChildAt(0) != mMeasuredChild.get(0)) {
            removeAllViewsInLayout();
            if (mMeasuredChild.get(0).getParent() != null) {
                ((ViewGroup) mMeasuredChild.get(0).getParent()).removeView(mMeasuredChild.get(0));
            }
            addView(mMeasuredChild.get(0), getChildCount());
        }
        // With animation the animator receives the new row while mChildList keeps the old one;
        // without, any running animation is skipped and mChildList and mLastChild take the new
        // row.
        if (mDoItemAnimation) {
            ensureItemViewAnimatorImpl();
            mItemViewAnimatorImpl.setItemList(mMeasuredChild);
        } else {
            ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
            if (itemViewAnimatorImpl != null && itemViewAnimatorImpl.isRunningAnimation()) {
                mItemViewAnimatorImpl.skipAnimation();
            }
            mChildList.clear();
            mChildList.addAll(mMeasuredChild);
            mLastChild.clear();
            mLastChild.addAll(mMeasuredChild);
        }
        // The width change is reported after children are placed, and mOldWidth then records the
        // width for the next call.
        onLayoutMenuItems(left, top, right, bottom);
        onMenuViewWidthChanged(mOldWidth, getMeasuredWidth());
        mOldWidth = getMeasuredWidth();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Walks backwards because endMenuItemViewTransition removes entries from this list.
        for (int i = mTransitioningViews.size() - 1; i >= 0; i--) {
            endMenuItemViewTransition(mTransitioningViews.get(i));
        }
        // Remaining content width; each accepted view subtracts its width plus the gap before it.
        int size = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean z = false;
        mMeasuredChild.clear();
        mItemRemoving.clear();
        // Measured first so its width can be reserved while deciding whether a non-last item fits.
        measureChild(mOverflowItem, widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = mOverflowItem.getMeasuredWidth();
        View view = null;
        // Finds the last visible view; since nothing follows it, it may use the space otherwise
        // reserved for the overflow item.
        int i2 = mIncomingItemList.size() - 1;
        while (true) {
            if (i2 < 0) {
                view = null;
                break;
            }
            view = mIncomingItemList.get(i2);
            if (view.getVisibility() != View.GONE) {
                break;
            }
            i2--;
        }
        int measuredHeight = 0;
        for (int i3 = 0; i3 < mIncomingItemList.size(); i3++) {
            View view2 = mIncomingItemList.get(i3);
            // Gap before this view, none for the first one accepted.
            int i4 = mMeasuredChild.isEmpty() ? 0 : mItemViewSpace;
            if (view2.getVisibility() != View.GONE) {
                boolean z2 = view2 instanceof COUIBottomFloatingToolbarItemView;
                // A view that is not an item view drops everything gathered so far, and the pass
                // stops after it at the break below.
                if (!z2) {
                    mMeasuredChild.clear();
                    mItemRemoving.clear();
                }
                // Once the overflow item is in, every later visible view goes straight to
                // mItemRemoving without being measured.
                if (z) {
                    mItemRemoving.add(view2);
                } else {
                    if (view2.getLayoutParams() == null) {
                        view2.setLayoutParams(generateDefaultLayoutParams());
                    }
                    measureChild(view2, widthMeasureSpec, heightMeasureSpec);
                    measuredHeight = Math.max(measuredHeight, view2.getMeasuredHeight());
                    // A non-last view fits when its width, the gap before it, one more gap and the
                    // overflow width fit, and fewer than six are in. With width 300, items 80,
                    // overflow 40 and gap 10: A needs 130 and leaves 220, B needs 140 and leaves
                    // 130, C needs 140 and overflows, so the row is A, B, overflow, with C and D
                    // in mItemRemoving.
                    if (view2 != view && view2.getMeasuredWidth() + mItemViewSpace + i4 + measuredWidth <= size && mMeasuredChild.size() < MAX_ITEM - 1) {
                        size -= view2.getMeasuredWidth() + i4;
                        mMeasuredChild.add(view2);
                        endMenuItemViewTransition(view2);
                    } else if (view2 != view || view2.getMeasuredWidth() + i4 > size) {
                        measureChild(mOverflowItem, widthMeasureSpec, heightMeasureSpec);
                        size -= mOverflowItem.getMeasuredWidth() + i4;
                        mMeasuredChild.add(mOverflowItem);
                        mItemRemoving.add(view2);
                        z = true;
                    } else {
                        size -= view2.getMeasuredWidth() + i4;
                        mMeasuredChild.add(view2);
                        endMenuItemViewTransition(view2);
                    }
                    if (!z2) {
                        break;
                    }
                }
            }
        }
        // Width is the used width plus padding: in the example 300 - 80 = 220, which is 80 + 10 +
        // 80 + 10 + 40. Height is the tallest measured view.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec) - size, measuredHeight);
    }

    @Override
    public void onMenuViewWidthChanged(int oldWidth, int newWidth) {
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        if (itemViewAnimatorImpl != null) {
            itemViewAnimatorImpl.onMenuViewWidthChanged(oldWidth, newWidth);
        }
    }

    public void registerItemClick(COUIBottomFloatingToolbar.ItemClickCallback itemClickCallback) {
        mClickCallBack = itemClickCallback;
    }

    /**
     * Runs the action at once when no item animator exists, so callers never wait on an animator
     * that is not there.
     */
    @Override
    public void setAttachAnimation(Runnable runnable) {
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        if (itemViewAnimatorImpl != null) {
            itemViewAnimatorImpl.setAttachAnimation(runnable);
        } else {
            runnable.run();
        }
    }

    /**
     * Appends to the existing items rather than replacing them; the last item's group becomes
     * mGroupId and is copied to the overflow item.
     */
    public void setItemList(List<COUIBottomFloatingToolbarItem> list) {
        Objects.requireNonNull(list);
        for (COUIBottomFloatingToolbarItem bottomFloatingToolbarItem : list) {
            View view = createItemView(bottomFloatingToolbarItem);
            if (view == null) {
                return;
            }
            mItemBeanList.add(bottomFloatingToolbarItem);
            mItemViewList.add(view);
            mGroupId = bottomFloatingToolbarItem.getGroupId();
        }
        setItemList(mItemViewList);
        COUIBottomFloatingToolbarItemView overflowItem = mOverflowItem;
        if (overflowItem != null) {
            overflowItem.setGroupId(mGroupId);
        }
    }

    @Override
    public void setLayoutAnimation(Runnable runnable) {
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        if (itemViewAnimatorImpl != null) {
            itemViewAnimatorImpl.setLayoutAnimation(runnable);
        } else {
            runnable.run();
        }
    }

    @Override
    public void setItemList(ArrayList<View> itemList) {
        mIncomingItemList.clear();
        mIncomingItemList.addAll(itemList);
        requestLayout();
    }

    // Switches between the material background and the plain bar color
    public final void setMenuViewMaterial(boolean materialEnabled){
        mMenuViewMaterial = materialEnabled;
        changeBackground();
    }

    public void setScreenSwitch(boolean screenSwitch) {
        mScreenSwitch = screenSwitch;
    }

    /**
     * Redraws at once because the flag is read in onDraw.
     */
    public void setStrokeAndInnerShadowEnabled(boolean enabled) {
        mStrokeAndInnerShadowEnabled = enabled;
        invalidate();
    }

    @Override
    public void skipAnimation() {
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        if (itemViewAnimatorImpl != null) {
            itemViewAnimatorImpl.skipAnimation();
        }
    }

    public void unRegisterItemClick() {
        mClickCallBack = null;
    }

    @Override
    public void unbindController() {
        ensureMenuViewAnimatorImpl();
        mMenuViewAnimatorImpl.unbindController();
    }

    @Override
    public void updateAllAnimatingViews() {
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        if (itemViewAnimatorImpl != null) {
            itemViewAnimatorImpl.updateAllAnimatingViews();
        }
    }

    @Override
    public void updateAttachState(boolean attach, boolean forceUpdate) {
        ensureMenuViewAnimatorImpl();
        mMenuViewAnimatorImpl.updateAttachState(attach, forceUpdate);
    }

    @Override
    public void updateRealBounds(int left, int top, int right, int bottom, boolean forceUpdate) {
        ensureMenuViewAnimatorImpl();
        mMenuViewAnimatorImpl.updateRealBounds(left, top, right, bottom, forceUpdate);
    }

    private boolean checkItemExist(int i) {
        for (COUIBottomFloatingToolbarItem bottomFloatingToolbarItem : mItemBeanList) {
            if (bottomFloatingToolbarItem.getId() == i) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the item's own view when it has one, which gets no click listener or applied content
     * here; otherwise builds an item view wired to mClickListener.
     */
    private View createItemView(COUIBottomFloatingToolbarItem item) {
        if (item.getView() != null) {
            return item.getView();
        }
        COUIBottomFloatingToolbarItemView itemView = new COUIBottomFloatingToolbarItemView(mContext);
        itemView.setOnClickListener(mClickListener);
        itemView.apply(item);
        return itemView;
    }

    /**
     * Square overflow item, sized by the item height dimension, with the more icon and localized
     * title, routed through the same click listener as the items.
     */
    private void createOverflowItem() {
        mOverflowItem = new COUIBottomFloatingToolbarItemView(mContext);
        int dimensionPixelSize = getResources().getDimensionPixelSize(R.dimen.coui_floating_toolbar_item_height);
        mOverflowItem.setLayoutParams(new LayoutParams(dimensionPixelSize, dimensionPixelSize));
        mOverflowItem.setId(R.id.floating_toolbar_group_more);
        mOverflowItem.setIcon(AppCompatResources.getDrawable(mContext, R.drawable.coui_floating_toolbar_more));
        mOverflowItem.setTitle(mMoreOptionsDescription);
        mOverflowItem.setOnClickListener(mClickListener);
    }

    /**
     * A missing item animator counts as idle; state codes 1 and 2 are read by isPending and
     * isRunning.
     */
    private boolean isIdle() {
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        return itemViewAnimatorImpl == null || itemViewAnimatorImpl.getCurState() == 0;
    }

    private boolean isPending() {
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        return itemViewAnimatorImpl != null && itemViewAnimatorImpl.getCurState() == 1;
    }

    /**
     * True when the menu animator's getNotHorizontalAnim is set and items are pending or running.
     */
    private boolean isPendingOrRunningWithHorizontal() {
        return mMenuViewAnimatorImpl.getNotHorizontalAnim() && (isPending() || isRunning());
    }

    /**
     * True when getNotHorizontalAnim is not set and items are pending.
     */
    private boolean isPendingWithHorizontal() {
        return !mMenuViewAnimatorImpl.getNotHorizontalAnim() && isPending();
    }

    private boolean isRunning() {
        ItemViewAnimatorImpl itemViewAnimatorImpl = mItemViewAnimatorImpl;
        return itemViewAnimatorImpl != null && itemViewAnimatorImpl.getCurState() == 2;
    }

    /**
     * Centers the child vertically in the content height, never above the top padding, and returns
     * where the next child starts; height 48, child 40 and top padding 4 give a top of 8.
     */
    private int layoutChildHorizontally(View view, int currentLeft, int height, float padding) {
        int max = Math.max(getPaddingTop(), ((height - view.getMeasuredHeight()) / 2) + getPaddingTop());
        view.layout(currentLeft, max, view.getMeasuredWidth() + currentLeft, view.getMeasuredHeight() + max);
        return (int) (currentLeft + view.getMeasuredWidth() + padding);
    }

    /**
     * In RTL the row is walked from last to first, so the first item lands on the right while x
     * still grows from the left padding.
     */
    private void onLayoutMenuItems(int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int i;
        if (isRtl()) {
            i = mMeasuredChild.size() - 1;
        } else {
            i = 0;
        }
        int i2 = 1;
        if (isRtl()) {
            i2 = -1;
        }
        float f = (float) mItemViewSpace;
        for (; i >= 0 && i < mMeasuredChild.size(); i += i2) {
            paddingLeft = layoutChildHorizontally(mMeasuredChild.get(i), paddingLeft, (b - t) - getPaddingTop() - getPaddingBottom(), f);
        }
    }

    /**
     * Skips views already transitioning so startViewTransition is called once per view until it is
     * ended.
     */
    private void startMenuItemViewTransition(View item) {
        if (mTransitioningViews == null) {
            mTransitioningViews = new ArrayList<>();
        }
        if (!mTransitioningViews.contains(item)) {
            mTransitioningViews.add(item);
            startViewTransition(item);
        }
    }

    private void updateAndDrawBackgroundRect() {
        View view;
        View view2;
        View firstAnimatingView;
        View lastAnimatingView;
        // calculate item content space
        mBackgroundBounds.setEmpty();
        List<View> animatingViews = getAnimatingViews();
        // Visual first and last children, which swap in RTL because children are added in row
        // order.
        View firstLayoutView = isRtl() ? getChildAt(getChildCount() - 1) : getChildAt(0);
        View lastLayoutView = isRtl() ? getChildAt(0) : getChildAt(getChildCount() - 1);
        if (animatingViews.isEmpty()) {
            view = lastLayoutView;
            view2 = firstLayoutView;
        } else {
            firstAnimatingView = isRtl() ? animatingViews.get(animatingViews.size() - 1) : animatingViews.get(0);
            lastAnimatingView = isRtl() ? animatingViews.get(0) : animatingViews.get(animatingViews.size() - 1);
            view = lastAnimatingView;
            view2 = firstAnimatingView;
        }
        // No children, so the bounds stay empty.
        if (view2 == null) {
            return;
        }
        mBackgroundBounds.top = getPaddingTop();
        mBackgroundBounds.bottom = getHeight() - getPaddingBottom();
        float measuredWidth = (float) view2.getMeasuredWidth();
        // Moves the left edge inward by half the width lost to scaling: width 40 at scale 0.5
        // gives 10 px. Scales above 1 are clamped, so this edge never moves outward.
        float scaleX = measuredWidth * Math.max(0.0f, 1.0f - view2.getScaleX()) / 2.0f;
        mBackgroundBounds.left = view2.getX() + scaleX;
        float measuredWidth2 = (float) view.getMeasuredWidth();
        float scaleX2 = measuredWidth2 * (1.0f - view.getScaleX()) / 2.0f;
        // For a scale at or below zero the right edge is measured from the view's left; at scale 0
        // both formulas give its center, x + w/2.
        if (view.getScaleX() <= 0.0f) {
            mBackgroundBounds.right = view.getX() + scaleX2;
        } else {
            mBackgroundBounds.right = (view.getX() + ((float) view.getMeasuredWidth())) - scaleX2;
        }
        // align menuView when container attached
        View parent = (ViewGroup) getParent();
        // Alignment only applies inside a COUIBottomFloatingToolbar.
        if (!(parent instanceof COUIBottomFloatingToolbar)) {
            return;
        }
        COUIBottomFloatingToolbar toolbar = (COUIBottomFloatingToolbar) parent;
        // Runs while items are pending, or running when getNotHorizontalAnim is set; these checks
        // read mMenuViewAnimatorImpl, so it must already exist, as after bindController, whenever
        // this view sits in the toolbar.
        if (isPendingOrRunningWithHorizontal() || isPendingWithHorizontal()) {
            // Ends the drawing bounds at the parent's content edge and shifts this view so the
            // background's right edge lands there.
            if (toolbar.shouldMenuViewAlignRight(this)) {
                mMenuViewAnimatorImpl.getDrawingBounds().right = (float) (parent.getWidth() - parent.getPaddingRight());
                mMenuViewAnimatorImpl.getDrawingBounds().left = mMenuViewAnimatorImpl.getDrawingBounds().right - mBackgroundBounds.right;
                setX(mMenuViewAnimatorImpl.getDrawingBounds().left);
            }
        }
        if (isPendingOrRunningWithHorizontal() || isPendingWithHorizontal()) {
            // Centers the background: a parent 400 wide with background left 6 and width 200 gives
            // x = 200 - 100 - 6 = 94, so the background spans 100 to 300.
            if (toolbar.shouldMenuViewAlignCenter(this)) {
                mMenuViewAnimatorImpl.getDrawingBounds().left = ((((float) parent.getWidth()) / 2.0f) - (mBackgroundBounds.width() / 2.0f)) - mBackgroundBounds.left;
                mMenuViewAnimatorImpl.getDrawingBounds().right = mMenuViewAnimatorImpl.getDrawingBounds().left + mMenuViewAnimatorImpl.getRealBounds().width();
                setX(mMenuViewAnimatorImpl.getDrawingBounds().left);
            }
        }
        if (isPendingOrRunningWithHorizontal() || isPendingWithHorizontal()) {
            if (toolbar.shouldMenuViewAlignLeft(this)) {
                // Puts the background's left edge on the parent's left padding.
                mMenuViewAnimatorImpl.getDrawingBounds().left = ((float) parent.getPaddingLeft()) - mBackgroundBounds.left;
                mMenuViewAnimatorImpl.getDrawingBounds().right = mMenuViewAnimatorImpl.getDrawingBounds().left + mBackgroundBounds.width();
                setX(mMenuViewAnimatorImpl.getDrawingBounds().left);
            }
        }
    }

    private void updateSmoothRoundPath() {
        // Half the height makes the ends fully round.
        mRadius = getHeight() / 2.0f;
        mBackgroundPath.reset();
        // Style type 1 goes through the platform path adapter for smooth corners; any other style
        // uses a plain round rect.
        if (mBackgroundSmoothRoundCornerHelper.getSmoothStyleType() == 1) {
            OplusPathAdapter pathAdapter = mBackgroundSmoothRoundCornerHelper.getPathAdapter();
            pathAdapter.addSmoothRoundRect(mBackgroundBounds, mRadius, mRadius, Path.Direction.CCW);
        } else {
            mBackgroundPath.addRoundRect(mBackgroundBounds, mRadius, mRadius, Path.Direction.CCW);
        }
        // Makes the view ask the outline provider again, picking up the new path and bounds.
        invalidateOutline();
    }
}
