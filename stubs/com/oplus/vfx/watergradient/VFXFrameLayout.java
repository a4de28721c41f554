// Stand-in for the water gradient effect SDK's layout (outside SDK, not in the tree). The effect's GL
// renderer is not rebuilt: the layout holds its content like a FrameLayout, keeps the state listener
// and the last animation task, and draws its dimming mask as a black foreground of the given opacity.
package com.oplus.vfx.watergradient;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.FrameLayout;

public class VFXFrameLayout extends FrameLayout {
    /** Takes the effect's animation tasks; {@link #renderThread} is the same queue. */
    public final TaskQueue controller = new TaskQueue();
    public final TaskQueue renderThread = controller;
    public StateListener stateListener;
    public boolean rendering = true;

    public VFXFrameLayout(Context context) {
        super(context);
    }

    public void setVFXStateListener(StateListener listener) {
        this.stateListener = listener;
    }

    /** Dims the content: 0 shows it as it is, 100 covers it in black. */
    public void setMaskOpacity(int percent) {
        int clamped = Math.max(0, Math.min(100, percent));
        setForeground(clamped == 0 ? null : new ColorDrawable(Color.argb(clamped * 255 / 100, 0, 0, 0)));
    }

    public void pauseRendering() {
        rendering = false;
    }

    public void resumeRendering() {
        rendering = true;
    }

    /** The effect's task queue: keeps the last task it was given. */
    public static class TaskQueue {
        public AnimationTask lastTask;

        public void submit(AnimationTask task) {
            lastTask = task;
        }

        public void addGLTask(AnimationTask task) {
            submit(task);
        }
    }
}
