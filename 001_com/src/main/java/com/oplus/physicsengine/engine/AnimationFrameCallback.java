/*
 * Advances the physics world by one fixed step per Choreographer frame, then pushes the results to
 * the running behaviors. doFrame takes the step length from PhysicsConstants rather than from the
 * frame time it is given. It steps each active body whose bodyType is not 0 once: bounds force,
 * damping, then its springs. It then turns each body's position back into a UI offset through its
 * behavior, ends behaviors that have come to rest, and either posts itself again or stops
 * scheduling when no behavior is left. The scheduler's callbackPosted flag and the manager's
 * frameScheduled flag are shared with BaseBehavior.start, which posts the first frame.
 */
package com.oplus.physicsengine.engine;

import android.graphics.RectF;
import android.view.Choreographer;

import androidx.collection.ArraySet;

import com.oplus.note.ai_extract.enhance_pic.PhysicsConstants;
import com.oplus.physicsengine.common.Mat22;
import com.oplus.physicsengine.common.Vec2;
import com.oplus.physicsengine.dynamics.PhysicsWorld;
import com.oplus.physicsengine.dynamics.PropertyBody;
import com.oplus.physicsengine.dynamics.spring.SpringLink;
import com.oplus.physicsengine.dynamics.spring.SpringNode;

import java.util.HashMap;

/**
 * Choreographer callback that reaches the animation state only through its scheduler, whose
 * listener doFrame casts to AnimationManager.
 */
public final class AnimationFrameCallback implements Choreographer.FrameCallback {
    public final FrameScheduler scheduler;

    public AnimationFrameCallback(FrameScheduler scheduler) {
        this.scheduler = scheduler;
    }

