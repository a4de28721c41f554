package com.nearme.note

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.os.SystemClock
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.WindowManagerGlobal
import android.widget.TextView
import androidx.appcompat.widget.ActionMenuView
import androidx.viewpager2.widget.ViewPager2
import com.garberex.appcompat.toolbar.COUIToolbar
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.main.MainActivity
import com.nearme.note.setting.SettingsActivity
import com.oplus.note.guide.NoteGuideManager
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The screens within three touches of the start on a phone of 360 by 740 dp, walked by touch as a first-time user goes: the
 * user notice, the feature guide, the notes tab, the to-do tab, the new note's editor, the notebooks and Settings. Each control
 * that the walk takes is checked shown, with a size and on the screen, then touched at its middle through its window, and the
 * touch must reach it: what it opens must open. Each screen is drawn to target/walk/<screen>.png and its views printed with
 * their places and sizes.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp", shadows = [StartAppTest.SystemStatementPage::class])
class ScreenWalkTest {

    @Test
    fun walkFromTheStart() {
        runStartupInitializers()
        useVendorBuildDisplay()
        // The guide's manager keeps, once per process, the last guide dialog it showed: an earlier test's may still count as shown.
        NoteGuideManager.dialogRef = null
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val start = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        val main = start.get()
        idle()
        screen("1-user-notice")
        val notice = windows().last()
        touch(notice.withText(context.getString(R.string.coui_allow_text)), "the user notice closed") { notice !in windows() }
        screen("2-guide")
        val guide = windows().last()
        touch(guide.findViewById(android.R.id.button1), "the guide closed") { guide !in windows() }

        screen("3-notes")
        val notes = main.window.decorView
        shown(notes.findViewById(R.id.main_title), notes.findViewById(R.id.note_list), notes.findViewById(R.id.fab_add_paint_note))
        val tabs = notes.findViewById<ViewPager2>(R.id.vp_main)
        touch(notes.findViewById<View>(R.id.bottom_menu).findViewById(R.id.to_do_list), "the to-do tab") { tabs.currentItem == 1 }
        screen("4-todos")
        val before = windows()
        touch(notes.findViewById(R.id.fab_add_text_note), "the new to-do panel") { windows().size > before.size }
        screen("4-new-todo")
        val panel = windows().last()
        shown(panel.findViewById(R.id.edit_query))
        touch(panel.findViewById(R.id.cancel), "the new to-do panel closed") { panel !in windows() }
        touch(notes.findViewById<View>(R.id.bottom_menu).findViewById(R.id.note_list), "the notes tab") { tabs.currentItem == 0 }

        touch(notes.findViewById(R.id.fab_add_text_note), "the editor started") { shadowOf(main).peekNextStartedActivity() != null }
        val editorIntent = shadowOf(main).nextStartedActivity
        assertEquals(NoteViewRichEditActivity::class.java.name, editorIntent.component?.className)
        start.pause()
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, editorIntent).setup()
        start.stop()
        idle()
        screen("5-editor")
        shown(editor.get().findViewById(R.id.tool_bar), editor.get().findViewById(R.id.note_time))
        editor.pause()
        start.restart().start().resume()
        editor.stop().destroy()
        idle()

        touch(notes.findViewById(R.id.entrance), "the notebooks") { main.supportFragmentManager.findFragmentByTag("NotebookFragment") != null }
        screen("6-notebooks")
        main.onBackPressedDispatcher.onBackPressed()
        idle()

