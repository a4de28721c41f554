/*
 * Frame state shared by doFrame and BaseBehavior.start: the Choreographer, its callback, a
 * pending-post flag, and the listener cast to AnimationManager.
 */
package com.oplus.physicsengine.engine;

import android.view.Choreographer;

public final class FrameScheduler {
    public Choreographer choreographer;
    public AnimationFrameCallback frameCallback;
    public boolean callbackPosted;
    public FrameListener listener;

    public interface FrameListener {
    }
}
