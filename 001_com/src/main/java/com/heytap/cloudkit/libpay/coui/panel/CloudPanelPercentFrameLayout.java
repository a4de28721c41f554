/*
 * A FrameLayout that draws as a rounded panel and sizes itself by window width. In compact width
 * it spans the screen and sits at the bottom of its FrameLayout parent. Otherwise it is centered,
 * its width is forced to a column-grid width and its height is capped by a dimension resource.
 * Both caps are computed at construction and again in onConfigurationChanged, which also reapplies
 * margins and gravity. onSizeChanged rebuilds the clip path that draw uses on every frame. The
 * insets listener pads the bottom by the navigation bar height only in small windows.
 */
package com.heytap.cloudkit.libpay.coui.panel;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.heytap.cloudkit.libcommon.log.CloudKitLogger;
import com.heytap.cloudkit.libpay.R;
import com.heytap.cloudkit.libpay.coui.core.SquircleHelper;
import com.heytap.cloudkit.libpay.coui.core.WindowSizeUtil;

public class CloudPanelPercentFrameLayout extends FrameLayout implements OnApplyWindowInsetsListener {
    /**
     * Rebuilt only in onSizeChanged and reused by every draw call.
     */
    public final Path clipPath;
    public final float cornerRadius;
    /**
     * Only read by onMeasure outside compact width.
     */
    public int maxHeight;
    public int maxWidth;

    // Width covering the content columns of the percent grid, or the full screen width in compact mode.
    private int getPanelMaxWidth() {
        int w = getResources().getDisplayMetrics().widthPixels;
        if (WindowSizeUtil.isCompactWidth(getContext())) {
            return w;
        }
        int totalColumns = getResources().getInteger(R.integer.cloudkit_bottom_sheet_dialog_layout_percent_column);
        int contentPercentColumns = getResources().getInteger(R.integer.cloudkit_bottom_sheet_dialog_content_percent_column);
        int marginHorizontal = getResources().getDimensionPixelOffset(R.dimen.cloudkit_bottom_sheet_dialog_layout_percent_margin_horizontal);
        int gap = getResources().getDimensionPixelSize(R.dimen.cloudkit_bottom_sheet_dialog_layout_percent_gap);
        // Integer division truncates the column width. For example, w=1080, margin=24, 12 columns,
        // gap=16 and 8 content columns give (1080-48-176)/12 = 71, then 71*8 + 7*16 = 680.
        return ((((w - (marginHorizontal * 2)) - ((totalColumns - 1) * gap)) / totalColumns) * contentPercentColumns) + ((contentPercentColumns - 1) * gap);
    }

    public final void applyPanelLayout() {
        LayoutParams params;
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // LayoutParams here is FrameLayout.LayoutParams, so nothing changes unless the parent is a
        // FrameLayout; a null result, as before the view is attached, is also skipped.
        if ((layoutParams instanceof LayoutParams)) {
            params = (LayoutParams) layoutParams;
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.cloudkit_bottom_sheet_dialog_layout_margin_top);
            params.bottomMargin = getResources().getDimensionPixelSize(R.dimen.cloudkit_bottom_sheet_dialog_layout_margin_bottom);
            // 80 is Gravity.BOTTOM and 17 is Gravity.CENTER.
            params.gravity = WindowSizeUtil.isCompactWidth(getContext()) ? 80 : 17;
            setLayoutParams(params);
        }
    }

    public CloudPanelPercentFrameLayout(@NonNull Context context) {
        this(context, null);
    }

    public CloudPanelPercentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPanelPercentFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, 0);
        this.clipPath = new Path();
        this.cornerRadius = getResources().getDimensionPixelSize(R.dimen.cloudkit_round_corner_xl);
        this.maxWidth = getPanelMaxWidth();
        this.maxHeight = getResources().getDimensionPixelSize(R.dimen.cloudkit_bottom_sheet_dialog_layout_max_height);
        // Keeps the system's automatic dark rendering off this panel.
        setForceDarkAllowed(false);
        ViewCompat.setOnApplyWindowInsetsListener(this, this);
        applyPanelLayout();
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        boolean isPhoneMode = WindowSizeUtil.isSmallWindow(getContext());
        // Only small windows pad for the navigation bar, using its height even while it is hidden,
        // so the padding does not jump when the bar shows or hides.
        int mInsetBottom = isPhoneMode ? insets.getInsetsIgnoringVisibility(WindowInsetsCompat.Type.navigationBars()).bottom : 0;
        int paddingBottom = getPaddingBottom();
        StringBuilder append = new StringBuilder().append("onApplyWindowInsets isPhoneMode=").append(isPhoneMode).append(", mInsetBottom=").append(mInsetBottom).append(",paddingBottom=");
        CloudKitLogger.d("CloudPanelPercentFrameLayout", append.append(paddingBottom).toString());
        // setPaddingRelative is skipped when nothing changed, which avoids an extra layout pass.
        // When it does run it also zeroes start, top and end padding.
        if (mInsetBottom != paddingBottom) {
            setPaddingRelative(0, 0, 0, mInsetBottom);
        }
        // Insets are returned unconsumed, so children still receive them.
        return insets;
    }

    @Override
    public final void draw(Canvas canvas) {
        // Save and restore keep the clip from leaking into whatever the parent draws after this
        // view.
        canvas.save();
        canvas.clipPath(this.clipPath);
        super.draw(canvas);
        canvas.restore();
    }

    @Override
    public final boolean performClick() {
        return super.performClick();
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        CloudKitLogger.d("CloudPanelPercentFrameLayout", "onConfigurationChanged");
        // Screen width and resources may differ after rotation or resizing, so both caps are
        // recomputed before the next measure.
        this.maxWidth = getPanelMaxWidth();
        this.maxHeight = getResources().getDimensionPixelSize(R.dimen.cloudkit_bottom_sheet_dialog_layout_max_height);
        applyPanelLayout();
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!WindowSizeUtil.isCompactWidth(getContext())) {
            // The parent's mode is kept but the size is replaced, so the width becomes the grid
            // width even when the parent offers more.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(this.maxWidth, MeasureSpec.getMode(widthMeasureSpec));
            // For example, with the parent offering 2000 and maxHeight at 1200, the spec becomes
            // 1200; an offer of 900 stays at 900.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.min(MeasureSpec.getSize(heightMeasureSpec), this.maxHeight), MeasureSpec.getMode(heightMeasureSpec));
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldwidth, int oldheight) {
        super.onSizeChanged(w, h, oldwidth, oldheight);
        this.clipPath.reset();
        RectF rect = new RectF(0.0f, 0.0f, (float) getWidth(), (float) getHeight());
        boolean isPhoneMode = WindowSizeUtil.isCompactWidth(getContext());
        // The outline is rebuilt for the new size, passing !isPhoneMode for both trailing flags.
        SquircleHelper.buildSquircleRectPath(this.clipPath, rect, this.cornerRadius, !isPhoneMode, isPhoneMode ? false : true);
    }
}
