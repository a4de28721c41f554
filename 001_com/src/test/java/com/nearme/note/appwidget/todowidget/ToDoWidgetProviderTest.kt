package com.nearme.note.appwidget.todowidget

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.RemoteViews
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.db.AppDatabase
import com.nearme.note.main.MainActivity
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.view.TodoModalActivity
import com.nearme.note.view.TodoModalDialog
import com.nearme.note.waitUntil
import com.oplus.note.card.note.NoteSelectActivity
import com.oplus.note.card.note.NoteSelectPanelFragment
import com.oplus.note.card.note.NotesRpkCardDataProvider
import com.oplus.note.card.note.manager.NoteSeedingCardManager
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.note.scenecard.todo.TodoListActivity
import com.oplus.pantanal.seedling.bean.SeedlingCard
import com.oplus.pantanal.seedling.bean.SeedlingCardSizeEnum
import com.oplus.pantanal.seedling.bean.SeedlingSubscribeTypeEnum
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import java.util.Date
import java.util.UUID
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Job 23: the home-screen widget's list shows a to-do, and ticking its check box marks it done in the app's database;
 * the to-do scene card keeps an edited to-do shown.
 * Job 4 from the widget: its add button opens the new to-do panel, and a to-do typed there is stored and listed.
 */
@RunWith(RobolectricTestRunner::class)
class ToDoWidgetProviderTest {

    @Test
    fun widgetCheckBoxFinishesTodo() {
        val context = RuntimeEnvironment.getApplication()
        PrivacyPolicyHelper.setUserAgreeStatusExport(context)
        val todo = ToDo().apply { setLocalId(UUID.randomUUID()); setContent("Buy milk"); setCreateTime(Date()) }
        val io = Executors.newSingleThreadExecutor()
        io.submit { AppDatabase.getInstance().toDoDao().insert(todo) }.get()
        waitUntil("the widget lists it") { "Buy milk" in widgetRows(io) } // beside other tests' to-dos
        context.sendBroadcast(Intent(ToDoWidgetProvider.ACTION_CLICK_TODO_LIST)
            .setPackage(context.packageName).putExtra("todo", todo))
        waitUntil("the to-do finished", timeoutMs = 5_000) {
            io.submit<Any?> { AppDatabase.getInstance().toDoDao().getByLocalIdSync(todo.localId)?.finishTime }.get() != null
        }
    }

