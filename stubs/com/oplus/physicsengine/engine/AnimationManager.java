// Stand-in for the physics engine's AnimationManager: the physics world of a set of behaviors, stepped on each
// display frame while any of them runs.
package com.oplus.physicsengine.engine;

import android.content.Context;
import android.view.Choreographer;
import android.view.View;

import androidx.collection.ArraySet;

import com.oplus.physicsengine.common.Vec2;
import com.oplus.physicsengine.dynamics.PhysicsWorld;
import com.oplus.physicsengine.dynamics.PropertyBody;

import java.util.ArrayList;
import java.util.HashMap;

public class AnimationManager implements FrameScheduler.FrameListener {

    public final PhysicsWorld world = new PhysicsWorld();
    public final FrameScheduler frameScheduler = new FrameScheduler();
    public final ArraySet<BaseBehavior> activeBehaviors = new ArraySet<>();
    public final ArrayList<BaseBehavior> behaviors = new ArrayList<>();
    public HashMap<BaseBehavior, AnimationListener> listeners;
    public HashMap<BaseBehavior, AnimationUpdateListener> updateListeners;
    public boolean frameScheduled;

    public AnimationManager(Context context) {
        frameScheduler.choreographer = Choreographer.getInstance();
        frameScheduler.frameCallback = new AnimationFrameCallback(frameScheduler);
        frameScheduler.listener = this;
    }

    /** Takes the behavior in and binds it to its target. */
    public void addBehavior(BaseBehavior behavior) {
        if (!behaviors.contains(behavior)) {
            behavior.mAnimationManager = this;
            behavior.bindTarget();
            behaviors.add(behavior);
            if (behavior.mPropertyBody != null) {
                behavior.mPropertyBody.behavior = behavior;
            }
        }
    }

    public void addUpdateListener(BaseBehavior behavior, AnimationUpdateListener listener) {
        if (updateListeners == null) {
            updateListeners = new HashMap<>();
        }
        updateListeners.put(behavior, listener);
    }

    public void addAnimationListener(BaseBehavior behavior, AnimationListener listener) {
        if (listeners == null) {
            listeners = new HashMap<>();
        }
        listeners.put(behavior, listener);
    }

    public boolean isRunning() {
        return !activeBehaviors.isEmpty();
    }

    /** A body at position (physics units), at the head of the world's body list. */
    public PropertyBody createPropertyBody(Vec2 position, int bodyType, int propertyType, float width, float height,
            String name) {
        PropertyBody body = new PropertyBody(name);
        body.bodyType = bodyType;
        body.propertyType = propertyType;
        body.setSize(width, height);
        body.position.set(position);
        body.center.set(position).add(body.centerOffset);
        body.next = world.bodyHead;
        if (world.bodyHead != null) {
            world.bodyHead.prev = body;
        }
        world.bodyHead = body;
        world.bodyCount++;
        return body;
    }

    /** Puts the behavior's current values on its target view. */
    public static void updateBehavior(BaseBehavior behavior) {
        if (!(behavior.mTarget instanceof View) || behavior.mProperties == null || behavior.mActiveUIItem == null) {
            return;
        }
        View view = (View) behavior.mTarget;
        for (AnimProperty property : behavior.mProperties.values()) {
            Float value = property.getValue(behavior.mActiveUIItem);
            if (value == null) {
                continue;
            }
            if (property instanceof XSpringProperty) {
                view.setX(value);
            } else if (property instanceof YSpringProperty) {
                view.setY(value);
            }
        }
    }
}
