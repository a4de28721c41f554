/*
 * Lays out COUIChip children in rows that wrap at the content edge, can collapse to a maximum row
 * count behind an expand button, and can animate its own width and height with springs. onMeasure
 * walks every chip in mChips, works out the desired size, and decides which chips and which
 * collapse or expand button should be shown or hidden, queueing them in mChipsPendingToShow and
 * mChipsPendingToHide. The next onLayout consumes both queues: it attaches or detaches those chips
 * without a new layout request, places the children row by row, mirrors positions in RTL, and then
 * starts each chip's attach or detach animation. mChips holds every chip in order, hidden or not,
 * while mHiddenChips holds the ones currently detached from the view hierarchy. Checked state is
 * kept by a COUICheckableGroup that chips join and leave through the pass-through hierarchy
 * listener.
 */
package com.garberex.appcompat.chip;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.EditText;

import androidx.annotation.ColorInt;
import androidx.annotation.DimenRes;
import androidx.annotation.Dimension;
import androidx.annotation.IdRes;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.MarginLayoutParamsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;
import androidx.dynamicanimation.animation.FloatPropertyCompat;

import com.garberex.appcompat.animation.dynamicanimation.COUISpringAnimation;
import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce;
import com.garberex.appcompat.darkmode.COUIDarkModeUtil;
import com.garberex.appcompat.edittext.COUIEditText;
import com.garberex.appcompat.log.COUILog;
import com.support.chip.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * ChipGroup is an animated container for {@link COUIChip} objects.
 */
public class COUIChipGroup extends ViewGroup {
    private static final String TAG = "COUIChipGroup";
    private static final boolean DEBUG = COUILog.LOG_DEBUG
            || COUILog.isLoggable(TAG, Log.DEBUG);
    /**
     * Default style used when the inflating style attribute supplies no values.
     */
    private static final int DEF_STYLE_RES = R.style.Widget_COUI_COUIChipGroup;
    /**
     * Row limit used when the collapsedMaxRows attribute is absent.
     */
    private static final int DEFAULT_MINIMUM_COLLAPSED_MAX_ROWS = 3;
    /**
     * Sentinel meaning no icon tint was set; createCollapsableChip applies a tint only when the
     * field differs from it.
     */
    private static final int INVALID_TINT = Integer.MAX_VALUE;
    /**
     * Sentinel meaning no background color was set for the collapse and expand buttons.
     */
    private static final int INVALID_COLOR = Integer.MAX_VALUE;
    /**
     * Spring response shared by both the height and the width spring in initAnimation.
     */
    private static final float DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_RESPONSE = 0.35F;
    /**
     * Spring bounce shared by both the height and the width spring.
     */
    private static final float DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_BOUNCE = 0.0F;

    /**
     * Installed through super.setOnHierarchyChangeListener in the constructor; a listener set by
     * users is stored inside it rather than replacing it.
     */
    @NonNull
    private final PassThroughHierarchyChangeListener mPassThroughListener =
            new PassThroughHierarchyChangeListener();
    /**
     * Scratch buffer that getDeterminateChipSize fills; index 0 is the width read by
     * getChildMeasuredWidth, and it is reused on every call.
     */
    private final int[] mDrawableSize = new int[2];
    /**
     * Every chip belonging to the group in display order, including chips hidden by collapsing;
     * indices given to getChipAt, removeChip and indexOfChips refer to this list, not to child
     * positions.
     */
    private final ArrayList<COUIChip> mChips = new ArrayList<>();
    /**
     * Chips still in mChips but removed from the view hierarchy because they lie past the
     * collapsed limit; hideChip adds to it and showChip removes from it.
     */
    private final HashSet<COUIChip> mHiddenChips = new HashSet<>();
    /**
     * Filled during onMeasure and emptied at the end of onLayout, so a layout pass must follow the
     * measure pass that queued the chips.
     */
    private final ArrayList<COUIChip> mChipsPendingToHide = new ArrayList<>();
    /**
     * Filled during onMeasure and emptied at the end of onLayout after each queued chip has been
     * attached and told to run its attach state change.
     */
    private final ArrayList<COUIChip> mChipsPendingToShow = new ArrayList<>();

    /**
     * Holds the checked state of every chip that is currently a child; the buttons are never
     * registered.
     */
    private final COUICheckableGroup<COUIChip> mCheckableGroup = new COUICheckableGroup<>();
    /**
     * Side of the square collapse and expand buttons, reserved as extra width whenever measure or
     * layout checks whether a button still fits in a row.
     */
    private final int mCollapsableButtonSize;
    private int mChipSpacingVertical;
    private int mChipSpacingHorizontal;
    /**
     * Rows counted by the last onLayout; reported to accessibility as the collection row count.
     */
    private int mRowCount;
    private int mCollapsedMaxRows;
    private boolean mIsCollapsable;

    /**
     * Chip id from the checkedChip attribute, or -1 for none; it is checked in onFinishInflate
     * once the inflated children exist.
     */
    private int mDefaultCheckedId;
    private boolean mSingleLine;

    /**
     * -1 until the first animated measure, which sets the value directly instead of springing to
     * it.
     */
    private int mAnimatingHeight = -1;
    private int mAnimatingWidth = -1;
    /**
     * Target height of the latest animated measure pass; a new measure only starts the spring when
     * its result differs from this.
     */
    private int mFinalHeight;
    /**
     * Target width of the latest animated measure pass, compared the same way as mFinalHeight.
     */
    private int mFinalWidth;
    private COUISpringAnimation mGroupHeightChangeAnimation;
    private COUISpringAnimation mGroupWidthChangeAnimation;

    private boolean mIsCollapsed;

    private COUIChip mExpandChip;
    private COUIChip mCollapseChip;
    private OnChipGroupCollapsableButtonClickListener mOnChipGroupCollapsableButtonClickListener;

    @Nullable
    private OnCheckedStateChangeListener mOnCheckedStateChangeListener;
    /**
     * Index in mChips of the last chip that still fits in the final collapsed row, or -1; reset at
     * the start of every onMeasure and read by addView to keep chips added after it hidden.
     */
    private int mFinalItemIndexWhenCollapsed = -1;

    /**
     * Minimum height given to the edit text, read from a dimension resource when the edit text is
     * created.
     */
    private int mEdittextHeight = 0;

    private int mCollapsableButtonIconTint = INVALID_TINT;
    private int mCollapsableButtonBackgroundColor = INVALID_COLOR;

    /**
     * Chips for which startViewTransition has been called and endViewTransition has not; created
     * lazily by either helper.
     */
    private ArrayList<View> mTransitioningViews;
    /**
     * Set by the width spring's end listener just before requestLayout and cleared at the start of
     * onLayout, so only the measure pass in between reports its computed width without the
     * no-shrink clamp.
     */
    private boolean mSuppressWidthChange = false;
    /**
     * Set by the height spring's end listener just before requestLayout and cleared at the start
     * of onLayout, with the same one-pass effect as mSuppressWidthChange.
     */
    private boolean mSuppressHeightChange = false;
    /**
     * Whether mCollapseChip is currently a child; kept by onViewAdded and onViewRemoved.
     */
    private boolean mIsCollapseChipAttached = false;
    /**
     * Whether mExpandChip is currently a child; kept by onViewAdded and onViewRemoved.
     */
    private boolean mIsExpandChipAttached = false;
    /**
     * Decided in onMeasure when the edit text does not fit in the last row, and read by onLayout
     * to place it below the chips.
     */
    private boolean mEdittextNewLine = false;
    /**
     * When true, the constructor creates the edit text, and measure and layout give it a place
     * after the last chip.
     */
    private boolean mShowEdittext = false;
    /**
     * User switch read by useAnimation; changing it requests no layout, so it takes effect on the
     * next measure or layout pass.
     */
    private boolean mEnableChipsAnimations = true;
    /**
     * Set when an orientation or screen size change arrives and cleared after the next draw; while
     * set, useAnimation returns false.
     */
    private boolean mSkipAnimationAfterConfigurationChanged = false;

    private COUIEditText mEdittext = null;
    /**
     * Configuration that the next onConfigurationChanged diffs against; replaced after each
     * change.
     */
    private Configuration mOldConfiguration = null;

    /**
     * Optional observer of the animating width and height, for views that need to follow the group
     * while it resizes.
     */
    private ChipGroupLayoutAnimationCallback mChipGroupLayoutAnimationCallback;

    public COUIChipGroup(Context context) {
        // Delegates with no attributes, so only the theme's couiChipGroupStyle and the default
        // style supply values.
        this(context, null);
    }

    public COUIChipGroup(Context context, AttributeSet attrs) {
        // Resolves defaults from the theme attribute couiChipGroupStyle.
        this(context, attrs, R.attr.couiChipGroupStyle);

    }

    public COUIChipGroup(Context context, AttributeSet attrs, int defStyle) {
        // Falls back to DEF_STYLE_RES when the theme attribute gives no style.
        this(context, attrs, defStyle, DEF_STYLE_RES);
    }