    @Test
    fun widgetAddButtonSavesTypedTodo() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        Robolectric.buildActivity(MainActivity::class.java, launch).setup() // the app was opened once
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        context.sendBroadcast(Intent(ToDoWidgetProvider.ACTION_CLICK_ADD_TODO).setPackage(context.packageName))
        waitUntil("the to-do panel's screen started") { shadowOf(context).peekNextStartedActivity() != null }
        val started = shadowOf(context).nextStartedActivity
        assertEquals(TodoModalActivity::class.java.name, started.component?.className)
        Robolectric.buildActivity(TodoModalActivity::class.java, started).setup()
        waitUntil("the new to-do panel") { (ShadowDialog.getLatestDialog() as? TodoModalDialog)?.isShowing == true }
        val panel = ShadowDialog.getLatestDialog() as TodoModalDialog
        panel.mBinding!!.alarmTextTime.setText("Water the plants")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(panel.findViewById<View>(R.id.save)!!.performClick())
        val io = Executors.newSingleThreadExecutor()
        waitUntil("the widget lists it") { "Water the plants" in widgetRows(io) }
    }

    /**
     * The widget's settings button opens its settings page, with the widget's preview above the settings and the
     * opacity popup above its seek bar; closing the page takes the popup away with it.
     */
    @Test
    fun widgetSettingsButtonOpensItsSettingsPage() {
        val context = RuntimeEnvironment.getApplication()
        context.sendBroadcast(Intent(ToDoWidgetProvider.ACTION_CLICK_TODO_SETTING).setPackage(context.packageName))
        waitUntil("the settings page started") { shadowOf(context).peekNextStartedActivity() != null }
        val started = shadowOf(context).nextStartedActivity
        assertEquals(TodoSettingActivity::class.java.name, started.component?.className)
        val controller = Robolectric.buildActivity(TodoSettingActivity::class.java, started).setup()
        val page = controller.get()
        assertTrue(!page.isFinishing && page.findViewById<View>(R.id.todo_list) != null)
        shadowOf(Looper.getMainLooper()).idle()
        val popup = shadowOf(context).latestPopupWindow
        assertTrue(popup?.isShowing == true)
        controller.pause().stop().destroy()
        assertTrue(!popup!!.isShowing)
    }

    /** The to-do scene card lists a to-do; edited in the app while the card is open, its row shows the new text. */
    @Test
    fun sceneCardShowsEditedTodo() {
        val context = RuntimeEnvironment.getApplication()
        PrivacyPolicyHelper.setUserAgreeStatusExport(context)
        runStartupInitializers()
        val todo = ToDo().apply { setLocalId(UUID.randomUUID()); setContent("Call the plumber"); setCreateTime(Date()) }
        val io = Executors.newSingleThreadExecutor()
        io.submit { AppDatabase.getInstance().toDoDao().insert(todo) }.get()
        val controller = Robolectric.buildActivity(TodoListActivity::class.java, Intent().setClassName(context, TodoListActivity::class.java.name)).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.recycler)
        waitUntil("the card lists it") { row(list, "Call the plumber") != null }
        io.submit { AppDatabase.getInstance().toDoDao().doUpdate(todo.apply { setContent("Call the plumber at nine") }) }.get()
        waitUntil("the card shows the new text") { row(list, "Call the plumber at nine") != null }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)) // the list's change animation ends
        assertEquals(1f, row(list, "Call the plumber at nine")!!.alpha)
        controller.pause().stop().destroy() // an open card would go on writing colours into later tests' to-dos
    }

    /** A to-do leaves the open card as another is edited; the card is closed while the removed row still shrinks. */
    @Test
    fun sceneCardClosedWhileRemovalAnimates() {
        val context = RuntimeEnvironment.getApplication()
        PrivacyPolicyHelper.setUserAgreeStatusExport(context)
        runStartupInitializers()
        val gone = ToDo().apply { setLocalId(UUID.randomUUID()); setContent("Water the plants"); setCreateTime(Date()) }
        val kept = ToDo().apply { setLocalId(UUID.randomUUID()); setContent("Book the dentist"); setCreateTime(Date()) }
        val io = Executors.newSingleThreadExecutor()
        val dao = AppDatabase.getInstance().toDoDao()
        io.submit { dao.insert(gone); dao.insert(kept) }.get()
        val controller = Robolectric.buildActivity(TodoListActivity::class.java, Intent().setClassName(context, TodoListActivity::class.java.name)).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.recycler)
        waitUntil("the card lists both") { row(list, "Water the plants") != null && row(list, "Book the dentist") != null }
        io.submit { dao.runInTransaction { dao.delete(gone); dao.doUpdate(kept.apply { setContent("Book the dentist for Monday") }) } }.get()
        // One task at a time, so the card is closed while the removed row shrinks and the edit waits behind it.
        val main = shadowOf(Looper.getMainLooper())
        val end = System.currentTimeMillis() + 20_000
        while ((0 until list.childCount).none { "Water the plants" in texts(list.getChildAt(it)) && list.getChildAt(it).scaleX < 1f }) {
            assertTrue("timed out waiting for the removal", System.currentTimeMillis() < end)
            if (main.nextScheduledTaskTime == Duration.ZERO) Thread.sleep(10) else main.runOneTask()
        }
        controller.pause().stop().destroy()
        main.idleFor(Duration.ofSeconds(2)) // the edit's change comes due after the card has ended its animations
    }

    /** The card's row that shows [text], scrolled to: other tests' to-dos may stand before it. */
    private fun row(list: RecyclerView, text: String): View? = (0 until (list.adapter?.itemCount ?: 0)).firstNotNullOfOrNull { i ->
        list.scrollToPosition(i)
        shadowOf(Looper.getMainLooper()).idle()
        list.findViewHolderForAdapterPosition(i)?.itemView?.takeIf { text in texts(it) }
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The to-dos the widget's list shows: the launcher asks the widget's list service for its rows. */
    private fun widgetRows(io: ExecutorService): List<String> {
        val context = RuntimeEnvironment.getApplication()
        val rows = Robolectric.buildService(TodoWidgetRemoteViewService::class.java).create().get().onGetViewFactory(Intent())
        return io.submit<List<RemoteViews>> {
            rows.onCreate(); rows.onDataSetChanged()
            (0 until rows.count).mapNotNull { rows.getViewAt(it) }
        }.get().mapNotNull { it.apply(context, FrameLayout(context)).findViewById<TextView>(R.id.todo_widget_content_text_view)?.text?.toString() }
    }

    /** A launcher card given another notebook in NoteSelectActivity keeps it: the picker opens on it the next time. */
    @Test
    fun notebookPickedForCardIsKept() {
        val context = RuntimeEnvironment.getApplication()
        PrivacyPolicyHelper.setUserAgreeStatusExport(context)
        runStartupInitializers()
        val card = SeedlingCard(222220040, 5, 1, 0, SeedlingCardSizeEnum.TwoXFour, SeedlingSubscribeTypeEnum.Normal)
        NoteSeedingCardManager.rememberCard(context, card)
        val pick = Intent("com.oplus.note.action.card.note.selectNotebook2x4").putExtra("cardName", "Notes").putExtra("cardId", card.seedlingCardId)
        selectPanel(pick).apply { saveFolderIdOrNoteId = "work-notebook" }.save()
        assertEquals("work-notebook", selectPanel(pick).saveFolderIdOrNoteId)
    }

    /** A quick-app notes card set up in NoteSelectActivity without another pick shows all notes through its data provider. */
    @Test
    fun quickCardShowsAllNotes() {
        val context = RuntimeEnvironment.getApplication()
        PrivacyPolicyHelper.setUserAgreeStatusExport(context)
        runStartupInitializers()
        val io = Executors.newSingleThreadExecutor()
        io.submit { AppDatabase.getInstance().richNoteDao().insert(RichNote(title = "Groceries", text = "milk", rawText = "<p>milk</p>", updateTime = System.currentTimeMillis())) }.get()
        selectPanel(Intent("com.oplus.note.action.card.note.quick.selectNotebook").putExtra("cardId", 5).putExtra("cardType", 222).putExtra("hostId", 1)).save()
        val provider = Robolectric.setupContentProvider(NotesRpkCardDataProvider::class.java, "com.ixlalor.note.notes_card_data")
        val data = io.submit<String?> {
            provider.query(Uri.parse("content://com.ixlalor.note.notes_card_data/folder?cardId=5&cardType=222&hostId=1"), null, null, null, null)
                ?.use { if (it.moveToFirst()) it.getString(0) else null }
        }.get()
        assertEquals(true, data?.contains("Groceries"))
    }

    /** Turning the screen while NoteSelectActivity shows its picker keeps the one restored sheet. */
    @Test
    fun pickerSurvivesRotation() {
        PrivacyPolicyHelper.setUserAgreeStatusExport(RuntimeEnvironment.getApplication())
        runStartupInitializers()
        val controller = Robolectric.buildActivity(NoteSelectActivity::class.java, Intent("com.oplus.note.action.card.note.selectNote")).setup()
        shadowOf(Looper.getMainLooper()).idle()
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, controller.get().supportFragmentManager.fragments.size)
    }

    private fun selectPanel(intent: Intent): NoteSelectPanelFragment {
        val activity = Robolectric.buildActivity(NoteSelectActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val sheet = activity.supportFragmentManager.fragments.single()
        return sheet.childFragmentManager.fragments.filterIsInstance<NoteSelectPanelFragment>().single()
    }
}
