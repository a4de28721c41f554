// Stand-in for com.itgsa.opensdk.wm.SplitScreenParams: a split-screen request's options.
package com.itgsa.opensdk.wm;

import android.content.Intent;

/**
 * Immutable options copied from Builder at build(); unset ones stay false, 0 or null, and
 * setSelfSplit can only turn selfSplit on.
 */
public final class SplitScreenParams {
    private final boolean selfSplit;
    private final int launchPosition;
    private final Intent launchIntent;

    private SplitScreenParams(Builder builder) {
        selfSplit = builder.selfSplit;
        launchPosition = builder.launchPosition;
        launchIntent = builder.launchIntent;
    }

    public boolean isSelfSplit() {
        return selfSplit;
    }

    public int getLaunchPosition() {
        return launchPosition;
    }

    public Intent getLaunchIntent() {
        return launchIntent;
    }

    public static final class Builder {
        private boolean selfSplit;
        private int launchPosition;
        private Intent launchIntent;

        public Builder setSelfSplit() {
            selfSplit = true;
            return this;
        }

        public Builder setLaunchPosition(int position) {
            launchPosition = position;
            return this;
        }

        public Builder setLaunchIntent(Intent intent) {
            launchIntent = intent;
            return this;
        }

        public SplitScreenParams build() {
            return new SplitScreenParams(this);
        }
    }
}
