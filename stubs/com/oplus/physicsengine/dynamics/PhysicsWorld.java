// Stand-in for the physics engine's PhysicsWorld: the lists of bodies and springs that a frame steps.
package com.oplus.physicsengine.dynamics;

import com.oplus.physicsengine.common.Vec2;
import com.oplus.physicsengine.dynamics.spring.SpringLink;
import com.oplus.physicsengine.dynamics.spring.SpringNode;

public class PhysicsWorld {

    public PropertyBody bodyHead;
    public int bodyCount;
    public SpringNode springHead;
    public int springCount;
    public final Vec2 scratch = new Vec2();

    /** Takes the spring out of the world's list and out of both of its bodies' lists. */
    public void removeSpring(SpringNode spring) {
        if (spring.prev != null) {
            spring.prev.next = spring.next;
        }
        if (spring.next != null) {
            spring.next.prev = spring.prev;
        }
        if (spring == springHead) {
            springHead = spring.next;
        }
        spring.prev = null;
        spring.next = null;
        unlink(spring.bodyA, spring.linkA);
        unlink(spring.bodyB, spring.linkB);
        springCount--;
    }

    private static void unlink(PropertyBody body, SpringLink link) {
        if (body == null) {
            return;
        }
        if (link.prev != null) {
            link.prev.next = link.next;
        }
        if (link.next != null) {
            link.next.prev = link.prev;
        }
        if (link == body.springLinks) {
            body.springLinks = link.next;
        }
        link.prev = null;
        link.next = null;
    }
}
