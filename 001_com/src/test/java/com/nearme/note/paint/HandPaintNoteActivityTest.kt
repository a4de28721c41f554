package com.nearme.note.paint

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.couiswitch.COUISwitch
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.TransparentActivity
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.model.PaintNoteRepository
import com.nearme.note.runStartupInitializers
import com.nearme.note.waitUntil
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.AISettingView
import com.valberen.vfxsdk.doodleengine.toolkit.penviews.SettingView
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Job 10: a paint note opened through the note trampoline opens the hand-paint screen; when the screen stops, the new
 * paint note is stored under the title it shows. A calling app's quick paint opens the new-paint page with its tool kit.
 * Jobs 12 and 30: the tool kit's settings and AI settings panels show their switches and keep what is set there.
 */
@RunWith(RobolectricTestRunner::class)
class HandPaintNoteActivityTest {

    @Test
    fun newPaintNoteIsStoredWhenTheScreenStops() {
        runStartupInitializers()
        val controller = openPaintNote()
        val fragment = controller.get().supportFragmentManager.fragments.filterIsInstance<HandPaintNoteFragment>().first()
        val title = fragment.toolbarManager!!.getTitle()
        controller.pause().stop()
        val noteId = fragment.viewModel.noteId
        waitUntil("the paint note's row") { runBlocking { PaintNoteRepository.queryBy(noteId) } != null }
        assertEquals(title, runBlocking { PaintNoteRepository.queryBy(noteId) }!!.paintNote.title)
    }

    /**
     * Job 10: a paint note's title bar is at the top of the screen, above the content area. Its paint view fills the
     * content area, over the page list that shares it, and nothing lies over it (the recycled note's mask, under the
     * screen's root, is hidden for a note in use). A touch stops at the content
     * frame until a page is loaded, and the load waits for the ink engine's init and surface: here the native shape
     * recognizer's library is missing and no surface is created, so no touch is shown reaching the paint view.
     */
    @Test
    fun paintNoteViewFillsTheContentOverItsPages() {
        runStartupInitializers()
        val controller = openPaintNote()
        val fragment = controller.get().supportFragmentManager.fragments.filterIsInstance<HandPaintNoteFragment>().first()
        val paintView = fragment.paintView!!
        val content = paintView.parent as ViewGroup
        assertTrue(paintView.height > 0)
        assertEquals(content.height, paintView.height)
        assertEquals(content, fragment.recyclerView!!.parent)
        val over = (content.indexOfChild(paintView) + 1 until content.childCount).map { content.getChildAt(it) }
        assertTrue(over.none { it.visibility == View.VISIBLE })
        // The title bar is at the top of the screen, above the page area.
        val bar = fragment.requireView().findViewById<View>(R.id.toolbar_container)
        val barAt = IntArray(2).also { bar.getLocationOnScreen(it) }
        val contentAt = IntArray(2).also { content.getLocationOnScreen(it) }
        assertEquals(0, barAt[1])
        assertTrue(bar.height > 0 && bar.height <= contentAt[1])
        controller.pause().stop().destroy()
    }