    public COUIChipGroup(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        // Attributes are applied before the springs exist; the setters called there only store
        // values and request layout, and setIsCollapsable may already create the two button chips.
        loadFromAttributes(context, attrs, defStyle, defStyleRes);
        initAnimation();
        mCollapsableButtonSize = getResources().getDimensionPixelSize(
                R.dimen.coui_chip_group_collapsable_button_size);
        // Bridges the checkable group to the public listener, always reporting the ids in child
        // order rather than in check order.
        mCheckableGroup.setOnCheckedStateChangeListener(checkedIds -> {
            if (mOnCheckedStateChangeListener != null) {
                mOnCheckedStateChangeListener.onCheckedChanged(
                        this,
                        mCheckableGroup.getCheckedIdsSortedByChildOrder(this));
            }
        });
        // Calls the super setter because this class's own override only stores the user's listener
        // inside the pass-through wrapper.
        super.setOnHierarchyChangeListener(mPassThroughListener);
        ViewCompat.setImportantForAccessibility(this, ViewCompat.IMPORTANT_FOR_ACCESSIBILITY_YES);
        COUIDarkModeUtil.setForceDarkAllow(this, false);

        // The draw override must run to clear the configuration-change flag, and children must not
        // be clipped so animating chips and the edit text can draw past their bounds.
        setWillNotDraw(false);
        setClipChildren(false);
        setClipToPadding(false);

        // The edit text goes through this class's addView, which recognises it and passes it
        // straight to ViewGroup.
        if (mShowEdittext) {
            mEdittext = new COUIChipGroupEditText(context);
            mEdittextHeight = context.getResources()
                    .getDimensionPixelOffset(R.dimen.coui_chip_suggest_style_height);
            mEdittext.setMinHeight(mEdittextHeight);
            addView(mEdittext);
        }
        mOldConfiguration = getResources().getConfiguration();
    }

    /**
     * Builds the expand or the collapse button as a chip with a fixed id, an icon, and optional
     * tint and background; it is not added here, because onMeasure queues it to be shown and
     * onLayout attaches it.
     */
    private COUIChip createCollapsableChip(boolean isCollapseButton) {
        COUIChip chip = new COUIChip(getContext(), null,
                R.attr.couiChipStyle, R.style.Widget_COUI_Chip_Suggestion_Collapsable);
        chip.setId(isCollapseButton ? R.id.coui_chip_group_collapse_button
                : R.id.coui_chip_group_expand_button);
        Drawable drawable = ResourcesCompat.getDrawable(getResources(),
                isCollapseButton ? R.drawable.ic_chip_collapse : R.drawable.ic_chip_expand,
                getContext().getTheme());
        // The tint is applied as an SRC_IN color filter only when one was set;
        // setCollapsableButtonIconTint later recolors existing icons the same way.
        if (drawable != null && mCollapsableButtonIconTint != INVALID_TINT) {
            drawable.setColorFilter(mCollapsableButtonIconTint, PorterDuff.Mode.SRC_IN);
        }
        if (mCollapsableButtonBackgroundColor != INVALID_COLOR) {
            chip.setUncheckedBackgroundColor(mCollapsableButtonBackgroundColor);
        }
        chip.setChipIcon(drawable);
        chip.setChipIconVisible(true);
        // Bound to this group so the button runs the same attach and bounds animations as other
        // chips.
        chip.bindController(this);
        chip.setOnClickListener(isCollapseButton ? v -> performCollapseButtonClick()
                : v -> performExpandButtonClick());
        return chip;
    }

    /**
     * Stops tracking a chip and ends its view transition, so a detached chip is no longer drawn or
     * a re-attached chip is drawn normally again.
     */
    private void endChipTransition(COUIChip chip) {
        if (mTransitioningViews == null) {
            mTransitioningViews = new ArrayList<>();
        }

        mTransitioningViews.remove(chip);
        endViewTransition(chip);
    }

    /**
     * Expands only when collapsable and collapsed; otherwise it logs why, such as "Already
     * expanded!" when collapsable but not collapsed.
     */
    private void expand() {
        if (mIsCollapsable && mIsCollapsed) {
            performExpandButtonClick();
        } else {
            COUILog.w(TAG, "ChipGroup can not expand: " + (mIsCollapsable ? "Already expanded!"
                    : "Not collapsable!"));
        }
    }

    /**
     * Returned as a float for the spring property adapter; -1 means no animated measure has run
     * yet.
     */
    private float getAnimatingHeight() {
        return mAnimatingHeight;
    }

    private float getAnimatingWidth() {
        return mAnimatingWidth;
    }

    /**
     * Returns the width that row fitting uses: for chips without a fixed layout width, the chip
     * drawable's determinate size, otherwise the measured width.
     */
    private int getChildMeasuredWidth(View child) {
        if (child instanceof COUIChip) {
            ViewGroup.LayoutParams params = child.getLayoutParams();
            if (params != null && params.width >= 0) {
                // A fixed width in the layout params is used as measured.
                return child.getMeasuredWidth();
            }
            COUIChipDrawable chipDrawable = ((COUIChip) child).getChipDrawable();
            if (chipDrawable != null) {
                chipDrawable.getDeterminateChipSize(mDrawableSize);
            }
            return mDrawableSize[0];
        } else {
            return child.getMeasuredWidth();
        }
    }

    /**
     * Resolves a size against a measure spec: AT_MOST 300 with desired 420 gives 300, EXACTLY 300
     * gives 300, and UNSPECIFIED gives 420.
     */
    private static int getMeasuredDimension(int measureSpecSize, int measureSpecMode,
            int desiredSize) {
        switch (measureSpecMode) {
            case MeasureSpec.AT_MOST:
                return Math.min(desiredSize, measureSpecSize);
            case MeasureSpec.EXACTLY:
                return measureSpecSize;
            case MeasureSpec.UNSPECIFIED:
            default:
                return desiredSize;
        }
    }

    /**
     * Multiplies width offsets passed to the callback, so that in RTL the offset changes sign for
     * the mirrored layout.
     */
    private int getRtlCoefficient() {
        return isRtl() ? -1 : 1;
    }

    /**
     * For the buttons the test is whether they are attached; for other chips HashSet.add is true
     * only if the chip was not hidden yet, and because it is added before removal, onViewRemoved
     * keeps it in mChips. startChipTransition keeps the detached chip drawn for its hide
     * animation, and removeViewInLayout avoids requesting another layout from inside onLayout.
     * Returning false tells onLayout to drop the chip from the hide queue.
     */
    private boolean hideChip(COUIChip chip) {
        if (((chip == mCollapseChip) && mIsCollapseChipAttached)
                || ((chip == mExpandChip) && mIsExpandChipAttached)
                || mHiddenChips.add(chip)) {
            startChipTransition(chip);
            removeViewInLayout(chip);
            return true;
        }
        return false;
    }

    /**
     * Walks children in order while advancing a cursor through mChips to each child's chip, and
     * returns the first matched mChips index at or past the requested one. For example, with
     * mChips [A,B,C,D], children [A,D] and index 2, A matches 0, D matches 3, so 3 is returned and
     * the change is logged. It returns mChips.size() when a child has no later match, and the
     * index unchanged unless the group is collapsed with hidden chips.
     */
    private int indexInChildren(int index) {
        if (mIsCollapsable && mIsCollapsed && !mHiddenChips.isEmpty()) {
            int childPosition = 0;
            int chipIndex = 0;
            while (childPosition < getChildCount()) {
                while ((chipIndex < mChips.size()) && (mChips.get(chipIndex)
                        != getChildAt(childPosition))) {
                    chipIndex++;
                }
                if (chipIndex == mChips.size()) {
                    return chipIndex;
                }
                if (chipIndex >= index) {
                    break;
                }

                childPosition++;
            }
            if (chipIndex != index) {
                COUILog.w(TAG, "addView index changed from " + index + " to " + chipIndex);
            }
            return chipIndex;
        }
        return index;
    }

