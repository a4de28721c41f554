// Stand-in for the UI component library's COUIRecyclerView: a RecyclerView with an item divider decoration that
// each view holder can shape or turn off, and an over-scroll switch.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class COUIRecyclerView extends RecyclerView {

    /** What a view holder says about the divider drawn under its item. */
    public interface ICOUIDividerDecorationInterface {
        default boolean drawDivider() {
            return true;
        }

        default int getDividerStartInset() {
            return 0;
        }

        default int getDividerEndInset() {
            return 0;
        }

        default View getDividerStartAlignView() {
            return null;
        }

        default View getDividerEndAlignView() {
            return null;
        }
    }

    /** Draws a hairline under each item but the last, inset as its view holder says. */
    public static class COUIRecyclerViewItemDecoration extends ItemDecoration {

        private final Paint mPaint = new Paint();
        private final int mHeight;
        private final int mDefaultInset;

        public COUIRecyclerViewItemDecoration(Context context) {
            float density = context.getResources().getDisplayMetrics().density;
            mHeight = Math.max(1, (int) (0.33f * density));
            mDefaultInset = (int) (16 * density);
            mPaint.setColor(0x1f000000);
        }

        @Override
        public void onDraw(@NonNull Canvas canvas, @NonNull RecyclerView parent, @NonNull State state) {
            int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);
                ViewHolder holder = parent.getChildViewHolder(child);
                int position = holder.getBindingAdapterPosition();
                if (position == NO_POSITION || position == state.getItemCount() - 1) {
                    continue;
                }
                int start = parent.getPaddingLeft() + mDefaultInset;
                int end = parent.getWidth() - parent.getPaddingRight() - mDefaultInset;
                if (holder instanceof ICOUIDividerDecorationInterface) {
                    ICOUIDividerDecorationInterface divider = (ICOUIDividerDecorationInterface) holder;
                    if (!divider.drawDivider()) {
                        continue;
                    }
                    View startView = divider.getDividerStartAlignView();
                    View endView = divider.getDividerEndAlignView();
                    start = startView != null ? child.getLeft() + startView.getLeft()
                            : parent.getPaddingLeft() + divider.getDividerStartInset();
                    end = endView != null ? child.getLeft() + endView.getRight()
                            : parent.getWidth() - parent.getPaddingRight() - divider.getDividerEndInset();
                }
                float bottom = child.getBottom() + child.getTranslationY();
                canvas.drawRect(start, bottom - mHeight, end, bottom, mPaint);
            }
        }
    }

    public COUIRecyclerView(@NonNull Context context) {
        this(context, null);
    }

    public COUIRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, androidx.recyclerview.R.attr.recyclerViewStyle);
    }

    public COUIRecyclerView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Whether the list shows the over-scroll glow at its ends. */
    public void setOverScrollEnable(boolean enable) {
        setOverScrollMode(enable ? OVER_SCROLL_IF_CONTENT_SCROLLS : OVER_SCROLL_NEVER);
    }

    private boolean enableVibrator = true;

    /** Whether the list gives a vibration with its scroll feedback; kept for its callers, the stand-in gives none. */
    public boolean isEnableVibrator() {
        return enableVibrator;
    }

    public void setEnableVibrator(boolean enable) {
        enableVibrator = enable;
    }

}