    @Override // android.view.Choreographer.FrameCallback
    public final void doFrame(long j) {
        Vec2 vec2;
        FrameScheduler frameScheduler = this.scheduler;
        // The posted callback has just fired, so the flag is cleared first; if it stayed set, the
        // re-post check at the end would see a pending post and no further frame would be
        // requested.
        frameScheduler.callbackPosted = false;
        // Without a listener nothing is stepped and no new frame is posted, so the animation stops
        // here.
        if (frameScheduler.listener != null) {
            // The listener has to be an AnimationManager; any other FrameListener would make this
            // cast throw.
            AnimationManager animationManager = (AnimationManager) frameScheduler.listener;
            PhysicsWorld physicsWorld = animationManager.world;
            // Every step uses this fixed duration and ignores the timestamp j, so a dropped frame
            // slows the animation instead of making it jump.
            float f = PhysicsConstants.frameDuration;
            // The per-frame marks are cleared first. stepped stops a body from being integrated
            // twice, and visited stops a spring from being solved twice when both of its bodies
            // are walked.
            for (PropertyBody propertyBody = physicsWorld.bodyHead; propertyBody != null; propertyBody = propertyBody.next) {
                propertyBody.stepped = false;
            }
            for (SpringNode springNode = physicsWorld.springHead; springNode != null; springNode = springNode.next) {
                springNode.visited = false;
            }
            for (PropertyBody propertyBody2 = physicsWorld.bodyHead; propertyBody2 != null; propertyBody2 = propertyBody2.next) {
                // Inactive bodies and bodies with bodyType 0 keep their state unchanged; each
                // other body is stepped once.
                if (!propertyBody2.stepped && propertyBody2.active && propertyBody2.bodyType != 0) {
                    RectF rectF = propertyBody2.bounds;
                    Vec2 vec22 = propertyBody2.force;
                    Vec2 vec23 = propertyBody2.position;
                    // The bounds pull applies only when the bounds rectangle is non-empty and the
                    // body's behavior reports type 0.
                    if (rectF != null && !rectF.isEmpty()) {
                        BaseBehavior baseBehavior = propertyBody2.behavior;
                        if (baseBehavior != null && baseBehavior.getType() == 0) {
                            // pull the body back towards its bounds
                            RectF rectF2 = propertyBody2.bounds;
                            float f2 = rectF2.left;
                            float f3 = rectF2.right;
                            float f4 = rectF2.top;
                            float f5 = rectF2.bottom;
                            // pull is a stiffness of omega squared times mass, where omega is the
                            // angular frequency of boundsFrequency. Example: boundsFrequency 1 and
                            // mass 2 give omega ≈ 6.283 and pull ≈ 78.96, so a body at x 5 with
                            // left bound 10 gets force.x = 5 × 78.96 ≈ 394.8. The force is
                            // assigned, not added, and an axis on which the body lies inside the
                            // bounds is left untouched.
                            float omega = propertyBody2.boundsFrequency * 6.2831855f;
                            float pull = omega * omega * propertyBody2.mass * 1.0f;
                            float f6 = vec23.x;
                            if (f6 < f2) {
                                vec22.x = (f2 - f6) * pull;
                            } else if (f6 > f3) {
                                vec22.x = (f3 - f6) * pull;
                            }
                            float f7 = vec23.y;
                            if (f7 < f4) {
                                vec22.y = (f4 - f7) * pull;
                            } else if (f7 > f5) {
                                vec22.y = (f5 - f7) * pull;
                            }
                        }
                    }
                    // Force becomes a velocity change: force times invMass times the step
                    // duration.
                    vec22.scale(propertyBody2.invMass);
                    vec22.scale(f);
                    Vec2 vec24 = propertyBody2.velocity;
                    vec24.add(vec22);
                    // Implicit damping. Dividing by 1 + damping × step shrinks the velocity
                    // without flipping its sign when damping is non-negative. Example: damping 10
                    // and a step of 0.016 divide the velocity by 1.16.
                    vec24.scale(1.0f / ((propertyBody2.damping * f) + 1.0f));
                    SpringLink springLink = propertyBody2.springLinks;
                    // Walks this body's spring links. vec2 is set to the body's center on every
                    // pass, so it holds the center once the list ends.
                    while (true) {
                        vec2 = propertyBody2.center;
                        if (springLink == null) {
                            break;
                        }
                        SpringNode springNode2 = springLink.spring;
                        // The spring is marked before the other body is checked. If that body was
                        // already stepped or is inactive, the spring is skipped for the rest of
                        // this frame.
                        if (!springNode2.visited) {
                            springNode2.visited = true;
                            PropertyBody propertyBody3 = springLink.other;
                            if (!propertyBody3.stepped && propertyBody3.active) {
                                float f8 = propertyBody2.invMass;
                                // Only this body's inverse mass is stored on the spring, and the
                                // iterations below change only this body's velocity, so the spring
                                // does not push the other body here.
                                springNode2.invMass = f8;
                                // Soft-constraint coefficients. damper is 2 × mass × dampingRatio
                                // × omega, and stiffness is omega² × mass already multiplied by
                                // the step. From these, gamma becomes 1 / (step × (damper +
                                // stiffness)) and beta = stiffness × gamma. When the sum is not
                                // above float epsilon, the stored gamma is used as it stands
                                // before the inversion.
                                float f9 = springNode2.frequency * 6.2831855f;
                                float f10 = propertyBody2.mass;
                                float damper = 2.0f * f10 * springNode2.dampingRatio * f9;
                                float stiffness = f9 * f9 * f10 * f;
                                float f11 = damper + stiffness;
                                if (f11 > 1.1920929e-07f) {
                                    springNode2.gamma = f * f11;
                                }
                                float f12 = springNode2.gamma;
                                // A zero gamma stays zero instead of being divided into.
                                if (f12 != 0.0f) {
                                    springNode2.gamma = 1.0f / f12;
                                }
                                springNode2.beta = stiffness * springNode2.gamma;
                                // invert the effective mass matrix
                                Mat22 mat22 = springNode2.massMatrix;
                                mat22.col1.x = f8 + springNode2.gamma;
                                mat22.col2.y = f8 + springNode2.gamma;
                                Vec2 vec25 = mat22.col2;
                                float f13 = vec25.x;
                                Vec2 vec26 = mat22.col1;
                                float f14 = vec26.y;
                                float f15 = (vec26.x * vec25.y) - (f13 * f14);
                                if (f15 != 0.0f) {
                                    f15 = 1.0f / f15;
                                }
                                float f16 = vec25.y * f15;
                                vec26.x = f16;
                                float f17 = (-f15) * f13;
                                vec25.x = f17;
                                vec26.y = (-f15) * f14;
                                vec25.y = f16;
                                // positionError = beta × (center − anchorOffset − target); the
                                // velocity iterations feed this back as a bias.
                                Vec2 positionError = springNode2.positionError;
                                positionError.set(vec2);
                                positionError.subtract(springNode2.anchorOffset);
                                positionError.subtract(springNode2.target);
                                positionError.scale(springNode2.beta);
                                // Warm start: the impulse already stored on the spring is applied
                                // to the velocity before iterating.
                                float f18 = springNode2.invMass;
                                vec24.x = (springNode2.impulse.x * f18) + vec24.x;
                                vec24.y = (f18 * springNode2.impulse.y) + vec24.y;
                                // velocity iterations of the spring constraint
                                for (int i = 0; i < 4; i++) {
                                    SpringNode springNode3 = springLink.spring;
                                    Vec2 vec27 = springNode3.temp;
                                    Vec2 vec28 = springNode3.impulse;
                                    vec27.set(vec28);
                                    vec27.scale(springNode3.gamma);
                                    vec27.add(springNode3.positionError);
                                    vec27.add(vec24);
                                    float f19 = vec27.x = -vec27.x;
                                    float f20 = -vec27.y;
                                    vec27.y = f20;
                                    Mat22 mat222 = springNode3.massMatrix;
                                    Vec2 col1 = mat222.col1;
                                    float f21 = col1.x * f19;
                                    Vec2 col2 = mat222.col2;
                                    float f22 = vec27.x = col2.x * f20 + f21;
                                    float f23 = col1.y * f22;
                                    vec27.y = col2.y * f20 + f23;
                                    vec28.add(vec27);
                                    vec27.scale(springNode3.invMass);
                                    vec24.add(vec27);
                                }
                            }
                        }
                        springLink = springLink.next;
                    }
                    // Semi-implicit Euler: the position moves with the velocity that forces and
                    // springs have just updated.
                    vec2.x += vec24.x * f;
                    vec2.y += vec24.y * f;
                    // position is the center minus centerOffset, the same relation
                    // BaseBehavior.copyState sets up.
                    Vec2 vec212 = propertyBody2.centerOffset;
                    vec23.x = vec2.x - vec212.x;
                    vec23.y = vec2.y - vec212.y;
                    // Marking the body stepped makes springs reached from later bodies this frame
                    // skip it. Clearing the force means the bounds pull is computed fresh next
                    // frame.
                    propertyBody2.stepped = true;
                    vec22.reset();
                }
            }
            // Each active behavior turns its body's new position into a UI offset, is passed to
            // AnimationManager.updateBehavior, notifies its update listener if one is registered,
            // and ends once at rest; end removes it from this same set.
            ArraySet<BaseBehavior> arraySet = animationManager.activeBehaviors;
            for (BaseBehavior baseBehavior2 : arraySet) {
                if (baseBehavior2 != null) {
                    baseBehavior2.updateOffset();
                    AnimationManager.updateBehavior(baseBehavior2);
                    HashMap<BaseBehavior, AnimationUpdateListener> updateListeners = animationManager.updateListeners;
                    if (updateListeners != null) {
                        AnimationUpdateListener animationUpdateListener = updateListeners.get(baseBehavior2);
                        if (animationUpdateListener != null) {
                            animationUpdateListener.onAnimationUpdate(baseBehavior2);
                        }
                    }
                    if (baseBehavior2.isAtRest()) {
                        baseBehavior2.end();
                    }
                }
            }
            // With no behavior left, any posted callback is removed and frameScheduled is cleared,
            // so the next BaseBehavior.start posts a fresh frame.
            if (arraySet.isEmpty()) {
                if (animationManager.frameScheduled) {
                    FrameScheduler frameScheduler2 = animationManager.frameScheduler;
                    if (frameScheduler2.callbackPosted) {
                        frameScheduler2.choreographer.removeFrameCallback(frameScheduler2.frameCallback);
                        frameScheduler2.callbackPosted = false;
                    }
                    animationManager.frameScheduled = false;
                    return;
                }
                return;
            }
            // Otherwise the next frame is requested, unless a post is already pending.
            FrameScheduler frameScheduler3 = animationManager.frameScheduler;
            if (!frameScheduler3.callbackPosted && frameScheduler3.listener != null) {
                frameScheduler3.choreographer.postFrameCallback(frameScheduler3.frameCallback);
                frameScheduler3.callbackPosted = true;
            }
        }
    }
}
