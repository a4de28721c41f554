/*
 * Builds a row view that holds a title, an optional subtitle and a COUISwitch, inflated from a
 * layout and seeded from styled attributes. A click on the row toggles the switch when it is
 * enabled. When the switch is disabled, the click instead reports a warning with the current
 * state, and in both cases it is then forwarded to the caller's click listener. Check changes from
 * the switch are relayed to a separately registered listener. The enabled and checked state are
 * saved and restored through the nested SavedState.
 */
package com.nearme.note.remind.bottomsheetdialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.AbsSavedState;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.ixlalor.note.R;

public class CustomSwitch extends FrameLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    /**
     * The switch owns the checked and enabled state. isChecked, setChecked and the saved state all
     * read or write the switch, not a field here.
     */
    private COUISwitch mCheckBox;
    /**
     * The caller's click listener, kept here because init puts this class itself into the view's
     * own click slot.
     */
    private OnClickListener mListener;
    /**
     * Receives check changes relayed by onCheckedChanged, and may be null.
     */
    private CompoundButton.OnCheckedChangeListener mListener2;
    /**
     * Told about clicks that arrive while the switch is disabled.
     */
    private OnCheckCantChangeListener mListener3;
    private TextView mSubTitleView;
    private TextView mTitleView;

    /**
     * Receives the checked value, which stays unchanged because a disabled switch is not toggled.
     */
    public interface OnCheckCantChangeListener {
        void onWarning(boolean checked);
    }

    /**
     * Stores the enabled and checked flags after the parent's state. The static accessors let the
     * outer class read and write the private fields.
     */
    public static class SavedState extends AbsSavedState {
        public static final Creator<SavedState> CREATOR = new Creator() {
            public final Object createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            public final Object[] newArray(int size) {
                return new SavedState[size];
            }
        };
        private boolean mEnable = false;
        private boolean mIsChecked = false;

        public static boolean getEnable(SavedState savedState) {
            return savedState.mEnable;
        }

        public static boolean getIsChecked(SavedState savedState) {
            return savedState.mIsChecked;
        }

        public static void setEnable(SavedState savedState, boolean enable) {
            savedState.mEnable = enable;
        }

        public static void setIsChecked(SavedState savedState, boolean isChecked) {
            savedState.mIsChecked = isChecked;
        }

        public SavedState(Parcelable parcelable) {
            super(parcelable);
        }

        /**
         * The booleans are written as strings and parsed back in the Parcel constructor, so the
         * two must keep the same order.
         */
        public void writeToParcel(Parcel parcel, int flags) {
            super.writeToParcel(parcel, flags);
            parcel.writeString(String.valueOf(this.mEnable));
            parcel.writeString(String.valueOf(this.mIsChecked));
        }

        public SavedState(Parcel parcel) {
            super(parcel);
            // parseBoolean yields false for any string other than "true" (ignoring case),
            // including null.
            this.mEnable = Boolean.parseBoolean(parcel.readString());
            this.mIsChecked = Boolean.parseBoolean(parcel.readString());
        }
    }

    public CustomSwitch(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Reads attribute index 3 as the title, 2 as the subtitle and 0 as the initial checked flag,
     * then recycles the TypedArray before inflating. The subtitle view is shown only when subtitle
     * text is supplied. super.setOnClickListener is used because the overridden setOnClickListener
     * only stores the caller's listener.
     */
    public void init(Context context, AttributeSet attributeSet) {
        TypedArray obtainStyledAttributes = context.obtainStyledAttributes(attributeSet, com.oplus.note.R.styleable.CustomSwitch);
        String string = obtainStyledAttributes.getString(3);
        String string2 = obtainStyledAttributes.getString(2);
        boolean checked = obtainStyledAttributes.getBoolean(0, false);
        obtainStyledAttributes.recycle();
        inflate(context, R.layout.view_custom_checkbox, this);
        this.mTitleView = (TextView) findViewById(androidx.media.R.id.title);
        this.mSubTitleView = (TextView) findViewById(R.id.sub_title);
        this.mCheckBox = (COUISwitch) findViewById(R.id.check_box);
        if (!TextUtils.isEmpty(string)) {
            this.mTitleView.setText(string);
        }
        if (!TextUtils.isEmpty(string2)) {
            this.mSubTitleView.setText(string2);
            this.mSubTitleView.setVisibility(View.VISIBLE);
        }
        // Runs before this class registers as the change listener, so setting the initial value
        // does not pass through onCheckedChanged.
        this.mCheckBox.setChecked(checked);
        this.mCheckBox.setOnCheckedChangeListener(this);
        super.setOnClickListener(this);
    }

    public boolean isChecked() {
        return this.mCheckBox.isChecked();
    }

    /**
     * Relays the change only when a listener is set. removeOnCheckedChangeListener clears that
     * listener but leaves this class registered on the switch.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        CompoundButton.OnCheckedChangeListener onCheckedChangeListener = this.mListener2;
        if (onCheckedChangeListener != null) {
            onCheckedChangeListener.onCheckedChanged(compoundButton, isChecked);
        }
    }

    /**
     * Toggles the switch only if it is enabled; otherwise the switch stays as it is and mListener3
     * hears the current value. The caller's click listener runs in both cases, after the toggle.
     */
    public void onClick(View view) {
        if (this.mCheckBox.isEnabled()) {
            COUISwitch checkBox = this.mCheckBox;
            checkBox.setChecked(checkBox.isChecked() ^ true);
        } else {
            OnCheckCantChangeListener onCheckCantChangeListener = this.mListener3;
            if (onCheckCantChangeListener != null) {
                onCheckCantChangeListener.onWarning(this.mCheckBox.isChecked());
            }
        }
        OnClickListener onClickListener = this.mListener;
        if (onClickListener != null) {
            onClickListener.onClick(view);
        }
    }

    /**
     * States that are not a SavedState go straight to the parent. Enabled is restored before
     * checked, and both go through this class's setters, so the title and subtitle follow the
     * restored enabled state.
     */
    public void onRestoreInstanceState(Parcelable parcelable) {
        if (!(parcelable instanceof SavedState)) {
            super.onRestoreInstanceState(parcelable);
            return;
        }
        SavedState savedState = (SavedState) parcelable;
        super.onRestoreInstanceState(savedState.getSuperState());
        setEnabled(SavedState.getEnable(savedState));
        setChecked(SavedState.getIsChecked(savedState));
    }

    /**
     * Reads both flags from the switch, not from the row view.
     */
    @Nullable
    public Parcelable onSaveInstanceState() {
        Parcelable onSaveInstanceState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(onSaveInstanceState);
        SavedState.setEnable(savedState, this.mCheckBox.isEnabled());
        SavedState.setIsChecked(savedState, this.mCheckBox.isChecked());
        return savedState;
    }

    public void removeOnCheckedChangeListener() {
        this.mListener2 = null;
    }

    public void setChecked(boolean checked) {
        this.mCheckBox.setChecked(checked);
    }

    /**
     * Applies to the switch and both text views, so the labels match the switch. A disabled switch
     * also sends clicks down the warning path in onClick.
     */
    public void setEnabled(boolean enabled) {
        this.mCheckBox.setEnabled(enabled);
        this.mTitleView.setEnabled(enabled);
        this.mSubTitleView.setEnabled(enabled);
    }

    public void setOnCheckCantChangeListener(OnCheckCantChangeListener onCheckCantChangeListener) {
        this.mListener3 = onCheckCantChangeListener;
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.mListener2 = onCheckedChangeListener;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.mListener = onClickListener;
    }

    /**
     * Also sets the switch's content description, so accessibility services announce the title.
     */
    public void setTitle(CharSequence charSequence) {
        this.mTitleView.setText(charSequence);
        this.mCheckBox.setContentDescription(charSequence);
    }

    /**
     * Makes the subtitle visible even when the text is empty, and nothing in this class hides it
     * again.
     */
    public void setTitle2(CharSequence charSequence) {
        this.mSubTitleView.setText(charSequence);
        this.mSubTitleView.setVisibility(View.VISIBLE);
    }

    /**
     * Every constructor funnels into init, so the layout and listeners are set up the same way.
     */
    public CustomSwitch(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        init(context, attributeSet);
    }

    public CustomSwitch(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        init(context, attributeSet);
    }

    public CustomSwitch(Context context, AttributeSet attributeSet, int defStyleAttr, int defStyleRes) {
        super(context, attributeSet, defStyleAttr, defStyleRes);
        init(context, attributeSet);
    }
}