    /**
     * Creates the height and width springs, each driving a property adapter that calls
     * setAnimatingHeight or setAnimatingWidth on every frame. Both use the same response and
     * bounce.
     */
    private void initAnimation() {
        final FloatPropertyCompat<COUIChipGroup> mGroupHeightChangeProperty =
                new FloatPropertyCompat<COUIChipGroup>("ChipGroupAnimatorImpl") {
                    @Override
                    public float getValue(COUIChipGroup chipGroup) {
                        return chipGroup.getAnimatingHeight();
                    }

                    @Override
                    public void setValue(COUIChipGroup chipGroup, float value) {
                        chipGroup.setAnimatingHeight(value);
                    }
                };

        COUISpringForce mChipGroupHeightChangeForce = new COUISpringForce();

        mChipGroupHeightChangeForce.setResponse(
                DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_RESPONSE);

        mChipGroupHeightChangeForce.setBounce(
                DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_BOUNCE);

        mGroupHeightChangeAnimation = new COUISpringAnimation(this, mGroupHeightChangeProperty);
        mGroupHeightChangeAnimation.setSpring(mChipGroupHeightChangeForce);
        // When the spring stops away from the real height, the flag lets the next measure report
        // the computed height without the clamp that keeps the group from shrinking, and the
        // callback gets a zero offset. A group that shrinks therefore keeps its old size while the
        // spring runs, then snaps down once it ends.
        mGroupHeightChangeAnimation.addEndListener(
                (animation, canceled, value, velocity) -> {
                    if (getAnimatingHeight() != getHeight()) {
                        // Suppress the height change for the layout pass requested here.
                        mSuppressHeightChange = true;
                        if (mChipGroupLayoutAnimationCallback != null) {
                            mChipGroupLayoutAnimationCallback.onAnimatingHeightUpdate(
                                    mAnimatingHeight,
                                    mFinalHeight,
                                    0);
                        }
                        requestLayout();
                    }
                }
        );

        final FloatPropertyCompat<COUIChipGroup> mGroupWidthChangeProperty =
                new FloatPropertyCompat<COUIChipGroup>("ChipGroupAnimatorImpl") {
                    @Override
                    public float getValue(COUIChipGroup chipGroup) {
                        return chipGroup.getAnimatingWidth();
                    }

                    @Override
                    public void setValue(COUIChipGroup chipGroup, float value) {
                        chipGroup.setAnimatingWidth(value);
                    }
                };

        COUISpringForce mChipGroupWidthChangeForce = new COUISpringForce();

        mChipGroupWidthChangeForce.setResponse(
                DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_RESPONSE);

        mChipGroupWidthChangeForce.setBounce(
                DEFAULT_CHIP_GROUP_HEIGHT_CHANG_ANIMATION_BOUNCE);

        mGroupWidthChangeAnimation = new COUISpringAnimation(this, mGroupWidthChangeProperty);
        mGroupWidthChangeAnimation.setSpring(mChipGroupWidthChangeForce);
        // Mirrors the height end listener for width: a spring that ended away from the real width
        // lets the next measure shrink the group to its computed width.
        mGroupWidthChangeAnimation.addEndListener(
                (animation, canceled, value, velocity) -> {
                    if (getAnimatingWidth() != getWidth()) {
                        // Suppress the width change for the layout pass requested here.
                        mSuppressWidthChange = true;
                        if (mChipGroupLayoutAnimationCallback != null) {
                            mChipGroupLayoutAnimationCallback.onAnimatingWidthUpdate(
                                    mAnimatingWidth,
                                    mFinalWidth,
                                    0);
                        }
                        requestLayout();
                    }
                }
        );
    }

    /**
     * Despite the name, returns true when the chip still fits. The last visible chip needs only
     * its own width, while any other chip also needs its end margin, the horizontal spacing and
     * the button size. With currentX 200, width 80, margin 0, spacing 8, button 32 and
     * contentRight 320, a middle chip gives 320 <= 320 and fits; with contentRight 310 it does
     * not, and onMeasure stops there to place the expand button.
     */
    private boolean isChipExceedCurrentLine(int currentX, int rightMargin, int contentRight,
            View chip, View lastChip) {
        return chip == lastChip ? currentX + getChildMeasuredWidth(chip) <= contentRight
                : currentX + getChildMeasuredWidth(chip) + rightMargin + mChipSpacingHorizontal
                        + mCollapsableButtonSize <= contentRight;
    }

    private boolean isRtl() {
        return ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Reads spacing, line, selection and collapse settings; chipSpacing is the fallback for both
     * spacing directions.
     */
    private void loadFromAttributes(@NonNull Context context, @Nullable AttributeSet attrs,
                                    int defStyle, int defStyleRes) {
        final TypedArray a =
                context
                        .getTheme()
                        .obtainStyledAttributes(
                                attrs,
                                R.styleable.COUIChipGroup,
                                defStyle,
                                defStyleRes);

        int chipSpacing =
                a.getDimensionPixelSize(R.styleable.COUIChipGroup_chipSpacing, 0);
        int chipSpacingHorizontal =
                a.getDimensionPixelSize(R.styleable.COUIChipGroup_chipSpacingHorizontal,
                        chipSpacing);
        int chipSpacingVertical =
                a.getDimensionPixelSize(R.styleable.COUIChipGroup_chipSpacingVertical,
                        chipSpacing);

        setChipSpacingVertical(chipSpacingVertical);
        setChipSpacingHorizontal(chipSpacingHorizontal);
        // Single line is set before collapsable mode, so when both attributes are true
        // setIsCollapsable logs an error and the group stays single line.
        setSingleLine(a.getBoolean(R.styleable.COUIChipGroup_singleLine, false));
        setSingleSelection(a.getBoolean(R.styleable.COUIChipGroup_singleSelection, false));
        setSelectionRequired(a.getBoolean(R.styleable.COUIChipGroup_selectionRequired, false));
        mDefaultCheckedId = a.getResourceId(R.styleable.COUIChipGroup_checkedChip, -1);
        setIsCollapsable(a.getBoolean(R.styleable.COUIChipGroup_isCollapsable, false));
        // Must follow setIsCollapsable because collapse() does nothing unless the group is already
        // collapsable; when the attribute is false it takes the "already expanded" warning branch.
        setIsCollapsed(a.getBoolean(R.styleable.COUIChipGroup_isCollapsed, false));
        // A collapsedMaxRows attribute of 0 or less makes setCollapsedMaxRows throw during
        // construction.
        setCollapsedMaxRows(a.getInteger(R.styleable.COUIChipGroup_collapsedMaxRows,
                DEFAULT_MINIMUM_COLLAPSED_MAX_ROWS));
        a.recycle();
    }

    /**
     * Only flips the flag and notifies; the chips past the limit are hidden by the measure and
     * layout passes that requestLayout triggers.
     */
    private void performCollapseButtonClick() {
        mIsCollapsed = true;
        if (mOnChipGroupCollapsableButtonClickListener != null) {
            mOnChipGroupCollapsableButtonClickListener.onCollapseButtonClicked();
        }
        requestLayout();
    }

    /**
     * Only clears the flag and notifies; hidden chips are queued to show during the next measure
     * pass.
     */
    private void performExpandButtonClick() {
        mIsCollapsed = false;
        if (mOnChipGroupCollapsableButtonClickListener != null) {
            mOnChipGroupCollapsableButtonClickListener.onExpandButtonClicked();
        }
        requestLayout();
    }

    /**
     * A hidden chip is not a child, so it is only dropped from both collections. A visible chip
     * optionally gets a transition so its detach animation stays visible, is told to detach, and
     * is then removed; the removal also unregisters it from the checkable group through the
     * hierarchy listener.
     */
    private void removeChipInternal(COUIChip chip, boolean shouldAnimate) {
        if (chip == null) {
            return;
        }
        mChips.remove(chip);
        if (mHiddenChips.contains(chip)) {
            mHiddenChips.remove(chip);
            return;
        }
        if (shouldAnimate) {
            startChipTransition(chip);
        }
        chip.updateAttachState(false, shouldAnimate);
        removeView(chip);
    }

    /**
     * Truncates the spring value to whole pixels. The offset given to the callback is 0 while the
     * animating height is at least the current height, and otherwise negative by the gap; height
     * 300 with animating 240 gives -60.
     */
    private void setAnimatingHeight(float animatingHeight) {
        mAnimatingHeight = (int) animatingHeight;
        if (mChipGroupLayoutAnimationCallback != null) {
            mChipGroupLayoutAnimationCallback.onAnimatingHeightUpdate(
                    mAnimatingHeight,
                    mFinalHeight,
                    mAnimatingHeight - (Math.max(mAnimatingHeight, getHeight()))
            );
        }
        invalidate();
    }

    /**
     * Same as the height setter but the offset is signed for layout direction: in RTL, animating
     * 200 against width 260 gives -1 * (200 - 260) = 60.
     */
    private void setAnimatingWidth(float animatingWidth) {
        mAnimatingWidth = (int) animatingWidth;
        if (mChipGroupLayoutAnimationCallback != null) {
            mChipGroupLayoutAnimationCallback.onAnimatingWidthUpdate(
                    mAnimatingWidth,
                    mFinalWidth,
                    getRtlCoefficient()
                            * (mAnimatingWidth - (Math.max(mAnimatingWidth, getWidth())))
            );
        }
        invalidate();
    }

    /**
     * Mirror of hideChip: for the buttons the test is being detached, and for other chips
     * HashSet.remove is true only if the chip was hidden. Any pending hide transition is ended
     * before the chip is added back in place, and addViewInLayout with true keeps this from
     * requesting another layout while onLayout is running.
     */
    private boolean showChip(COUIChip chip, int index,
                             ViewGroup.LayoutParams params) {
        if (((chip == mCollapseChip) && !mIsCollapseChipAttached)
                || ((chip == mExpandChip) && !mIsExpandChipAttached)
                || mHiddenChips.remove(chip)) {
            endChipTransition(chip);
            addViewInLayout(chip, index, params, true);
            return true;
        }
        return false;
    }

    /**
     * startViewTransition keeps a removed view drawn until endViewTransition; the list check makes
     * sure each chip is started once.
     */
    private void startChipTransition(COUIChip chip) {
        if (mTransitioningViews == null) {
            mTransitioningViews = new ArrayList<>();
        }
        if (!mTransitioningViews.contains(chip)) {
            mTransitioningViews.add(chip);
            startViewTransition(chip);
        }
    }

    /**
     * Passes the frame just assigned by onLayout so the chip can animate from its previous bounds
     * to the new ones when animations are allowed.
     */
    private void updateBounds(COUIChip chip) {
        if (chip != null) {
            chip.updateChipRealBounds(chip.getLeft(), chip.getTop(), chip.getRight(), chip.getBottom(),
                    useAnimation());
        }
    }

    /**
     * A configuration change disables animations until the next draw, whatever the user setting.
     */
    private boolean useAnimation() {
        if (mSkipAnimationAfterConfigurationChanged) {
            return false;
        }
        return mEnableChipsAnimations;
    }

    /**
     * Adds a chip to the end of the chip group with its show animation.
     *
     * @param chip the chip added to the chipgroup
     */
    public void addChip(COUIChip chip) {
        // Appends with the attach animation enabled.
        addChip(chip, true);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mShowEdittext && child == mEdittext) {
            super.addView(mEdittext, index, params);
        }
        if (!(child instanceof COUIChip)) {
            COUILog.e(TAG, "Child must be a COUIChip!");
            return;
        }

        // Duplicates are detected through mChips, which also holds hidden chips.
        if (mChips.contains(child)) {
            // A chip that is still held by the group cannot be added again.
            COUILog.e(TAG, "addView: chip already exists!");
            return;
        }
        if (index > mChips.size() || index < 0) {
            // An out-of-range index appends the chip.
            index = mChips.size();
        }

        // The chip enters mChips at the requested position even when it ends up hidden below.
        mChips.add(index, (COUIChip) child);
        ((COUIChip) child).bindController(this);
        if (mHiddenChips.contains(child)) {
            index = indexInChildren(index);
        }

        // While collapsed with a known last visible chip, a chip added past it is held only in
        // mChips and mHiddenChips; its params are stored so showChip can use them when a later
        // measure queues it. For example, with the last visible index 5, adding at index 7 keeps
        // the chip hidden.
        if (mFinalItemIndexWhenCollapsed != -1) {
            // A chip added after the last chip shown while collapsed is kept hidden
            // until a later measure pass decides whether it can be shown.
            if (index > mFinalItemIndexWhenCollapsed) {
                mHiddenChips.add(((COUIChip) child));
                child.setLayoutParams(params);
                return;
            }
        }

        super.addView(child, index, params);
        // Moves the edit text back to the end of the child list after each chip is added.
        if (mShowEdittext) {
            bringChildToFront(mEdittext);
        }
    }

