// Stand-in for the physics engine's SnapBehavior: springs its target from where it is to a target position.
package com.oplus.physicsengine.engine;

import com.oplus.note.ai_extract.enhance_pic.PhysicsConstants;

public class SnapBehavior extends BaseBehavior {

    public SnapBehavior() {
        initSpringDef();
    }

    @Override
    public int getType() {
        return 1;
    }

    public Object getTarget() {
        return mTarget;
    }

    public void setTarget(Object target) {
        mTarget = target;
    }

    public ItemState getActiveItem() {
        return mActiveUIItem;
    }

    public boolean getHasCustomStartVelocity() {
        return mHasCustomStartVelocity;
    }

    /** Whether the item's velocity, set by the caller, is the velocity the animation starts with. */
    public void setHasCustomStartVelocity(boolean hasCustomStartVelocity) {
        mHasCustomStartVelocity = hasCustomStartVelocity;
    }

    /** Springs the target to (x, y), in UI pixels, starting from where the target is now. */
    public void setTargetPosition(float x, float y) {
        if (mPropertyBody == null) {
            bindTarget();
            if (mPropertyBody == null) {
                return;
            }
        }
        if (!mIsSpringApplied) {
            mSpringDef.bodyA = mPropertyBody;
            mSpringDef.bodyB = mPropertyBody;
            if (!applySpring(mSpringDef)) {
                return;
            }
        }
        start();
        float density = PhysicsConstants.referenceDensity;
        mSpring.target.x = (x / density + mPropertyBody.origin.x) / mValueThreshold + mPropertyBody.centerOffset.x;
        mSpring.target.y = (y / density + mPropertyBody.origin.y) / mValueThreshold + mPropertyBody.centerOffset.y;
        mSpring.impulse.reset();
    }
}
