package com.valberen.vfxsdk.doodleengine.toolkit.internal

import android.app.Application
import android.content.ContextWrapper
import android.os.Looper
import android.provider.Settings
import androidx.activity.ComponentActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 30: a stylus double tap with no mode in its broadcast takes the mode stored in the pencil
 * settings (1 eraser, 2 last pen, 3 colour palette; the toolkit's receiverDoubleClick acts on it).
 * An unset setting means the eraser, and the single-tap setting is a key of its own.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IPESettingManagerTest {
    private fun readMode(check: (ContextWrapper, (Int) -> Unit) -> Unit, context: ContextWrapper): Int {
        var mode: Int? = null
        check(context) { mode = it }
        val deadline = System.currentTimeMillis() + 5000
        while (mode == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        return mode ?: error("no mode delivered")
    }

    @Test
    fun doubleTapModeComesFromItsOwnStoredSettingAndDefaultsToEraser() {
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        val resolver = app.contentResolver
        Settings.Global.putInt(resolver, IPESettingManager.PENCIL_SINGLE_CLICK, IPESettingManager.MODE_TOGGLE_LAST_PEN)

        // Nothing stored for the double tap: the eraser, not the single tap's mode.
        assertEquals(IPESettingManager.MODE_TOGGLE_ERASER, readMode(IPESettingManager::checkDoubleClickMode, ContextWrapper(activity)))
        assertEquals(IPESettingManager.MODE_TOGGLE_LAST_PEN, readMode(IPESettingManager::checkSingleClickMode, ContextWrapper(activity)))

        // The stored palette mode arrives both through an activity wrapped once (its lifecycle
        // scope) and through a context that has no lifecycle (the application's).
        Settings.Global.putInt(resolver, IPESettingManager.PENCIL_DOUBLE_CLICK, IPESettingManager.MODE_PICK_COLOR)
        assertEquals(IPESettingManager.MODE_PICK_COLOR, readMode(IPESettingManager::checkDoubleClickMode, ContextWrapper(activity)))
        assertEquals(IPESettingManager.MODE_PICK_COLOR, readMode(IPESettingManager::checkDoubleClickMode, app))
    }
}
