/*
 * Builds the data binding for a settings layout rooted in a ScrollView, with a toolbar, a switch,
 * text views, a divider image, a seek bar and an optional included layout. The constructor maps
 * nine views into a slot array. When the included layout is present, it checks that the layout has
 * each of twelve required children and throws on the first one missing. No expressions are bound,
 * so the flag methods only track whether the pending bind requested by invalidateAll has run.
 */
package com.oplus.note.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewbinding.ViewBindings;

import com.garberex.appcompat.couiswitch.COUISwitch;
import com.garberex.appcompat.toolbar.COUIToolbar;
import com.nearme.note.appwidget.todowidget.IntelligentSeekBar;
import com.ixlalor.note.R;

public final class OxygenTodoSettingBinding extends OxygenTodoBaseBinding {
    /**
     * Maps view ids to slot indices 3 through 8 of the mapBindings result; slots 0 to 2 are filled
     * from tagged views instead.
     */
    @Nullable
    public static final SparseIntArray sViewIdMap;
    /**
     * Starts at -1 and becomes 1 when the constructor calls invalidateAll; any nonzero value
     * counts as a pending bind.
     */
    public long mDirtyFlags = -1;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewIdMap = sparseIntArray;
        sparseIntArray.put(R.id.toolbar, 3);
        sViewIdMap.put(R.id.hide_finished_todo_switch, 4);
        sViewIdMap.put(R.id.hide_finished_todo_text, 5);
        sViewIdMap.put(R.id.divider1, 6);
        sViewIdMap.put(R.id.alpha_config_text, 7);
        sViewIdMap.put(R.id.alpha_config_seekbar, 8);
    }

    public OxygenTodoSettingBinding(@NonNull View view, @Nullable DataBindingComponent dataBindingComponent) {
        // Nine slots: 0 is the root ScrollView, 1 the FrameLayout, 2 the root view of the included
        // layout or null, and 3 to 8 come from sViewIdMap.
        this(view, dataBindingComponent, ViewDataBinding.mapBindings(dataBindingComponent, view, 9, null, sViewIdMap));
    }

    private OxygenTodoSettingBinding(View view, DataBindingComponent dataBindingComponent, Object[] bindings) {
        // Slot 1 becomes rootContainer in the parent class.
        super(dataBindingComponent, view, (FrameLayout) bindings[1]);
        IntelligentSeekBar intelligentSeekBar = (IntelligentSeekBar) bindings[8];
        TextView alphaConfigTextView = (TextView) bindings[7];
        ImageView dividerView = (ImageView) bindings[6];
        COUISwitch hideFinishedSwitch = (COUISwitch) bindings[4];
        TextView hideFinishedTextView = (TextView) bindings[5];
        FrameLayout frameLayout = (FrameLayout) bindings[1];
        COUIToolbar toolbar = (COUIToolbar) bindings[3];
        ((ScrollView) bindings[0]).setTag(null);
        Object included = bindings[2];
        // With no included view in slot 2 the check is skipped and setup jumps straight to the
        // final three steps.
        if (included != null) {
            View includedView = (View) included;
            // Every view required by the included layout must be present.
            int missingId = R.id.empty_content;
            // missingId moves to the next id before each lookup, so whenever a lookup returns null
            // it already names that child. Example: if empty_content is found, missingId becomes
            // empty_layout; if empty_layout is then absent, the code falls through and reports
            // empty_layout.
            if ((ImageView) ViewBindings.findChildViewById(includedView, R.id.empty_content) != null) {
                missingId = R.id.empty_layout;
                if ((LinearLayout) ViewBindings.findChildViewById(includedView, R.id.empty_layout) != null) {
                    missingId = R.id.iv_todo_setting;
                    if ((ImageView) ViewBindings.findChildViewById(includedView, R.id.iv_todo_setting) != null) {
                        missingId = R.id.list_container;
                        if ((RelativeLayout) ViewBindings.findChildViewById(includedView, R.id.list_container) != null) {
                            missingId = R.id.list_empty_textview;
                            if ((TextView) ViewBindings.findChildViewById(includedView, R.id.list_empty_textview) != null) {
                                missingId = R.id.ll_permission;
                                if ((LinearLayout) ViewBindings.findChildViewById(includedView, R.id.ll_permission) != null) {
                                    missingId = R.id.oxygen_todo_widget_background;
                                    if ((ImageView) ViewBindings.findChildViewById(includedView,
                                            R.id.oxygen_todo_widget_background) != null) {
                                        missingId = R.id.todo_list;
                                        if ((ListView) ViewBindings.findChildViewById(includedView, R.id.todo_list) != null) {
                                            missingId = R.id.todo_tilte;
                                            if ((TextView) ViewBindings.findChildViewById(includedView, R.id.todo_tilte) != null) {
                                                missingId = R.id.todo_title_layout;
                                                if ((LinearLayout) ViewBindings.findChildViewById(includedView,
                                                        R.id.todo_title_layout) != null) {
                                                    missingId = R.id.todo_widget;
                                                    if ((LinearLayout) ViewBindings.findChildViewById(includedView,
                                                            R.id.todo_widget) != null) {
                                                        missingId = R.id.todo_widget_background;
                                                        if ((ImageView) ViewBindings.findChildViewById(includedView,
                                                                R.id.todo_widget_background) != null) {
                                                            // All twelve children were found, so setup finishes
                                                            // here and returns before reaching the throw.
                                                            FrameLayout includedRoot = (FrameLayout) includedView;
                                                            this.rootContainer.setTag(null);
                                                            setRootTag(view);
                                                            invalidateAll();
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // getResourceName gives the id's full package:type/entry name for the message.
            // Throwing from the constructor means no binding object is produced.
            String resourceName = includedView.getResources().getResourceName(missingId);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        // Reached only when slot 2 is null: clears rootContainer's tag, tags the root with this
        // binding and schedules the first bind.
        this.rootContainer.setTag(null);
        setRootTag(view);
        invalidateAll();
    }

    @Override // androidx.databinding.ViewDataBinding
    public void executeBindings() {
        // Nothing is bound, so this only clears the flag, which turns hasPendingBindings false.
        synchronized (this) {
            this.mDirtyFlags = 0L;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    @Override // androidx.databinding.ViewDataBinding
    public void invalidateAll() {
        synchronized (this) {
            // 1 is the only flag this binding uses.
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No local fields are observed, so no change ever marks this binding dirty.
        return false;
    }

    @Override // androidx.databinding.ViewDataBinding
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any variable id and stores nothing.
        return true;
    }
}
