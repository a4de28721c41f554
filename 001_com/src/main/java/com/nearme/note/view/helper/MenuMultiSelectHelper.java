/*
 * Holds an activity and a toolbar, both supplied through the nested Builder, plus two flags for a
 * multi-select menu. Callers raise and clear these flags around the menu's start and finish
 * animations, and isAnimationsRunning reports whether either is still raised.
 */
package com.nearme.note.view.helper;

import androidx.appcompat.app.AppCompatActivity;

import com.garberex.appcompat.toolbar.COUIToolbar;

public class MenuMultiSelectHelper {
    private static final int ANIM_DURATION = 300;
    private AppCompatActivity mActivity;
    private boolean mFinishing;
    private boolean mStarting;
    private COUIToolbar mToolbar;

    public static final class Builder {
        private COUIToolbar mBuildToolbar;
        private AppCompatActivity mComActivity;
        public Builder(AppCompatActivity activity) {
            this.mComActivity = activity;
        }
        public MenuMultiSelectHelper build() {
            return new MenuMultiSelectHelper(this);
        }
        public Builder setToolbar(COUIToolbar toolbar) {
            this.mBuildToolbar = toolbar;
            return this;
        }
    }

    public enum MenuMode {
        ENTER,
        LEAVE,
        SELECT_ALL,
        DE_SELECT_AL
    }

    
    /**
     * Stays true from setAnimStart(true) or setAnimFinish(true) until that same flag is set back
     * to false, so every caller that raises a flag must clear it.
     */
    public boolean isAnimationsRunning() {
        return this.mStarting || this.mFinishing;
    }

    
    public void setAnimFinish(boolean isFinishing) {
        this.mFinishing = isFinishing;
    }

    
    public void setAnimStart(boolean isStarting) {
        this.mStarting = isStarting;
    }

    private MenuMultiSelectHelper(Builder builder) {
        this.mActivity = builder.mComActivity;
        this.mToolbar = builder.mBuildToolbar;
    }
}
