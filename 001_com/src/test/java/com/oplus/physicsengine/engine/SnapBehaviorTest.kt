/*
 * A SnapBehavior with x and y spring properties on a plain View is registered with an
 * AnimationManager and run on Robolectric's paused main looper. The test expects the manager to be
 * running right after setTargetPosition and the view to be within one pixel of 300, 120 once five
 * seconds of looper time have passed. It also expects the listener to have seen exactly one start
 * and then one end.
 */
package com.oplus.physicsengine.engine

import android.app.Application
import android.os.Looper
import android.view.View
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/** The paint tool kit's snap to an edge: a spring behavior set up as ToolkitView sets it up, run frame by frame. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SnapBehaviorTest {

    @Test
    fun snapCarriesTheItemToItsTargetAndReportsTheEnd() {
        val context = RuntimeEnvironment.getApplication()
        val manager = AnimationManager(context)
        val item = View(context)
        val snap = SnapBehavior()
        snap.addProperties(XSpringProperty("x"), YSpringProperty("y"))
        snap.setSpringParams(3.5f, 0.53f)
        snap.target = item
        snap.bindTarget()
        manager.addBehavior(snap)
        val events = mutableListOf<String>()
        manager.addAnimationListener(snap, object : BehaviorAnimationListener {
            override fun onAnimationStart(behavior: BaseBehavior) { events += "start" }
            override fun onAnimationEnd(behavior: BaseBehavior) { events += "end" }
        })

        snap.setTargetPosition(300f, 120f)
        assertTrue(manager.isRunning)
        // idleFor advances the looper clock and runs whatever falls due, so the spring set to 3.5
        // and 0.53 has to settle within five simulated seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))

        assertEquals(300f, item.x, 1f)
        assertEquals(120f, item.y, 1f)
        assertFalse(manager.isRunning)
        assertEquals(listOf("start", "end"), events)
    }
}
