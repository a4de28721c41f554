/*
 * Data-binding adapters for generic View properties: reminder icons, margins, a touch listener,
 * completion state and visibility. The margin adapters override the android:layout_margin*
 * attributes so that bound values reach them. Each one gets the view's MarginLayoutParams through
 * getMarginLayoutParams and does nothing when that returns null. Each rounds the float to a whole
 * pixel value, changes the existing params in place and hands them back with setLayoutParams so
 * the change takes effect.
 */
package com.nearme.note.databinding;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.databinding.BindingAdapter;

import com.nearme.note.view.TodoTextView;
import com.ixlalor.note.R;
import com.oplus.note.repo.todo.entity.ToDo;

public class ViewBindingAdapter {


    /**
     * The boxed Boolean is unboxed by the if, so a bound null value throws instead of choosing an
     * icon. True selects the force-remind icon, and false selects the normal reminder-time icon.
     */
    @BindingAdapter(value = {"setRemindImgResource"}, requireAll = false)
    public static void setRemindImgResource(ImageView imageView, Boolean isForceRemind){
        if (isForceRemind) {
            imageView.setImageResource(R.drawable.icon_todo_force_remind);
        } else {
            imageView.setImageResource(R.drawable.note_remind_time_icon);
        }
    }


    /**
     * Math.round converts the bound float to an int, so 12.5f becomes 13 and 12.4f becomes 12.
     * leftMargin is the absolute left edge and does not flip in right-to-left layouts.
     */
    @BindingAdapter(value = {"android:layout_marginLeft"}, requireAll = false)
    public static void setMarginLeft(View view, float marginLeft) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams(view);
        if (layoutParams == null) {
            return;
        }
        layoutParams.leftMargin = Math.round(marginLeft);

        // Changing the field alone only alters the object. Passing it back through setLayoutParams
        // makes the view request a new layout so the margin is applied.
        view.setLayoutParams(layoutParams);
    }


    @BindingAdapter(value = {"android:layout_marginTop"}, requireAll = false)
    public static void setMarginTop(View view, float marginTop) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams(view);
        if (layoutParams == null) {
            return;
        }
        // Same rounding as the left margin, for example 7.6f gives 8 px at the top.
        layoutParams.topMargin = Math.round(marginTop);

        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter(value = {"android:layout_marginRight"}, requireAll = false)
    public static void setMarginRight(View view, float marginRight) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams(view);
        if (layoutParams == null) {
            return;
        }
        // This is the absolute right edge, unlike setMarginEnd, which depends on layout direction.
        layoutParams.rightMargin = Math.round(marginRight);

        view.setLayoutParams(layoutParams);
    }


    @BindingAdapter(value = {"android:layout_marginBottom"}, requireAll = false)
    public static void setMarginBottom(View view, float marginBottom) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams(view);
        if (layoutParams == null) {
            return;
        }
        layoutParams.bottomMargin = Math.round(marginBottom);

        view.setLayoutParams(layoutParams);
    }


    /**
     * Returns the view's own params object, so callers edit it in place. Returns null for a null
     * view, or when the params carry no margins (for example plain ViewGroup.LayoutParams), and
     * callers then skip the update.
     */
    private static ViewGroup.MarginLayoutParams getMarginLayoutParams(View view) {
        if (view == null) {
            return null;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (!(layoutParams instanceof ViewGroup.MarginLayoutParams)) {
            return null;
        }

        return (ViewGroup.MarginLayoutParams) layoutParams;
    }

    /**
     * Start is relative to layout direction: it resolves to the left edge in left-to-right layouts
     * and to the right edge in right-to-left layouts.
     */
    @BindingAdapter(value = {"android:layout_marginStart"}, requireAll = false)
    public static void setMarginStart(View view, float marginStart) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams(view);
        if (layoutParams == null) {
            return;
        }
        layoutParams.setMarginStart(Math.round(marginStart));

        view.setLayoutParams(layoutParams);
    }

    @BindingAdapter(value = {"android:layout_marginEnd"}, requireAll = false)
    public static void setMarginEnd(View view, float marginEnd) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams(view);
        if (layoutParams == null) {
            return;
        }
        layoutParams.setMarginEnd(Math.round(marginEnd));

        view.setLayoutParams(layoutParams);
    }

    /**
     * All four sides get the same rounded value, for example 8.4f gives 8 px on left, top, right
     * and bottom. setMargins sets absolute edges.
     */
    @BindingAdapter(value = {"android:layout_margin"}, requireAll = false)
    public static void setMargin(View view, float margin) {
        ViewGroup.MarginLayoutParams layoutParams = getMarginLayoutParams(view);
        if (layoutParams == null) {
            return;
        }

        int marginValue = Math.round(margin);
        layoutParams.setMargins(marginValue, marginValue, marginValue, marginValue);

        view.setLayoutParams(layoutParams);
    }

    /**
     * The listener is passed straight to the view, so binding null removes any existing touch
     * listener.
     */
    @BindingAdapter(value = {"onTouch"}, requireAll = false)
    public static void setOnTouchListener(View view, View.OnTouchListener touchListener) {
        view.setOnTouchListener(touchListener);
    }

    @BindingAdapter(value = {"complete"}, requireAll = false)
    public static void setComplete(TodoTextView todoTextView, Boolean complete) {
        todoTextView.setComplete(complete);
    }

    /**
     * The image changes only for force-reminder items; for other items, or a null item, the view
     * keeps its current image. A completed item gets the normal force icon even if overdue. An
     * open item gets the expired variant only when its alarm has expired.
     */
    @BindingAdapter(value = {"forceRemindSrc"}, requireAll = false)
    public static void setForceRemindSrc(ImageView view, ToDo item) {
        if (item != null && item.getForceReminder()) {
            if (item.isComplete()) {
                view.setImageResource(R.drawable.icon_todo_force_remind);
            } else {
                if (item.isAlarmExpired()) {
                    view.setImageResource(R.drawable.icon_todo_force_remind_expired);
                } else {
                    view.setImageResource(R.drawable.icon_todo_force_remind);
                }
            }
        }
    }

    /**
     * The boxed Boolean is unboxed, so it must be non-null. GONE removes the view from layout
     * entirely, unlike INVISIBLE.
     */
    @BindingAdapter(value = {"isGone"}, requireAll = false)
    public static void bindIsGone(View view, Boolean isGone) {
        view.setVisibility(isGone ? View.GONE : View.VISIBLE);
    }

}