    /**
     * The quick paint that the global collect app starts through TransparentActivity opens the new-paint page, whose
     * tool kit shows; a finger stroke on the page reaches the paint view's engine. The pen engine that would keep the
     * stroke is native and licensed, and is not on this host, so the page holds no change and closes when left.
     */
    @Test
    fun quickPaintOpensWithItsToolKitAndTakesAStroke() {
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent().setClass(context, TransparentActivity::class.java)
            .putExtra(TransparentActivity.NOTE_EXTRA_CALL_KEY, TransparentActivity.NOTE_EXTRA_CALL_GLOBAL_COLLECT_VALUE)
        val trampoline = Robolectric.buildActivity(TransparentActivity::class.java, intent).setup().get()
        val next = shadowOf(trampoline).nextStartedActivity
        assertEquals(NewQuickPaintActivity::class.java.name, next.component!!.className)
        val controller = Robolectric.buildActivity(NewQuickPaintActivity::class.java, next).setup()
        val activity = controller.get()
        lateinit var fragment: NewPaintFragment
        waitUntil("the paint page's tool kit") {
            activity.supportFragmentManager.fragments.filterIsInstance<NewPaintFragment>().firstOrNull()
                ?.takeIf { it.popToolKit?.isShowing() == true }?.also { fragment = it } != null
        }
        val paintView = fragment.paintView!!
        val at = IntArray(2).also { paintView.getLocationInWindow(it) }
        val x = at[0] + paintView.width / 2f
        val y = at[1] + paintView.height / 2f
        val window = activity.window.decorView
        val down = SystemClock.uptimeMillis()
        window.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 16, MotionEvent.ACTION_MOVE, x + 40, y + 40, 0))
        assertTrue(paintView.mStylusImpl!!.isTouching())
        window.dispatchTouchEvent(MotionEvent.obtain(down, down + 32, MotionEvent.ACTION_UP, x + 80, y + 80, 0))
        assertFalse(paintView.mStylusImpl!!.isTouching())
        fragment.requireView().findViewById<View>(R.id.new_paint_complete).performClick()
        waitUntil("the paint page to close") { activity.isFinishing }
        controller.pause().stop().destroy()
    }

    /**
     * Job 10 on the app's own device: a paint note opens editable, with its tool kit. The settings icon opens the tool kit's settings (gesture assist here; the stylus items need a connected stylus),
     * the AI settings icon the handwriting settings with real-time beautification and the calculator. The calculator
     * set there is kept: the next paint note's panel shows it so.
     */
    @Test
    fun toolKitSettingsShowTheirSwitchesAndKeepThem() {
        runStartupInitializers()
        val first = openPaintNote()
        val settings = toolKitItem(SettingView::class.java)
        // On a device of the system the app is made for, the paint note is editable: no "cannot be edited" tip.
        val notEditable = first.get().getString(R.string.hand_paint_note_not_support_edit)
        assertFalse(windows().any { root -> root.shows { it is TextView && it.text.toString() == notEditable } })
        settings.performClick()
        assertTrue(shownSwitch(R.id.de_toolkit_menu_gesture_assist_state) != null)
        settings.performClick()
        val aiSettings = toolKitItem(AISettingView::class.java)
        aiSettings.performClick()
        assertTrue(shownSwitch(R.id.de_toolkit_menu_real_time_beautification_state) != null)
        val calculator = shownSwitch(R.id.de_toolkit_menu_calculator_state)!!
        val wasOn = calculator.isChecked
        calculator.performClick()
        aiSettings.performClick()
        first.pause().stop().destroy()

        openPaintNote()
        toolKitItem(AISettingView::class.java).performClick()
        assertNotEquals(wasOn, shownSwitch(R.id.de_toolkit_menu_calculator_state)!!.isChecked)
    }

    /**
     * Job 30: with a stylus connected, an open paint note's tool kit listens for the stylus's taps; once the stylus
     * disconnects, it stops listening.
     */
    @Test
    fun toolKitStopsListeningForStylusTapsOnceTheStylusDisconnects() {
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        val settingsPage = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.oplus.ipemanager"; name = "PencilSettings" } }
        shadowOf(context.packageManager).addResolveInfoForIntent(Intent("com.oplus.ipemanager.action.pencil_setting_from_notes"), settingsPage)
        Settings.Global.putInt(context.contentResolver, "ipe_pencil_connect_state", 2)
        val controller = openPaintNote()
        val listening = { shadowOf(context).registeredReceivers.any { it.intentFilter.hasAction("com.oplus.ipemanager.action.PENCIL_DOUBLE_CLICK") } }
        toolKitItem(SettingView::class.java)
        assertTrue(listening())
        Settings.Global.putInt(context.contentResolver, "ipe_pencil_connect_state", 0)
        context.contentResolver.notifyChange(Settings.Global.getUriFor("ipe_pencil_connect_state"), null)
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(listening())
        controller.pause().stop().destroy()
    }

    private fun openPaintNote(): ActivityController<HandPaintNoteActivity> {
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
            .putExtra(TransparentToOpenNoteViewRichEditActivity.EXTRA_NOTE_TYPE_KEY, TransparentToOpenNoteViewRichEditActivity.EXTRA_NOTE_TYPE_VALUE_PAINT_NOTE)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val next = shadowOf(trampoline).nextStartedActivity
        assertEquals(HandPaintNoteActivity::class.java.name, next.component!!.className)
        val controller = Robolectric.buildActivity(HandPaintNoteActivity::class.java, next).setup()
        waitUntil("the paint note to be set up") {
            controller.get().supportFragmentManager.fragments.filterIsInstance<HandPaintNoteFragment>().firstOrNull()
                ?.let { it.view != null && it.viewModel.isInit } == true
        }
        return controller
    }

    private fun windows(): List<View> = WindowManagerGlobal.getInstance().let { global -> global.viewRootNames.mapNotNull { global.getRootView(it) } }

    private fun <T : View> View.find(type: Class<T>): T? = when {
        type.isInstance(this) -> type.cast(this)
        this is ViewGroup -> children.firstNotNullOfOrNull { it.find(type) }
        else -> null
    }

    /** The entry of the newest tool kit's pen row, which the user scrolls to its end; the tool kit shows after a short debounce. */
    private fun <T : View> toolKitItem(type: Class<T>): T {
        var item: T? = null
        waitUntil("the tool kit's ${type.simpleName}") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
            val row = windows().mapNotNull { it.find(Toolkit::class.java) }.lastOrNull()?.findViewById<RecyclerView>(R.id.recycler_view)
            row?.adapter?.let { row.scrollToPosition(it.itemCount - 1) }
            item = row?.find(type)
            item != null
        }
        return item!!
    }

    private fun shownSwitch(id: Int): COUISwitch? {
        shadowOf(Looper.getMainLooper()).idle()
        return windows().mapNotNull { it.findViewById<COUISwitch>(id) }.lastOrNull { it.isShown }
    }

    private fun View.shows(found: (View) -> Boolean): Boolean =
        isShown && found(this) || this is ViewGroup && (0 until childCount).any { getChildAt(it).shows(found) }
}