    /**
     * Delegates to the checkable group; ids of chips that are not children at the moment are
     * handled there.
     */
    public void check(@IdRes int id) {
        mCheckableGroup.check(id);
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // Rejects foreign params, so ViewGroup converts them through generateLayoutParams before
        // adding a child.
        return super.checkLayoutParams(p) && p instanceof COUIChipGroup.LayoutParams;
    }

    public void clearCheck() {
        mCheckableGroup.clearCheck();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The skip flag set by onConfigurationChanged lasts through the measure and layout passes
        // up to this first draw.
        super.draw(canvas);
        mSkipAnimationAfterConfigurationChanged = false;
    }

    /**
     * Square params of the button size, assigned lazily by onMeasure the first time a button is
     * measured.
     */
    public ViewGroup.LayoutParams generateCollapsableChipLayoutParams() {
        return new LayoutParams(mCollapsableButtonSize, mCollapsableButtonSize);
    }

    @Override
    @NonNull
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    /**
     * Returns a new set of layout parameters based on the supplied attributes set.
     *
     * @param attrs the attributes to build the layout parameters from
     * @return an instance of {@link LayoutParams} or one of its descendants
     */
    @NonNull
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    /**
     * Returns the checked chip id in single selection mode.
     */
    public int getCheckedChipId() {
        // Delegates to the checkable group, which also decides what is returned when nothing is
        // checked.
        return mCheckableGroup.getSingleCheckedId();
    }

    /**
     * Returns the list of checked chip ids when in single selection or multiple selection mode.
     *
     * @return A list of checked chip ids, sorted by child order.
     */
    @NonNull
    public List<Integer> getCheckedChipIds() {
        return mCheckableGroup.getCheckedIdsSortedByChildOrder(this);
    }

    /**
     * Returns a {@link COUIChip} object located at the specified index. Regardless of chip show state,
     * this method will return all {@link COUIChip} presented in ChipGroup.
     */
    public COUIChip getChipAt(int index) {
        // Indexes mChips, so hidden chips are counted; an out-of-range index throws
        // IndexOutOfBoundsException.
        return mChips.get(index);
    }

    /**
     * Returns the number of chips in the group. Regardless of chip show state.
     *
     * @return number of chips
     */
    public int getChipCount() {
        return mChips.size();
    }

    /**
     * Returns the horizontal chip spacing value.
     */
    public int getChipSpacingHorizontal() {
        return mChipSpacingHorizontal;
    }

    /**
     * Returns the vertical chip spacing value.
     */
    public int getChipSpacingVertical() {
        return mChipSpacingVertical;
    }

    public int getCollapsedMaxRows() {
        return mCollapsedMaxRows;
    }


    /**
     * @return EditText.
     */
    @Nullable
    public EditText getEdittext() {
        return mEdittext;
    }

    /**
     * Returns the row count for the currently displayed chips.
     *
     * @return The row count
     */
    public int getRowCount() {
        // Value from the last onLayout, including the extra row counted when the collapse button
        // does not fit in the last row.
        return mRowCount;
    }

    /**
     * Reads the row tag written by onLayout; returns -1 for gone children and for views without an
     * Integer tag, such as chips that were never laid out.
     */
    public int getRowIndex(@NonNull View view) {
        Object index = view.getTag(R.id.row_index_key);
        return !(index instanceof Integer) ? -1 : (Integer) index;
    }


    /**
     * Position in mChips, or -1 when the chip does not belong to the group.
     */
    public int indexOfChips(COUIChip chip) {
        return mChips.indexOf(chip);
    }

    public boolean isChipGroupAnimationsEnabled() {
        return mEnableChipsAnimations;
    }

    /**
     * Returns whether the chip is presented in ChipGroup but is hidden currently.
     *
     * @param chip the chip whose state you want to know
     */
    public boolean isChipHidden(COUIChip chip) {
        // False for chips outside the group even if the hidden set somehow held them.
        if (!mChips.contains(chip)) {
            return false;
        }
        return mHiddenChips.contains(chip);
    }

    public boolean isCollapsable() {
        return mIsCollapsable;
    }

    public boolean isCollapsed() {
        // Both flags are required because mIsCollapsed is not cleared when collapsable mode is
        // turned off.
        return mIsCollapsable && mIsCollapsed;
    }

    public boolean isSelectionRequired() {
        return mCheckableGroup.isSelectionRequired();
    }

    public boolean isSingleLine() {
        return mSingleLine;
    }

    /**
     * Returns whether the chip group is in single selection mode.
     *
     * @return Whether chip group is in single selection mode.
     */
    public boolean isSingleSelection() {
        return mCheckableGroup.isSingleSelection();
    }

    /**
     * Called by a chip when its hide animation finishes: the transition ends so the parent stops
     * drawing the detached chip, its animations are forced to their end, and it is unbound only if
     * it left the group for good, because merely hidden chips stay in mChips.
     */
    public void onChipHideAnimationEnd(IChipGroupAnimator animator) {
        if (animator instanceof COUIChip) {
            endChipTransition(((COUIChip) animator));
            animator.forceFinishAllAnimation();
            if (!mChips.contains(animator)) {
                animator.unbindController();
            }
        }
    }

