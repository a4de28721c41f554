/*
 * Ties one animated target to a body in the physics world and runs its start/end lifecycle.
 * bindTarget, run when the first property is added, finds or creates an ItemState for the target
 * and a PropertyBody for the property type, shared with other behaviors on the same target. start
 * copies the UI state into the body and registers the behavior with the AnimationManager so the
 * frame callback steps it; end unregisters it. Positions cross between UI pixels and physics units
 * by dividing or multiplying by PhysicsConstants.referenceDensity. An optional spring, described
 * by mSpringDef and created by applySpring, links the body to another body until cancelSpring
 * removes it.
 */
package com.oplus.physicsengine.engine;

import android.view.View;

import androidx.collection.ArraySet;

import com.oplus.epona.MathUtils;
import com.oplus.note.ai_extract.enhance_pic.PhysicsConstants;
import com.oplus.physicsengine.common.Vec2;
import com.oplus.physicsengine.dynamics.PhysicsWorld;
import com.oplus.physicsengine.dynamics.PropertyBody;
import com.oplus.physicsengine.dynamics.spring.SpringDef;
import com.oplus.physicsengine.dynamics.spring.SpringLink;
import com.oplus.physicsengine.dynamics.spring.SpringNode;

import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseBehavior {
    /**
     * The first property added; it picks the body's property type in bindTarget and supplies
     * getCurrentValue.
     */
    public AnimProperty mFirstProperty = null;
    /**
     * Keyed by property name, so adding two properties with the same name keeps the later one.
     */
    public HashMap<String, AnimProperty> mProperties;
    /**
     * Smallest valueThreshold of the added properties, never above this initial 1; syncToTarget
     * divides the physics position by it.
     */
    public float mValueThreshold = 1f;
    public Object mTarget;
    public AnimationManager mAnimationManager = null;
    public PropertyBody mPropertyBody;
    public ItemState mActiveUIItem;
    /**
     * Live spring created by applySpring; null while no spring is applied.
     */
    public SpringNode mSpring = null;
    public SpringDef mSpringDef;
    /**
     * Guards applySpring and cancelSpring so that a behavior has at most one applied spring at a
     * time.
     */
    public boolean mIsSpringApplied = false;
    public boolean mIsStarted = false;
    /**
     * One-shot flag, consumed by resolveStartVelocity at the next start.
     */
    public boolean mHasCustomStartVelocity = false;

    /**
     * Places the body at vec2 and its center at vec2 plus centerOffset; the frame step keeps the
     * same relation when it derives position as center minus centerOffset.
     */
    public static void copyState(PropertyBody propertyBody, Vec2 vec2) {
        Vec2 vec22 = propertyBody.position;
        vec22.x = vec2.x;
        vec22.y = vec2.y;
        Vec2 vec23 = propertyBody.center;
        vec23.x = vec2.x;
        vec23.y = vec2.y;
        vec23.add(propertyBody.centerOffset);
    }

    /**
     * Defaults: a frequency of 4, which the frame step multiplies by 2π into an angular frequency,
     * and a damping ratio of 0.2. A ratio below 1 makes the spring overshoot before it settles.
     */
    public final void initSpringDef() {
        SpringDef springDef = new SpringDef();
        this.mSpringDef = springDef;
        springDef.frequency = 4.0f;
        springDef.dampingRatio = 0.2f;
    }

    /**
     * Does nothing until initSpringDef has run. When a spring is live, its values change as well,
     * and the frame step reads them again on the next frame.
     */
    public void setSpringParams(float f, float f2) {
        SpringNode springNode;
        SpringDef springDef = this.mSpringDef;
        if (springDef != null) {
            springDef.frequency = f;
            springDef.dampingRatio = f2;
            if (this.mSpring != null) {
                springNode = this.mSpring;
                springNode.frequency = f;
                springNode.dampingRatio = f2;
            }
        }
    }

    /**
     * Either creates a body with this behavior's body position, types and size under the given
     * name, or resizes the one passed in. In both cases it receives this body's velocity through
     * setOffset and is left inactive, so the frame step skips it until something such as
     * setSpringBody activates it.
     */
    public final PropertyBody obtainPropertyBody(String str, PropertyBody propertyBody) {
        AnimationManager animationManager = this.mAnimationManager;
        if (propertyBody == null) {
            PropertyBody propertyBody2 = this.mPropertyBody;
            propertyBody = animationManager.createPropertyBody(propertyBody2.position, propertyBody2.bodyType, propertyBody2.propertyType, propertyBody2.width, propertyBody2.height, str);
        } else {
            PropertyBody propertyBody3 = this.mPropertyBody;
            propertyBody.setSize(propertyBody3.width, propertyBody3.height);
        }
        propertyBody.setOffset(this.mPropertyBody.velocity);
        propertyBody.active = false;
        return propertyBody;
    }

    /**
     * The given body becomes the spring's bodyA and is activated; without a spring definition the
     * body is left as it was.
     */
    public void setSpringBody(PropertyBody propertyBody) {
        SpringDef springDef = this.mSpringDef;
        if (springDef != null) {
            springDef.bodyA = propertyBody;
            propertyBody.active = true;
        }
    }

    /**
     * Makes this behavior's own body the spring's bodyB; bindTarget calls this after choosing the
     * body.
     */
    public void updateSpringBody() {
        SpringDef springDef = this.mSpringDef;
        if (springDef != null) {
            springDef.bodyB = this.mPropertyBody;
        }
    }

    /**
     * Returns false when a spring is already applied or createSpring yields null; in both cases
     * mIsSpringApplied is left unchanged.
     */
    public final boolean applySpring(SpringDef springDef) {
        if (this.mIsSpringApplied) {
            return false;
        }
        SpringNode createSpring = createSpring(springDef, this.mPropertyBody);
        this.mSpring = createSpring;
        if (createSpring == null) {
            return false;
        }
        this.mIsSpringApplied = true;
        return true;
    }

    /**
     * Returns null for a null definition or body; otherwise the spring's target is taken from the
     * body's current center.
     */
    public final SpringNode createSpring(SpringDef springDef, PropertyBody propertyBody) {
        if (springDef == null || propertyBody == null) {
            return null;
        }
        springDef.target.set(propertyBody.center);
        PhysicsWorld physicsWorld = this.mAnimationManager.world;
        SpringNode springNode = new SpringNode(physicsWorld.scratch, springDef);
        // insert the spring at the head of the world's spring list
        springNode.prev = null;
        SpringNode springNode2 = physicsWorld.springHead;
        springNode.next = springNode2;
        if (springNode2 != null) {
            springNode2.prev = springNode;
        }
        physicsWorld.springHead = springNode;
        physicsWorld.springCount++;
        // link the spring into the spring lists of both bodies
        SpringLink springLink = springNode.linkA;
        springLink.spring = springNode;
        PropertyBody propertyBody2 = springNode.bodyB;
        springLink.other = propertyBody2;
        springLink.prev = null;
        PropertyBody propertyBody3 = springNode.bodyA;
        springLink.next = propertyBody3.springLinks;
        SpringLink springLink2 = propertyBody3.springLinks;
        if (springLink2 != null) {
            springLink2.prev = springLink;
        }
        propertyBody3.springLinks = springLink;
        SpringLink springLink3 = springNode.linkB;
        springLink3.spring = springNode;
        springLink3.other = propertyBody3;
        springLink3.prev = null;
        springLink3.next = propertyBody2.springLinks;
        SpringLink springLink4 = propertyBody2.springLinks;
        if (springLink4 != null) {
            springLink4.prev = springLink3;
        }
        propertyBody2.springLinks = springLink3;
        return springNode;
    }

    /**
     * Stops early for a null body or a world with no bodies. Otherwise each spring linked to the
     * body is removed from the world, the body is unlinked from the world's body list (moving the
     * head if needed), and the body count drops by one.
     */
    public final void removeSpringBodies(PropertyBody propertyBody) {
        AnimationManager animationManager = this.mAnimationManager;
        if (propertyBody == null) {
            return;
        }
        PhysicsWorld physicsWorld = animationManager.world;
        if (physicsWorld.bodyCount <= 0) {
            return;
        }
        SpringLink springLink = propertyBody.springLinks;
        while (springLink != null) {
            // next is read before removeSpring runs, so the walk does not depend on the link it
            // has just removed.
            SpringLink springLink2 = springLink.next;
            SpringNode springNode = springLink.spring;
            if (springNode != null) {
                physicsWorld.removeSpring(springNode);
            }
            propertyBody.springLinks = springLink2;
            springLink = springLink2;
        }
        propertyBody.springLinks = null;
        PropertyBody propertyBody2 = propertyBody.prev;
        if (propertyBody2 != null) {
            propertyBody2.next = propertyBody.next;
        }
        PropertyBody propertyBody3 = propertyBody.next;
        if (propertyBody3 != null) {
            propertyBody3.prev = propertyBody2;
        }
        if (propertyBody == physicsWorld.bodyHead) {
            physicsWorld.bodyHead = propertyBody3;
        }
        physicsWorld.bodyCount--;
    }

    /**
     * Returns false when no spring is applied. Otherwise it removes the live spring from the world
     * and clears the flag, so applySpring can add another.
     */
    public final boolean cancelSpring() {
        if (!this.mIsSpringApplied) {
            return false;
        }
        SpringNode springNode = this.mSpring;
        this.mAnimationManager.world.removeSpring(springNode);
        this.mSpring = null;
        this.mIsSpringApplied = false;
        return true;
    }

    /**
     * The offset is the body's displacement from its origin, scaled to UI pixels. Example with a
     * referenceDensity of 3: position.x 12 and origin.x 2 give offset.x 30.
     */
    public void updateOffset() {
        ItemState itemState = this.mActiveUIItem;
        PropertyBody propertyBody = this.mPropertyBody;
        Vec2 vec2 = propertyBody.position;
        float f = vec2.x;
        Vec2 vec22 = propertyBody.origin;
        float f2 = f - vec22.x;
        float f3 = PhysicsConstants.referenceDensity;
        float f4 = (vec2.y - vec22.y) * f3;
        OffsetState oldOffset = itemState.offset;
        oldOffset.x = f2 * f3;
        oldOffset.y = f4;
    }

    public abstract int getType();

    /** Where the animation has the target now: its offset, in UI pixels. */
    public OffsetState getTransform() {
        return this.mActiveUIItem.offset;
    }

    /**
     * A second call while started does nothing. The order matters: the start velocity is taken
     * first and the item's position is refreshed. syncToTarget then moves the body there, and
     * updateOffset recomputes the offset from it before the first frame.
     */
    public void start() {
        if (this.mIsStarted) {
            return;
        }
        resolveStartVelocity();
        HashMap<String, AnimProperty> hashMap = this.mProperties;
        // With no properties, the current offset is used as the item's position.
        if (hashMap == null) {
            ItemState itemState = this.mActiveUIItem;
            OffsetState offsetState = itemState.offset;
            float offsetX = offsetState.x;
            float offsetY = offsetState.y;
            Vec2 vec2 = itemState.position;
            vec2.x = offsetX;
            vec2.y = offsetY;
        } else {
            for (AnimProperty animProperty : hashMap.values()) {
                if (animProperty != null) {
                    animProperty.prepareValue(this.mActiveUIItem);
                }
            }
        }
        syncToTarget();
        updateOffset();
        AnimationManager.updateBehavior(this);
        AnimationManager animationManager2 = this.mAnimationManager;
        ArraySet<BaseBehavior> arraySet = animationManager2.activeBehaviors;
        // Registration is skipped only when the behavior is already in the active set and frames
        // are already scheduled.
        if (!(arraySet.contains(this) && animationManager2.frameScheduled)) {
            // end other running behaviors that drive the same target and body
            for (int i = 0; i < arraySet.size(); i++) {
                BaseBehavior valueAt = arraySet.valueAt(i);
                if (valueAt != null && valueAt.mTarget != null && this.mTarget != null && valueAt.mTarget == this.mTarget && valueAt.mPropertyBody != null && this.mPropertyBody != null && valueAt.mPropertyBody == this.mPropertyBody && valueAt.end()) {
                    i--;
                }
            }
            arraySet.add(this);
            // Only the first behavior of a run posts the frame callback; later ones find
            // frameScheduled already set.
            if (!animationManager2.frameScheduled) {
                FrameScheduler frameScheduler = animationManager2.frameScheduler;
                if (!frameScheduler.callbackPosted && frameScheduler.listener != null) {
                    frameScheduler.choreographer.postFrameCallback(frameScheduler.frameCallback);
                    frameScheduler.callbackPosted = true;
                }
                animationManager2.frameScheduled = true;
            }
            HashMap<BaseBehavior, AnimationListener> hashMap2 = animationManager2.listeners;
            if (hashMap2 != null) {
                AnimationListener animationListener = hashMap2.get(this);
                if (animationListener != null) {
                    animationListener.onAnimationStart(this);
                }
            }
        }
        // Set even when registration was skipped.
        this.mIsStarted = true;
    }

    /**
     * Returns false if not started, so start's loop does not step back for it. For types other
     * than 0 the item's velocity is cleared. The behavior then leaves the active set and its end
     * listener, if any, is told.
     */
    public boolean end() {
        if (!this.mIsStarted) {
            return false;
        }
        if (getType() != 0) {
            this.mActiveUIItem.velocity.reset();
        }
        this.mAnimationManager.activeBehaviors.remove(this);
        HashMap<BaseBehavior, AnimationListener> hashMap = this.mAnimationManager.listeners;
        if (hashMap != null) {
            AnimationListener animationListener = hashMap.get(this);
            if (animationListener != null) {
                animationListener.onAnimationEnd(this);
            }
        }
        this.mIsStarted = false;
        return true;
    }

    /**
     * Converts a velocity set on the UI item into physics units by dividing by referenceDensity,
     * once per setting of the flag; otherwise the body keeps its own velocity.
     */
    public void resolveStartVelocity() {
        if (this.mHasCustomStartVelocity) {
            this.mHasCustomStartVelocity = false;
            Vec2 vec2 = this.mPropertyBody.velocity;
            Vec2 vec22 = this.mActiveUIItem.velocity;
            float f = vec22.x;
            float f2 = PhysicsConstants.referenceDensity;
            float f3 = vec22.y / f2;
            vec2.x = f / f2;
            vec2.y = f3;
        }
    }

    public void finish() {
        end();
    }

    /**
     * This is the inverse of updateOffset when mValueThreshold is 1: the item position becomes
     * (position / referenceDensity + origin) / mValueThreshold. Example with density 3, origin.x 2
     * and threshold 1: position.x 30 gives 12, and updateOffset turns 12 back into 30. The result
     * is stored in physicsPosition and copied to the body.
     */
    public void syncToTarget() {
        ItemState itemState = this.mActiveUIItem;
        Vec2 vec2 = itemState.physicsPosition;
        Vec2 vec22 = itemState.position;
        float f = vec22.x;
        float f2 = PhysicsConstants.referenceDensity;
        PropertyBody propertyBody = this.mPropertyBody;
        Vec2 vec23 = propertyBody.origin;
        float f3 = (f / f2) + vec23.x;
        float threshold = this.mValueThreshold;
        float f4 = ((vec22.y / f2) + vec23.y) / threshold;
        vec2.x = f3 / threshold;
        vec2.y = f4;
        copyState(propertyBody, vec2);
    }

    /**
     * Without properties, the x offset serves as the value, or null when there is no item or
     * offset; otherwise the first property reads the value from the item.
     */
    public final Float getCurrentValue() {
        AnimProperty animProperty = this.mFirstProperty;
        if (animProperty == null) {
            ItemState itemState = this.mActiveUIItem;
            OffsetState offsetState = null;
            if ((itemState != null ? itemState.offset : null) != null) {
                return (itemState != null ? itemState.offset : offsetState).x;
            }
            return null;
        }
        return animProperty.getValue(this.mActiveUIItem);
    }

    /**
     * Being at rest needs both velocity components below easingFactor. With a spring, the summed x
     * and y distance between the spring's target and the body's position must also be below it.
     */
    public boolean isAtRest() {
        Vec2 vec2 = this.mPropertyBody.velocity;
        if (MathUtils.abs(vec2.x) < PhysicsConstants.easingFactor && MathUtils.abs(vec2.y) < PhysicsConstants.easingFactor) {
            Vec2 vec22 = this.mPropertyBody.position;
            SpringNode springNode = this.mSpring;
            if (springNode != null) {
                float abs = MathUtils.abs(springNode.target.x - vec22.x);
                if (!(MathUtils.abs(this.mSpring.target.y - vec22.y) + abs < PhysicsConstants.easingFactor)) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    /**
     * Runs only when a manager is set and no body is bound yet.
     */
    public final void bindTarget() {
        PropertyBody propertyBody;
        AnimationManager animationManager = this.mAnimationManager;
        if (animationManager != null && this.mPropertyBody == null) {
            Object obj = this.mTarget;
            ItemState activeItem = null;
            // reuse the item state of another behavior bound to the same target
            Iterator<BaseBehavior> it = animationManager.behaviors.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                ItemState itemState = it.next().mActiveUIItem;
                if (itemState != null && obj != null && itemState.target != null && itemState.target == obj) {
                    activeItem = itemState;
                    break;
                }
            }
            // For a new state, a View supplies its measured size, position and scale; an ItemState
            // target is used as it is; anything else gets a zero-size state.
            if (activeItem == null) {
                if (obj instanceof View) {
                    View view = (View) obj;
                    ItemState itemState2 = new ItemState(obj);
                    float measuredWidth = view.getMeasuredWidth();
                    float measuredHeight = view.getMeasuredHeight();
                    itemState2.width = measuredWidth;
                    itemState2.height = measuredHeight;
                    float x = view.getX();
                    float y = view.getY();
                    Vec2 vec2 = itemState2.position;
                    vec2.x = x;
                    vec2.y = y;
                    float scaleX = view.getScaleX();
                    float scaleY = view.getScaleY();
                    Vec2 vec22 = itemState2.scale;
                    vec22.x = scaleX;
                    vec22.y = scaleY;
                    activeItem = itemState2;
                } else if (obj instanceof ItemState) {
                    activeItem = (ItemState) obj;
                } else {
                    ItemState itemState3 = new ItemState();
                    itemState3.width = 0.0f;
                    itemState3.height = 0.0f;
                    activeItem = itemState3;
                }
            }
            this.mActiveUIItem = activeItem;
            AnimProperty animProperty = this.mFirstProperty;
            // The property type is 1 when there is no first property; it also names a new body: 1
            // position, 2 scale, 3 rotation, 4 alpha, otherwise custom.
            int i = animProperty != null ? animProperty.type : 1;
            AnimationManager animationManager2 = this.mAnimationManager;
            ItemState itemState4 = this.mActiveUIItem;
            // reuse a body of the same property type on this item, or create one
            Iterator<BaseBehavior> it2 = animationManager2.behaviors.iterator();
            while (true) {
                if (!it2.hasNext()) {
                    Vec2 vec23 = animationManager2.world.scratch;
                    Vec2 vec24 = itemState4.position;
                    float f = vec24.x;
                    float f2 = PhysicsConstants.referenceDensity;
                    float f3 = vec24.y / f2;
                    vec23.x = f / f2;
                    vec23.y = f3;
                    propertyBody = animationManager2.createPropertyBody(vec23, 1, i, itemState4.width / f2, itemState4.height / f2, i != 1 ? i != 2 ? i != 3 ? i != 4 ? "custom" : "alpha" : "rotation" : "scale" : "position");
                    propertyBody.velocity.reset();
                    propertyBody.active = true;
                    break;
                }
                BaseBehavior next = it2.next();
                ItemState itemState5 = next.mActiveUIItem;
                if (itemState5 != null && itemState5 == itemState4 && (propertyBody = next.mPropertyBody) != null && propertyBody.propertyType == i) {
                    break;
                }
            }
            this.mPropertyBody = propertyBody;
            updateSpringBody();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BaseBehavior{type=").append(getType()).append(", mFirstProperty=").append(this.mFirstProperty).append(", mValueThreshold=").append(this.mValueThreshold).append(", mTarget=").append(this.mTarget).append(", mPropertyBody=").append(this.mPropertyBody).append(", mActiveUIItem=").append(this.mActiveUIItem).append(", mSpring=").append(this.mSpring).append(", mSpringDef=").append(this.mSpringDef).append(", mIsSpringApplied=").append(this.mIsSpringApplied).append(", mIsStarted=").append(this.mIsStarted).append(", mHasCustomStartVelocity=").append(this.mHasCustomStartVelocity).append("}");
        // The hash code tells apart behaviors whose fields print the same.
        return sb.toString() + "@" + hashCode();
    }

    /**
     * For each property, the map is created on first use, the first property triggers bindTarget
     * before it is stored, and mValueThreshold becomes the smaller of itself and the property's
     * threshold.
     */
    public final void addProperties(AnimProperty... animPropertyArr) {
        for (AnimProperty animProperty : animPropertyArr) {
            if (this.mProperties == null) {
                this.mProperties = new HashMap<>(1);
            }
            if (this.mFirstProperty == null) {
                this.mFirstProperty = animProperty;
                bindTarget();
            }
            this.mProperties.put(animProperty.name, animProperty);
            float f = this.mValueThreshold;
            float f2 = animProperty.valueThreshold;
            if (!(f < f2)) {
                f = f2;
            }
            this.mValueThreshold = f;
        }
    }
}
