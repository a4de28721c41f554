// Stand-in for the UI component library's COUIJumpPreference: a preference that opens another page, showing an
// "assignment" (its current value) and an arrow at its end.
package com.garberex.appcompat.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceViewHolder;

public class COUIJumpPreference extends COUIPreference {

    private CharSequence mAssignment;

    public COUIJumpPreference(Context context) {
        super(context);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public COUIJumpPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public CharSequence getAssignment() {
        return mAssignment;
    }

    public void setAssignment(CharSequence assignment) {
        mAssignment = assignment;
        notifyChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        View frame = holder.findViewById(android.R.id.widget_frame);
        if (!(frame instanceof ViewGroup)) {
            return;
        }
        ViewGroup widget = (ViewGroup) frame;
        widget.removeAllViews();
        TextView end = new TextView(getContext());
        end.setText(mAssignment != null ? mAssignment + "  \u203A" : "\u203A");
        widget.addView(end);
        widget.setVisibility(View.VISIBLE);
    }
}
