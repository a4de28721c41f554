/*
 * Concrete data binding for the audio playback panel, built on the panel binding's view fields. It
 * binds no expressions, so its lifecycle methods only track a pending flag. invalidateAll sets the
 * flag and requests a rebind, hasPendingBindings reports it, and executeBindings clears it, all
 * under the object's lock. The static id table tells the framework's mapBindings where each
 * laid-out view goes in the array it fills.
 */
package com.oplus.note.databinding;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.DataBindingComponent;
import androidx.annotation.NonNull;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.garberex.appcompat.seekbar.COUISeekBar;
import com.nearme.note.view.AudioTimeTextView;
import com.ixlalor.note.R;

public final class AudioPlayBinding extends AudioPanelBinding {
    /**
     * Maps each view resource id to its slot in the array that mapBindings fills; for example the
     * seek bar lands at index 4 and the play button at index 7.
     */
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    public long mDirtyFlags;

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.lt, 1);
        sViewsWithIds.put(R.id.play_panel_root, 2);
        sViewsWithIds.put(R.id.tv_playing_time, 3);
        sViewsWithIds.put(R.id.seekbar, 4);
        sViewsWithIds.put(R.id.tv_time, 5);
        sViewsWithIds.put(R.id.voice_mark, 6);
        sViewsWithIds.put(R.id.img_play_btn, 7);
    }

    @Override
    public final boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields are registered, so no change is ever reported and no rebind is
        // scheduled from here.
        return false;
    }

    @Override
    public final boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public final void executeBindings() {
        synchronized (this) {
            // With no expressions to apply, a rebind only clears the pending flag; the lock pairs
            // this with invalidateAll and hasPendingBindings.
            this.mDirtyFlags = 0L;
        }
    }

    public AudioPlayBinding(Object bindingComponent, View root, LinearLayout rootLayout, ImageView imgPlayBtn, LinearLayout lt, LinearLayout playPanelRoot, COUISeekBar seekbar, AudioTimeTextView tvPlayingTime, AudioTimeTextView tvTime, ImageView voiceMark) {
        super(bindingComponent, root, rootLayout, imgPlayBtn, lt, playPanelRoot, seekbar, tvPlayingTime, tvTime, voiceMark);
    }

    @Override
    public final void invalidateAll() {
        synchronized (this) {
            this.mDirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return this.mDirtyFlags != 0;
        }
    }

    /** Public, so that the app's data-binding mapper can tag the root it builds this binding for. */
    @Override
    public void setRootTag(View view) {
        super.setRootTag(view);
    }

    /** Public, so that the app's data-binding mapper can map the views of the layout it binds. */
    public static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        return ViewDataBinding.mapBindings(bindingComponent, root, numBindings, includes, viewsWithIds);
    }
}