    /**
     * The transition ends only once the chip reports no animation still running, so a chip in
     * mid-hide stays drawn.
     */
    public void onChipShowAnimationEnd(IChipGroupAnimator animator) {
        if (!animator.isChipAnimationRunning() && animator instanceof COUIChip) {
            endChipTransition(((COUIChip) animator));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Without a previous configuration the diff is 0, so the first change never disables
        // animations.
        int configChanges = 0;
        if (mOldConfiguration != null) {
            configChanges = mOldConfiguration.diff(newConfig);
        }

        if ((configChanges & ActivityInfo.CONFIG_ORIENTATION) != 0
            || (configChanges & ActivityInfo.CONFIG_SCREEN_SIZE) != 0) {
            // Skip the chip group animations for the next draw after an
            // orientation or screen size change.
            mSkipAnimationAfterConfigurationChanged = true;
        }
        super.onConfigurationChanged(newConfig);
        mOldConfiguration = newConfig;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the inflated children are added, so the id from the checkedChip attribute can
        // be found among registered chips.
        if (mDefaultCheckedId != -1) {
            mCheckableGroup.check(mDefaultCheckedId);
        }
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(@NonNull AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        AccessibilityNodeInfoCompat infoCompat = AccessibilityNodeInfoCompat.wrap(info);
        // Single line has one row, so the chip count is reported as columns; multi-line reports -1
        // columns.
        int spanCount = isSingleLine() ? getChipCount() : -1;
        AccessibilityNodeInfoCompat.CollectionInfoCompat collectionInfoCompat =
                AccessibilityNodeInfoCompat.CollectionInfoCompat.obtain(
                        getRowCount(),
                        spanCount,
                        false,
                        isSingleSelection()
                                ? AccessibilityNodeInfoCompat.CollectionInfoCompat.SELECTION_MODE_SINGLE
                                : AccessibilityNodeInfoCompat.CollectionInfoCompat.SELECTION_MODE_MULTIPLE);
        infoCompat.setCollectionInfo(collectionInfoCompat);
    }

    /**
     * Applies the queued show and hide changes, places each non-gone child row by row with RTL
     * mirroring, positions the edit text, and finally starts the queued attach and detach
     * animations. It must follow the onMeasure that filled the queues.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // The measure pass that read the suppress flags ran just before this layout, so clearing
        // them here limits their effect to that one pass.
        mSuppressHeightChange = false;
        mSuppressWidthChange = false;
        if (getChildCount() == 0) {
            mRowCount = 0;
        } else {
            mRowCount = 1;
        }
        boolean isRtl =
                ViewCompat.getLayoutDirection(this) == ViewCompat.LAYOUT_DIRECTION_RTL;
        // Queued chips are attached first so they take part in this layout; a chip that showChip
        // refuses was already shown and is dropped so its attach animation is not replayed.
        if (mChipsPendingToShow != null && !mChipsPendingToShow.isEmpty()) {
            Iterator<COUIChip> iterator = mChipsPendingToShow.iterator();
            while (iterator.hasNext()) {
                COUIChip chip = iterator.next();
                int chipIndex = indexOfChips(chip);
                if (!showChip(chip, chipIndex, chip.getLayoutParams())) {
                    iterator.remove();
                }
            }
        }

        // Before removal, each chip's frame is rebuilt at the fitting width, anchored at its start
        // edge, so its hide animation plays from where it sat; chips that hideChip refuses are
        // dropped from the queue.
        if (mChipsPendingToHide != null && !mChipsPendingToHide.isEmpty()) {
            Iterator<COUIChip> iterator = mChipsPendingToHide.iterator();
            while (iterator.hasNext()) {
                COUIChip chip = iterator.next();
                if (isRtl) {
                    chip.layout(chip.getRight() - getChildMeasuredWidth(chip),
                            chip.getTop(), chip.getRight(), chip.getBottom());
                } else {
                    chip.layout(chip.getLeft(), chip.getTop(),
                            chip.getLeft() + getChildMeasuredWidth(chip),
                            chip.getBottom());
                }
                if (!hideChip(chip)) {
                    iterator.remove();
                }
            }
        }
        // Positions are computed in start-to-end coordinates with start and end padding swapped
        // for RTL, then mirrored when each child is laid out.
        int paddingStart = isRtl ? getPaddingRight() : getPaddingLeft();
        int paddingEnd = isRtl ? getPaddingLeft() : getPaddingRight();
        int paddingTop = getPaddingTop();

        int childLeft = paddingStart;
        int childTop = paddingTop;
        int childBottom = paddingTop;

        // Right limit relative to the group's own left edge, since children are laid out in local
        // coordinates.
        int contentRight = r - l - paddingEnd;
        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // The edit text is skipped in the row loop and placed after the last chip below.
            if (child == mEdittext) {
                continue;
            }

            if (child.getVisibility() == GONE) {
                // Gone children belong to no row.
                child.setTag(R.id.row_index_key, -1);
            } else {
                int childMarginStart = 0;
                int childMarginEnd = 0;
                ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
                if (layoutParams instanceof LayoutParams) {
                    LayoutParams params = (LayoutParams) layoutParams;
                    childMarginStart = MarginLayoutParamsCompat.getMarginStart(params);
                    childMarginEnd = MarginLayoutParamsCompat.getMarginEnd(params);
                }

                // Wrapping is decided with the fitting width from getChildMeasuredWidth; a new row
                // starts at the start padding, one vertical spacing below the bottom of the last
                // child placed.
                if (!isSingleLine() && (childLeft + childMarginStart
                        + getChildMeasuredWidth(child) > contentRight)) {
                    childLeft = paddingStart;
                    childTop = childBottom + mChipSpacingVertical;
                    mRowCount++;
                }

                // Chips are laid out row by row, so the row index only increases.
                child.setTag(R.id.row_index_key, mRowCount - 1);

                // The frame itself uses the child's measured width, which can differ from the
                // fitting width used for wrapping and advancing.
                final int childRealLeft = childLeft + childMarginStart;
                final int childRealRight = childRealLeft + child.getMeasuredWidth();
                childBottom = childTop + child.getMeasuredHeight();

                // Mirrors the start-based position: with a width of 400, start 16 and measured
                // width 80, the real right is 96, so the child is laid out from 304 to 384.
                if (isRtl) {
                    child.layout(
                            r - l - childRealRight,
                            childTop,
                            r - l - childLeft - childMarginStart,
                            childBottom);
                } else {
                    child.layout(childRealLeft, childTop, childRealRight, childBottom);
                }
                // After a chip have layout, update its real bounds and triggering chip inner
                // animation if needed.
                if (child instanceof COUIChip) {
                    updateBounds((COUIChip) child);
                }

                // Advances by margins, fitting width and horizontal spacing, so the next chip
                // starts one spacing after this one.
                childLeft += childMarginStart + childMarginEnd + getChildMeasuredWidth(child)
                        + mChipSpacingHorizontal;
            }
        }
        //we should check if the collapse button in the last line can be fit in
        if (isCollapsable() && childLeft + mCollapsableButtonSize > contentRight) {
            mRowCount++;
        }
        //edit text
        if (mShowEdittext) {
            if (isRtl) {
                if (mEdittextNewLine) {
                    mEdittext.layout(paddingEnd,
                            childBottom + mChipSpacingVertical,
                            paddingEnd - mEdittext.getMeasuredWidth(),
                            childTop + mEdittext.getMeasuredHeight());
                } else {
                    mEdittext.layout(contentRight - childLeft, childTop,
                            contentRight - childLeft + mEdittext.getMeasuredWidth(),
                            childTop + mEdittext.getMeasuredHeight());
                }
            } else { //ltr
                // In LTR a new-line edit text starts at the start padding one vertical spacing
                // below the last child, otherwise it continues the last row at childLeft.
                if (mEdittextNewLine) {
                    mEdittext.layout(paddingStart,
                            childBottom + mChipSpacingVertical,
                            paddingStart + mEdittext.getMeasuredWidth(),
                            childBottom + mChipSpacingVertical + mEdittext.getMeasuredHeight());
                } else {
                    mEdittext.layout(childLeft, childTop,
                            childLeft + mEdittext.getMeasuredWidth(),
                            childTop + mEdittext.getMeasuredHeight());
                }
                ((COUIChipGroupEditText) mEdittext).updateChipRealBounds(mEdittext.getLeft(),
                        mEdittext.getTop(), mEdittext.getRight(), mEdittext.getBottom(),
                        useAnimation());
            }
        }

        // Attach animations start only after every frame is final, so each queued chip animates
        // toward its laid-out bounds.
        if (mChipsPendingToShow != null && !mChipsPendingToShow.isEmpty()) {
            for (COUIChip showingChip : mChipsPendingToShow) {
                showingChip.updateAttachState(true, useAnimation());
            }
            mChipsPendingToShow.clear();
        }

        // Detach animations run on chips that are already out of the hierarchy but still drawn
        // through their view transitions.
        if (mChipsPendingToHide != null && !mChipsPendingToHide.isEmpty()) {
            for (COUIChip hideingChip : mChipsPendingToHide) {
                hideingChip.updateAttachState(false, useAnimation());
            }
            mChipsPendingToHide.clear();
        }
    }

    /**
     * Measures every non-gone chip in mChips, including hidden ones, to find the desired size, the
     * rows needed and where collapsing cuts off, then queues chips and buttons for the next
     * onLayout. It also feeds the size to the springs and, while animating, never reports less
     * than the current size.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = 0;
        int desiredHeight = 0;
        boolean needCollapseButton = false;
        int collapsableLeftSpacing = 0;
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // With an UNSPECIFIED width nothing wraps, because the right limit becomes
        // Integer.MAX_VALUE minus padding.
        int maxWidth =
                (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST) ? widthSize
                        : Integer.MAX_VALUE;

        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int contentRight = maxWidth - getPaddingRight();
        int childRealHeight = 0;
        int childRealWidth = 0;

        // Stays -1 unless the collapsed last row is reached, in which case it ends up as the last
        // chip that fits there.
        mFinalItemIndexWhenCollapsed = -1;

        // The last non-gone chip needs no room for the button after it, which
        // isChipExceedCurrentLine accounts for.
        View lastVisibleChip = null;
        for (int j = getChipCount() - 1; j >= 0; j--) {
            final View child = getChipAt(j);
            if (child.getVisibility() != GONE) {
                lastVisibleChip = child;
                break;
            }
        }

        // rowTop is the top of the current row, while childTop tracks the largest bottom so far
        // and later becomes the content height.
        int rowTop = childTop;
        int currentRow = 1;
        int i;
        for (i = 0; i < getChipCount(); i++) {
            final View child = getChipAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Forcing layout keeps the child from returning a cached measurement.
            child.forceLayout();
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int childMarginStart = 0;
            int childMarginEnd = 0;

            ViewGroup.LayoutParams layoutParams = child.getLayoutParams();
            if (layoutParams instanceof LayoutParams) {
                MarginLayoutParams params = (LayoutParams) layoutParams;
                childMarginStart = params.leftMargin;
                childMarginEnd = params.rightMargin;
            }

            // In the final collapsed row, a chip that leaves no room for the expand button ends
            // the loop with space reserved for the button, and i stays at that chip so it and
            // every later chip are hidden. A chip that fits records its index and makes the group
            // at least as wide as its left edge plus the button.
            if (isCollapsable() && isCollapsed() && currentRow == mCollapsedMaxRows) {
                // In the last collapsed row, stop at the first chip that leaves no
                // room for the expand button.
                if (!isChipExceedCurrentLine(childLeft + childMarginStart, childMarginEnd,
                        contentRight, child, lastVisibleChip)) {
                    childLeft = childLeft + mCollapsableButtonSize + mChipSpacingHorizontal;
                    needCollapseButton = true;
                    break;
                }
                mFinalItemIndexWhenCollapsed = i;
                collapsableLeftSpacing = childLeft + mCollapsableButtonSize;
            }

            // Wrapping past the collapsed row limit while expanded is what calls for the collapse
            // button. The new row starts one vertical spacing below the tallest bottom so far.
            if (childLeft + childMarginStart + getChildMeasuredWidth(child) > contentRight
                    && !isSingleLine()) {
                currentRow += 1;
                if (currentRow > mCollapsedMaxRows) {
                    needCollapseButton = true;
                }
                childLeft = getPaddingLeft();
                rowTop = childTop + mChipSpacingVertical;
            }

            childRealHeight = child.getMeasuredHeight() + rowTop;
            childTop = Math.max(childRealHeight, childTop);
            // Right edge of this chip, which feeds the desired width.
            childRealWidth = childLeft + childMarginStart + getChildMeasuredWidth(child);

            if (childRealWidth > desiredWidth) {
                desiredWidth = childRealWidth;
            }

            childLeft += childMarginStart + childMarginEnd + getChildMeasuredWidth(child)
                    + mChipSpacingHorizontal;
            // After the last chip of an expanded group that needs the collapse button, the button
            // goes on the same row when it fits. Otherwise it adds a row of button height plus
            // spacing and keeps the width at least the button size. Groups without the button only
            // add the final end margin.
            if (i == getChipCount() - 1) {
                if (isCollapsable() && !isCollapsed() && needCollapseButton) {
                    if (childLeft + mCollapsableButtonSize <= contentRight) {
                        desiredWidth = Math.max(desiredWidth, childLeft + mCollapsableButtonSize);
                        childLeft = childLeft + mCollapsableButtonSize + mChipSpacingHorizontal;
                    } else {
                        desiredWidth = Math.max(desiredWidth + childMarginEnd,
                                mCollapsableButtonSize);
                        childTop = childTop + mChipSpacingVertical + mCollapsableButtonSize;
                        childLeft = getPaddingLeft() + mCollapsableButtonSize
                                + mChipSpacingHorizontal;
                    }
                } else {
                    desiredWidth += childMarginEnd;
                }
            }

            // A hidden chip reached by the loop lies inside the limit, so it is queued to come
            // back; a collapsed loop breaks before reaching chips past the limit.
            if (indexOfChild(child) == -1 && mHiddenChips.contains(child)
                    && !mChipsPendingToShow.contains(child) && isCollapsable()) {
                mChipsPendingToShow.add((COUIChip) child);
            }
        }
        // Though in the last row, the collapsable chip button not needs to do the row change,
        // yet we should need add it to corresponding chip to show or hide list.
        if (isCollapsable() && !isCollapsed() && needCollapseButton) {
            if (mCollapseChip.getLayoutParams() == null) {
                mCollapseChip.setLayoutParams(generateCollapsableChipLayoutParams());
            }
            measureChild(mCollapseChip, widthMeasureSpec, heightMeasureSpec);
            if (mIsExpandChipAttached && !mChipsPendingToHide.contains(mExpandChip)) {
                mChipsPendingToHide.add(mExpandChip);
            }
            if (!mIsCollapseChipAttached && !mChipsPendingToShow.contains(mCollapseChip)) {
                mChipsPendingToShow.add(mCollapseChip);
            }
        } else if (isCollapsable() && isCollapsed() && needCollapseButton) {
            if (mExpandChip.getLayoutParams() == null) {
                mExpandChip.setLayoutParams(generateCollapsableChipLayoutParams());
            }
            measureChild(mExpandChip, widthMeasureSpec, heightMeasureSpec);
            if (!mIsExpandChipAttached && !mChipsPendingToShow.contains(mExpandChip)) {
                mChipsPendingToShow.add(mExpandChip);
            }
            if (mIsCollapseChipAttached && !mChipsPendingToHide.contains(mCollapseChip)) {
                mChipsPendingToHide.add(mCollapseChip);
            }
        } else {
            if (mIsExpandChipAttached && !mChipsPendingToHide.contains(mExpandChip)) {
                mChipsPendingToHide.add(mExpandChip);
            }
            if (mIsCollapseChipAttached && !mChipsPendingToHide.contains(mCollapseChip)) {
                mChipsPendingToHide.add(mCollapseChip);
            }
        }
        // Chips from this index on are hidden.
        int firstHiddenIndex = mFinalItemIndexWhenCollapsed == -1
                ? i : mFinalItemIndexWhenCollapsed + 1;
        // The collapsed width is kept at least wide enough for the last fitting chip's left edge
        // plus the button.
        desiredWidth = Math.max(desiredWidth, collapsableLeftSpacing);
        desiredWidth += getPaddingRight();
        desiredHeight += childTop;
        desiredHeight += getPaddingBottom();
        int measuredWidth = getMeasuredDimension(widthSize, widthMode, desiredWidth);

        boolean edittextWidthChanged = false;
        //now the "childLeft" is actually the "nextX" for the edittext think it as the same position
        if (mShowEdittext) {
            if (((EditText) mEdittext).isAttachedToWindow()) {
                int prevWidth = mEdittext.getWidth();
                mEdittextNewLine = false;
                ((COUIChipGroupEditText) mEdittext).ensureMinWidth();
                mEdittext.measure(
                        MeasureSpec.makeMeasureSpec(
                                MeasureSpec.getSize(widthMeasureSpec),
                                MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(
                                MeasureSpec.getSize(heightMeasureSpec),
                                MeasureSpec.AT_MOST));
                // In single line the edit text simply extends the width, even beyond an AT_MOST
                // limit, and gives the height only when there are no chips.
                if (isSingleLine()) {
                    measuredWidth += mChipSpacingHorizontal + mEdittext.getMeasuredWidth();
                    if (mChips.isEmpty()) {
                        desiredHeight += mEdittext.getMeasuredHeight();
                    }
                } else {
                    // check if we can fit edittext with the minimum width in the last row
                    if (mEdittext.getMeasuredWidth() >
                            measuredWidth - getPaddingRight() - childLeft
                                    - ((COUIChipGroupEditText) mEdittext).getEdittextMinWidth()) {
                        // move the edittext to a new line
                        if (mEdittext.isSingleLine()) {
                            mEdittext.setSingleLine(false);
                            mEdittext.setMinHeight(mEdittextHeight);
                        }

                        mEdittext.measure(
                                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(widthMeasureSpec)
                                        - getPaddingLeft()
                                        - getPaddingRight(), MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(
                                        MeasureSpec.getSize(heightMeasureSpec),
                                        MeasureSpec.AT_MOST));
                        mEdittextNewLine = true;
                        desiredHeight += mChipSpacingVertical + mEdittext.getMeasuredHeight();
                    } else {
                        // set height to 1 line
                        if (!mEdittext.isSingleLine()) {
                            mEdittext.setSingleLine(true);
                            mEdittext.setMinHeight(mEdittextHeight);
                        }
                        // On the same row the edit text is stretched exactly to the space between
                        // childLeft and the right padding.
                        mEdittext.measure(MeasureSpec.makeMeasureSpec(measuredWidth
                                        - getPaddingRight() - childLeft,
                                MeasureSpec.EXACTLY),
                                MeasureSpec.makeMeasureSpec(
                                        MeasureSpec.getSize(heightMeasureSpec),
                                        MeasureSpec.AT_MOST));
                    }
                }
                // A change in the edit text width makes the width below snap instead of springing.
                if (prevWidth != mEdittext.getMeasuredWidth()) {
                    edittextWidthChanged = true;
                }
            }
        }

        // With animations on, the first pass sets the animating size directly and later passes
        // spring toward a changed target. When growing, the callback is told at once with a
        // negative offset; 200 animating toward 260 gives -60.
        int measuredHeight = getMeasuredDimension(heightSize, heightMode, desiredHeight);
        if (useAnimation()) {
            if (getAnimatingHeight() == -1) {
                setAnimatingHeight(measuredHeight);
            } else if (mFinalHeight != measuredHeight) {
                mGroupHeightChangeAnimation.animateToFinalPosition(measuredHeight);
                if (mChipGroupLayoutAnimationCallback != null
                        && measuredHeight > getAnimatingHeight()) {
                    mChipGroupLayoutAnimationCallback.onAnimatingHeightUpdate(
                            mAnimatingHeight,
                            measuredHeight,
                            mAnimatingHeight - (Math.max(mAnimatingHeight, measuredHeight))
                    );
                }
            }
            // Stored after the comparison so the next pass springs only when its result differs
            // again.
            mFinalHeight = measuredHeight;
            if (getAnimatingWidth() == -1 || edittextWidthChanged) {
                setAnimatingWidth(measuredWidth);
            } else if (mFinalWidth != measuredWidth) {
                mGroupWidthChangeAnimation.animateToFinalPosition(measuredWidth);
                if (mChipGroupLayoutAnimationCallback != null
                        && measuredWidth > getAnimatingWidth()) {
                    mChipGroupLayoutAnimationCallback.onAnimatingWidthUpdate(
                            mAnimatingWidth,
                            measuredWidth,
                            getRtlCoefficient()
                                    * (mAnimatingWidth - (Math.max(
                                    mAnimatingWidth,
                                    measuredWidth)))
                    );
                }
            }
            mFinalWidth = measuredWidth;
        }
        // While a spring end listener suppresses change, the computed size is reported exactly,
        // which lets the group shrink, and no chips are queued to hide in that pass.
        if (mSuppressHeightChange || mSuppressWidthChange) {
            setMeasuredDimension(measuredWidth, measuredHeight);
        } else {
            // Iterating from the end and inserting at index 0 keeps the queued chips in ascending
            // order ahead of any button already queued.
            for (int j = getChipCount() - 1; j >= firstHiddenIndex; j--) {
                View child = getChipAt(j);
                if (child.getVisibility() != GONE && !mHiddenChips.contains(child)) {
                    mChipsPendingToHide.add(0, ((COUIChip) child));
                }
            }
            if (!useAnimation()) {
                setMeasuredDimension(measuredWidth, measuredHeight);
            } else {
                // While animating, the group never reports less than its current size; a smaller
                // target is reached when the spring ends and the suppress flags allow it.
                if (measuredHeight < getHeight()) {
                    measuredHeight = getHeight();
                }
                if (measuredWidth < getWidth()) {
                    measuredWidth = getWidth();
                }
                setMeasuredDimension(measuredWidth, measuredHeight);
            }
        }
    }

    @Override
    public void onViewAdded(View child) {
        // Also runs for addViewInLayout from showChip, which keeps the button attach flags
        // accurate.
        super.onViewAdded(child);
        if (child == mCollapseChip) {
            mIsCollapseChipAttached = true;
        }
        if (child == mExpandChip) {
            mIsExpandChipAttached = true;
        }
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        // A plain removeView by a user also drops the chip from mChips here, keeping the list in
        // line with the hierarchy.
        if ((child instanceof COUIChip) && !mHiddenChips.contains(child)) {
            // Hidden chips stay in the chip list.
            mChips.remove(child);
        }
        if (child == mCollapseChip) {
            mIsCollapseChipAttached = false;
        }
        if (child == mExpandChip) {
            mIsExpandChipAttached = false;
        }
    }

    /**
     * This method will dynamically remove all chips along with their animations.
     */
    public void removeAllChips() {
        // Animated variant; see removeAllChips(boolean).
        removeAllChips(true);
    }

    /**
     * Removes the chip with its hide animation.
     */
    public void removeChip(COUIChip chip) {
        removeChip(chip, true);
    }

    /**
     * No layout is requested; the next measure or layout pass reads the new value through
     * useAnimation.
     */
    public void setChipGroupAnimationsEnabled(boolean enable) {
        mEnableChipsAnimations = enable;
    }

    /**
     * Pass null to stop callbacks; both methods of the interface default to doing nothing.
     */
    public void setChipGroupLayoutAnimationCallback(ChipGroupLayoutAnimationCallback callback) {
        mChipGroupLayoutAnimationCallback = callback;
    }

    /**
     * Sets horizontal and vertical chip spacing who has the same dimen value.
     *
     * @param chipSpacing The horizontal and vertical chip spacing value.
     */
    public void setChipSpacing(@Dimension int chipSpacing) {
        // Each setter requests layout only when its own value changes.
        setChipSpacingHorizontal(chipSpacing);
        setChipSpacingVertical(chipSpacing);
    }

    /**
     * Sets horizontal chip spacing.
     *
     * @param chipSpacingHorizontal The horizontal chip spacing value.
     */
    public void setChipSpacingHorizontal(@Dimension int chipSpacingHorizontal) {
        // An equal value is ignored, so no redundant layout pass is requested.
        if (mChipSpacingHorizontal != chipSpacingHorizontal) {
            mChipSpacingHorizontal = chipSpacingHorizontal;
            requestLayout();
        }
    }

    /**
     * Sets horizontal chip spacing by dimension resource.
     *
     * @param id Dimension resource id.
     */
    public void setChipSpacingHorizontalResource(@DimenRes int id) {
        // getDimensionPixelOffset truncates the dimension to whole pixels.
        setChipSpacingHorizontal(getResources().getDimensionPixelOffset(id));
    }

    /**
     * Sets horizontal and vertical chip spacing by the id of resource value.
     *
     * @param id Dimension resource id.
     */
    public void setChipSpacingResource(@DimenRes int id) {
        setChipSpacing(getResources().getDimensionPixelOffset(id));
    }

    /**
     * Sets vertical chip spacing.
     *
     * @param chipSpacingVertical The vertical chip spacing value.
     */
    public void setChipSpacingVertical(@Dimension int chipSpacingVertical) {
        if (mChipSpacingVertical != chipSpacingVertical) {
            mChipSpacingVertical = chipSpacingVertical;
            requestLayout();
        }
    }

    /**
     * Sets vertical chip spacing by dimension resource.
     *
     * @param id Dimension resource id.
     */
    public void setChipSpacingVerticalResource(@DimenRes int id) {
        setChipSpacingVertical(getResources().getDimensionPixelOffset(id));
    }

    /**
     * Applied to buttons that already exist, and stored so buttons created later by
     * createCollapsableChip get it too.
     */
    public void setCollapsableButtonBackgroundColor(@ColorInt int backgroundColor) {
        mCollapsableButtonBackgroundColor = backgroundColor;
        if (mExpandChip != null) {
            mExpandChip.setUncheckedBackgroundColor(mCollapsableButtonBackgroundColor);
        }
        if (mCollapseChip != null) {
            mCollapseChip.setUncheckedBackgroundColor(mCollapsableButtonBackgroundColor);
        }
    }

    /**
     * Recolors existing button icons with an SRC_IN filter, and stores the tint for icons created
     * later.
     */
    public void setCollapsableButtonIconTint(@ColorInt int tint) {
        mCollapsableButtonIconTint = tint;
        if (mExpandChip != null && mExpandChip.getChipIcon() != null) {
            mExpandChip.getChipIcon().setColorFilter(mCollapsableButtonIconTint,
                    PorterDuff.Mode.SRC_IN);
        }
        if (mCollapseChip != null && mCollapseChip.getChipIcon() != null) {
            mCollapseChip.getChipIcon().setColorFilter(mCollapsableButtonIconTint,
                    PorterDuff.Mode.SRC_IN);
        }
    }

    public void setCollapsedMaxRows(@IntRange(from = 1) int rows) {
        // Zero or negative row counts are rejected with an IllegalArgumentException.
        if (rows <= 0) {
            throw new IllegalArgumentException("collapsedMaxRows must be greater than 0");
        }

        if (mCollapsedMaxRows != rows) {
            mCollapsedMaxRows = rows;
            //shall make sure only in the collapsable mode can take effect
            if (mIsCollapsable) {
                requestLayout();
            }
        }
    }

    /**
     * Set the chipgroup collapsable mode.
     */
    public void setIsCollapsable(boolean isCollapsable) {
        // Collapsable mode is refused in single line mode, just as single line is refused in
        // collapsable mode.
        if (isSingleLine()) {
            COUILog.e(TAG, "Single line mode! Cannot set collapsable mode!");
            return;
        }
        if (mIsCollapsable != isCollapsable) {
            mIsCollapsable = isCollapsable;
            // Both buttons are created once and kept when the mode is turned off; the next measure
            // then queues any attached button to hide.
            if (mIsCollapsable) {
                if (mExpandChip == null) {
                    mExpandChip = createCollapsableChip(false);
                }
                if (mCollapseChip == null) {
                    mCollapseChip = createCollapsableChip(true);
                }

            }
            requestLayout();
        }
    }

    /**
     * Collapses or expands the chip group when it is collapsable.
     */
    public void setIsCollapsed(boolean collapsed) {
        // Routes to collapse or expand, which refuse unless the group is collapsable; an unchanged
        // value only logs a warning.
        if (collapsed != mIsCollapsed) {
            if (collapsed) {
                collapse();
            } else {
                expand();
            }
        } else {
            COUILog.w(TAG, "ChipGroup already "
                    + (mIsCollapsed ? "collapsed!" : "expanded"));
        }
    }

    /**
     * Set a listener that will be invoked when a chip is checked or unchecked
     * in this chip group.
     */
    public void setOnCheckedStateChangeListener(
            @Nullable OnCheckedStateChangeListener listener) {
        // The listener receives checked ids sorted by child order, as wired in the constructor.
        mOnCheckedStateChangeListener = listener;
    }

    public void setOnChipGroupCollapsableButtonClickListener(
            OnChipGroupCollapsableButtonClickListener listener) {
        mOnChipGroupCollapsableButtonClickListener = listener;
    }

    @Override
    public void setOnHierarchyChangeListener(
            ViewGroup.OnHierarchyChangeListener onHierarchyChangeListener) {
        // Only the wrapper's delegate is replaced, so chip registration with the checkable group
        // keeps working.
        mPassThroughListener.mOnHierarchyChangeListener = onHierarchyChangeListener;
    }

    /**
     * Sets whether this chip group should always have a checked chip.
     *
     * @param singleSelectionRequired Whether the selection is required in this chip group.
     */
    public void setSelectionRequired(boolean singleSelectionRequired) {
        // Enforcement is left to the checkable group.
        mCheckableGroup.setSelectionRequired(singleSelectionRequired);
    }


    /**
     * Sets whether this chip group is single line or multi line.
     *
     * @param singleLine False to allow multi line, true to force single line.
     */
    public void setSingleLine(boolean singleLine) {
        // Refused in collapsable mode, since collapsing relies on rows wrapping.
        if (isCollapsable()) {
            COUILog.e(TAG, "collapsable mode!");
            return;
        }
        if (mSingleLine != singleLine) {
            mSingleLine = singleLine;
            requestLayout();
        }
    }

    /**
     * Sets whether this chip group should only allow a single selection.
     *
     * @param singleSelection Whether only a single chip can be checked in this chip group.
     */
    public void setSingleSelection(boolean singleSelection) {
        // Single selection is enforced by the checkable group.
        mCheckableGroup.setSingleSelection(singleSelection);
    }

    /**
     * Adds a chip to the end of the chip group.
     *
     * @param chip           chip that will be added into the chip group, the chip
     *                       here must not contains in current presented chips.
     * @param animateBeFirst passed to {@link COUIChip#updateAttachState(boolean, boolean)}
     *                       as whether the chip is attached with animation
     */
    public void addChip(COUIChip chip, boolean animateBeFirst) {
        // An index of -1 makes addView append the chip to mChips.
        addChip(chip, -1, animateBeFirst);
    }

    /**
     * Returns a new set of layout parameters based on the supplied layout params object.
     *
     * @param p the layout parameters to convert into a new object
     * @return a new set of layout parameters for this ViewGroup
     */
    @NonNull
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        // Wraps the given params in this group's LayoutParams so checkLayoutParams accepts them.
        return new LayoutParams(p);
    }

    /**
     * Removes the chip at the index with its hide animation.
     */
    public void removeChip(int index) {
        // Animated variant; indices refer to mChips.
        removeChip(index, true);
    }

    /**
     * Collapses only when collapsable and currently expanded; otherwise it logs why.
     */
    private void collapse() {
        if (mIsCollapsable && !mIsCollapsed) {
            performCollapseButtonClick();
        } else {
            COUILog.w(TAG, "ChipGroup can not collapse: " + (mIsCollapsable
                    ? "Already collapse!" : "Not collapsable!"));
        }
    }

    /**
     * Removes all chips, with their hide animations if animate is true.
     */
    public void removeAllChips(boolean animate) {
        // Hidden chips are not children, so they are only forgotten; the others are told to
        // detach, with a transition first when animated so they stay drawn.
        for (COUIChip chip : mChips) {
            if (mHiddenChips.contains(chip)) {
                mHiddenChips.remove(chip);
            } else {
                if (animate) {
                    startChipTransition(chip);
                }
                chip.updateAttachState(false, animate);
            }
        }
        // While a button is attached, every child except the last one is removed.
        if (mIsCollapseChipAttached || mIsExpandChipAttached) {
            removeViews(0, getChildCount() - 1);
        } else {
            removeAllViews();
        }
        // Cleared after the loop so the iteration above is not disturbed.
        mChips.clear();
    }

    /**
     * Removes the chip, with its hide animation if animate is true.
     */
    public void removeChip(COUIChip chip, boolean animate) {
        // Ignores null; a hidden chip is dropped without any animation.
        removeChipInternal(chip, animate);
    }

    /**
     * Method that will dynamically add a chip to a certain index.
     *
     * @param animateBeFirst passed to {@link COUIChip#updateAttachState(boolean, boolean)}
     *                       as whether the chip is attached with animation
     */
    public void addChip(COUIChip chip, int index, boolean animateBeFirst) {
        // The attach state is set before addView, so the chip is bound and marked attaching even
        // if addView later keeps it hidden.
        chip.bindController(this);
        chip.updateAttachState(true, animateBeFirst);
        addView(chip, index);
    }

    /**
     * Removes the chip at the index, with its hide animation if animate is true.
     */
    public void removeChip(int index, boolean animate) {
        // An out-of-range index is ignored silently.
        if (index < 0 || index >= mChips.size()) {
            return;
        }
        removeChipInternal(mChips.get(index), animate);
    }

    /**
     * For chip in a ChipGroup, there are many different animation
     * (e.g. size animation, location animation, others) to run.
     */
    public interface IChipGroupAnimator {
        /**
         * Interface fields are implicitly public static final; the implementing chips read these
         * spring settings.
         */
        float DEFAULT_CHIP_SPRING_ANIMATION_RANGE = 10000;
        float DEFAULT_CHIP_SPRING_ANIMATION_RESPONSE = 0.3F;
        float DEFAULT_CHIP_SPRING_ANIMATION_BOUNCE = 0.0F;
        float DEFAULT_CHIP_ALPHA_SPRING_ANIMATION_RESPONSE = 0.2F;
        float DEFAULT_CHIP_SCALE_START = 0.8F;

        /**
         * Binds the chip inner animation controller.
         *
         * @param controller The controller class.
         */
        void bindController(COUIChipGroup controller);

        /**
         * Unbinds the chip inner animation controller.
         */
        void unbindController();

        /**
         * Updates chip view attach state.
         *
         * @param shouldAttach Whether chip view should attach.
         * @param useAnimation Whether attach/detach animation for the chip is needed.
         */
        void updateAttachState(boolean shouldAttach, boolean useAnimation);

        /**
         * Gets chip view drawing bounds.
         */
        void getDrawingBounds(RectF rectF);

        /**
         * Updates chip view real bounds.
         *
         * @param left     Left position for this chip relative to its parent.
         * @param top      Top position for this chip relative to its parent.
         * @param right    Right position for this chip relative to its parent.
         * @param bottom   Bottom position for this chip relative to its parent.
         * @param animated Whether chip inner animation is needed.
         */
        void updateChipRealBounds(int left, int top, int right, int bottom, boolean animated);

        /**
         * Returns whether it has chip animation is running now.
         */
        boolean isChipAnimationRunning();

        /**
         * Resets chip inner animations.
         */
        void resetChipGroupAnimations();

        /**
         * Immediately forces all chip inner animation (if has) to end.
         */
        void forceFinishAllAnimation();
    }

    /**
     * Callbacks for the animating height and width of the chip group itself, which
     * may differ from its actual height and width while animating.
     */
    public interface ChipGroupLayoutAnimationCallback {

        /**
         * Default does nothing, so an implementer overrides only the dimension it needs;
         * deltaOffset is 0 or negative for height.
         */
        default void onAnimatingHeightUpdate(int animatingHeight, int finalHeight, int deltaOffset) {

        }

        /**
         * Default does nothing; deltaOffset is signed by getRtlCoefficient.
         */
        default void onAnimatingWidthUpdate(int animatingWidth, int finalWidth, int deltaOffset) {

        }

    }

    /**
     * Interface definition for a callback to be invoked when the checked chips
     * in this group change.
     */
    public interface OnCheckedStateChangeListener {

        /**
         * checkedIds is sorted by child order.
         */
        void onCheckedChanged(@NonNull COUIChipGroup group, @NonNull List<Integer> checkedIds);
    }

    public interface OnChipGroupCollapsableButtonClickListener {

        /**
         * Called after the collapsed flag is set and before the layout request.
         */
        default void onCollapseButtonClicked() {
        }

        /**
         * Called after the collapsed flag is cleared and before the layout request.
         */
        default void onExpandButtonClicked() {
        }
    }

    /**
     * Adds chips to and removes them from the checkable group as they join or leave
     * the chip group, and forwards the events to the user's hierarchy listener.
     */
    public class PassThroughHierarchyChangeListener
            implements ViewGroup.OnHierarchyChangeListener {
        /**
         * The user's listener, receiving every add and remove after the group has handled it.
         */
        private ViewGroup.OnHierarchyChangeListener mOnHierarchyChangeListener;

        private PassThroughHierarchyChangeListener() {
        }

        /**
         * Only direct chip children other than the two buttons join the checkable group, and a
         * chip without an id gets a generated one so it can be tracked by id.
         */
        public void onChildViewAdded(View parent, View child) {
            if (parent == COUIChipGroup.this && (child instanceof COUIChip)
                    && child != mCollapseChip && child != mExpandChip) {
                int id = child.getId();
                if (id == View.NO_ID) {
                    // Generate a unique ID for any COUIChip in this container that doesn't already
                    // have an ID.
                    id = ViewCompat.generateViewId();
                    child.setId(id);
                }
                mCheckableGroup.addCheckable(((COUIChip) child));
            }
            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewAdded(parent, child);
            }
        }

        /**
         * Removal unregisters the same set of chips, including chips detached by hideChip.
         */
        public void onChildViewRemoved(View parent, View child) {
            if (parent == COUIChipGroup.this && (child instanceof COUIChip)
                    && child != mCollapseChip && child != mExpandChip) {
                mCheckableGroup.removeCheckable(((COUIChip) child));
            }
            if (mOnHierarchyChangeListener != null) {
                mOnHierarchyChangeListener.onChildViewRemoved(parent, child);
            }
        }
    }

    /**
     * Per-child layout information associated with ChipGroup.
     */
    public static class LayoutParams extends MarginLayoutParams {

        /**
         * Copies width, height and margins from the source.
         */
        public LayoutParams(MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Copies only width and height; margins start at zero.
         */
        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        /**
         * Used for the square button params and for defaults.
         */
        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