        val toolbar = notes.findViewById<COUIToolbar>(R.id.toolbar)
        val overflow = toolbar.menuView!!.let { menu -> (0 until menu.childCount).map { menu.getChildAt(it) } }
            .first { (it.layoutParams as ActionMenuView.LayoutParams).isOverflowButton }
        touch(overflow, "the notes menu") { shadowOf(context).latestPopupWindow?.isShowing == true }
        screen("7-notes-menu")
        touch(windows().last().withText(context.getString(R.string.setting)), "Settings started") { shadowOf(main).peekNextStartedActivity() != null }
        val settings = shadowOf(main).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, settings.component?.className)
        Robolectric.buildActivity(SettingsActivity::class.java, settings).setup()
        idle()
        screen("8-settings")
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The app's windows, bottom first. */
    private fun windows(): List<View> {
        val global = WindowManagerGlobal.getInstance()
        return global.viewRootNames.mapNotNull { global.getRootView(it) }.filter { it.isShown }
            .sortedBy { (it.layoutParams as? WindowManager.LayoutParams)?.type ?: 0 }
    }

    /** Where [root]'s window stands on the screen: the host lays every window out at the top, a device by its gravity. */
    private fun origin(root: View): IntArray {
        val metrics = root.resources.displayMetrics
        val gravity = (root.layoutParams as? WindowManager.LayoutParams)?.gravity ?: 0
        val y = when (gravity and Gravity.VERTICAL_GRAVITY_MASK) {
            Gravity.BOTTOM -> metrics.heightPixels - root.height
            Gravity.TOP -> 0
            else -> (metrics.heightPixels - root.height) / 2
        }
        return intArrayOf((metrics.widthPixels - root.width) / 2, y)
    }

    /** The first shown view under this one whose text is [text]. */
    private fun View.withText(text: String): View =
        ArrayList<View>().also { findViewsWithText(it, text, View.FIND_VIEWS_WITH_TEXT) }.first { it.isShown }

    /** Checks each view shown, with a size, and inside the screen. */
    private fun shown(vararg views: View?) = views.forEach { view ->
        assertTrue("a view the walk looks for is missing", view != null)
        val at = IntArray(2).also { view!!.getLocationInWindow(it) }
        val origin = origin(view!!.rootView)
        val left = origin[0] + at[0]
        val top = origin[1] + at[1]
        val metrics = view.resources.displayMetrics
        val where = "${name(view)} at $left,$top ${view.width}x${view.height}"
        assertTrue("$where is not shown", view.isShown)
        assertTrue("$where has no size", view.width > 0 && view.height > 0)
        assertTrue("$where is off the screen", left >= 0 && top >= 0 && left + view.width <= metrics.widthPixels && top + view.height <= metrics.heightPixels)
    }

    /** Checks [view] shown, sized and on the screen, then touches its middle through its window: the touch must reach it, so [done]. */
    private fun touch(view: View?, what: String, done: () -> Boolean) {
        shown(view)
        val at = IntArray(2).also { view!!.getLocationInWindow(it) }
        val x = at[0] + view!!.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
        // The screen's clock runs on with the app's threads, so that animations end.
        waitUntil("$what after a touch on ${name(view)}", 10_000) { idle(); done() }
    }

    private fun name(view: View) =
        if (view.id > 0) runCatching { view.resources.getResourceEntryName(view.id) }.getOrDefault("?") else view.javaClass.simpleName

    /** Lets the screen settle for a second, as a user looks at it, then draws and prints it. */
    private fun screen(name: String) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        val metrics = RuntimeEnvironment.getApplication().resources.displayMetrics
        val bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        println("== $name")
        for (root in windows()) {
            val origin = origin(root)
            val params = root.layoutParams as? WindowManager.LayoutParams
            if (params != null && params.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((params.dimAmount * 255).toInt(), 0, 0, 0))
            }
            canvas.save()
            canvas.translate(origin[0].toFloat(), origin[1].toFloat())
            root.draw(canvas)
            canvas.restore()
            print(root, origin, 0)
        }
        File("target/walk").mkdirs()
        File("target/walk/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun print(view: View, origin: IntArray, depth: Int) {
        if (view.visibility != View.VISIBLE) return
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val text = (view as? TextView)?.text?.takeIf { it.isNotBlank() }?.let { " \"$it\"" } ?: ""
        println("  ".repeat(depth) + "${view.javaClass.simpleName} ${name(view)} ${origin[0] + at[0]},${origin[1] + at[1]} ${view.width}x${view.height}$text")
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), origin, depth + 1)
    }
}
