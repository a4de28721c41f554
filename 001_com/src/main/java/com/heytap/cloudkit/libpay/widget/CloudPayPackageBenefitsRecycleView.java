/*
 * A RecyclerView that adds end-side spacing after its last item and fades only its start edge. An
 * item decoration gives the last adapter position extra padding on the right in left-to-right
 * layouts and on the left in right-to-left layouts, with no offset for any other item. The two
 * fading-edge overrides then zero the end-side fade, so the list fades only toward its start in
 * either direction.
 */
package com.heytap.cloudkit.libpay.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.heytap.cloudkit.libpay.R;

public class CloudPayPackageBenefitsRecycleView extends RecyclerView {

    public CloudPayPackageBenefitsRecycleView(@NonNull Context context) {
        this(context, null);
    }

    public CloudPayPackageBenefitsRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CloudPayPackageBenefitsRecycleView(@NonNull Context context, @Nullable AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // 最后一项在末端方向留出间距
        addItemDecoration(new ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                    @NonNull RecyclerView parent, @NonNull State state) {
                // Without an adapter no offsets are set, because the last position cannot be
                // known.
                if (parent.getAdapter() != null) {
                    int position = parent.getChildAdapterPosition(view);
                    int paddingRight = 0;
                    // Only the last item gets padding. For an adapter of 4 items, position 3
                    // receives the padding dimension and positions 0 to 2 receive 0.
                    if (position == parent.getAdapter().getItemCount() - 1) {
                        paddingRight = getResources().getDimensionPixelSize(
                                R.dimen.cloudkit_pay_package_benefits_padding_right);
                    }
                    // The padding goes on the end side: the right in left-to-right layouts, the
                    // left otherwise.
                    if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
                        outRect.set(0, 0, paddingRight, 0);
                    } else {
                        outRect.set(paddingRight, 0, 0, 0);
                    }
                }
            }
        });
    }

    /**
     * In left-to-right layouts the right edge is the end, so its fade is turned off; in
     * right-to-left layouts the default fade is kept.
     */
    @Override
    public float getRightFadingEdgeStrength() {
        if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
            return 0;
        }
        return super.getRightFadingEdgeStrength();
    }

    /**
     * Mirrors the right edge: the left edge keeps its default fade in left-to-right layouts and
     * has none in right-to-left, where it is the end.
     */
    @Override
    public float getLeftFadingEdgeStrength() {
        if (getLayoutDirection() == LAYOUT_DIRECTION_LTR) {
            return super.getLeftFadingEdgeStrength();
        }
        return 0;
    }
}
