// Stand-in for the UI component library's COUIGridRecyclerView: a list laid out in a grid with as many columns
// as items of a minimum width fit.
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;

public class COUIGridRecyclerView extends COUIRecyclerView {

    /** A grid layout manager whose span count follows the width: as many columns as childMinWidth fits. */
    public static class COUIGridLayoutManager extends GridLayoutManager {

        private float mChildMinWidth;

        public COUIGridLayoutManager(Context context) {
            super(context, 1);
        }

        public void setChildMinWidth(float childMinWidth) {
            mChildMinWidth = childMinWidth;
        }

        @Override
        public void onLayoutChildren(Recycler recycler, State state) {
            int width = getWidth() - getPaddingLeft() - getPaddingRight();
            if (mChildMinWidth > 0 && width > 0) {
                setSpanCount(Math.max(1, (int) (width / mChildMinWidth)));
            }
            super.onLayoutChildren(recycler, state);
        }
    }

    public COUIGridRecyclerView(Context context) {
        super(context);
    }

    public COUIGridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIGridRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
