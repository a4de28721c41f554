/*
 * Opens a new text note through the trampoline activity, plays the web page's side of the editor's
 * bridge, picks the yellow skin on the skin board and checks it on the page, on the time bar, in
 * the stored row and in a reopened editor. Control passes from the intent to the trampoline, to
 * the editor activity, to its WVNoteViewEditFragment, and from there to the skin dialog.
 * EditorPage.sent and AppDatabase are shared, so the sent list is cleared first. The page must be
 * mounted and given content before the menu is used.
 */
package com.nearme.note.skin.api

import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.RichEditNoteTest.EditorPage
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.db.AppDatabase
import com.nearme.note.runStartupInitializers
import com.nearme.note.skin.SkinSummaryAdapter
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.nearme.note.util.ConfigUtils
import com.oplus.note.downloader.util.DeviceUtil
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.skin.bean.SkinSummary
import com.oplus.notes.webview.container.web.WVJBWebView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration
import java.util.concurrent.Executors

/**
 * Job 26: the editor's skin menu opens the skin board, which lists the built-in note backgrounds (this build is the
 * export flavour, which has no skin settings, so a downloaded skin stored for the device is not offered). A skin
 * picked there colours the open note and is stored with it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EditorPage::class])
class SkinManagerTest {

    @Test
    fun skinBoardFromTheEditorMenuAppliesAndStoresABuiltInSkin() {
        useVendorBuildDisplay()
        // The sent list outlives a single test, so earlier messages could otherwise satisfy the
        // titleSkinCss check below.
        EditorPage.sent.clear()
        runStartupInitializers()
        // The downloaded skin is stored with this device's own condition, so only the missing skin
        // settings checked below can keep it off the board.
        val condition = DeviceUtil.getDeviceCondition(false)
        // The insert runs off the main thread, and get() blocks until the row exists, before the
        // editor opens.
        Executors.newSingleThreadExecutor().submit {
            AppDatabase.getInstance().skinDao().insert(SkinSummary(id = "downloaded_skin", condition = condition))
        }.get()
        val context = RuntimeEnvironment.getApplication()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        // The editor is built from the intent the trampoline started, so it gets whatever the
        // trampoline put in.
        val controller = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup()
        lateinit var fragment: WVNoteViewEditFragment
        // The fragment exists before its view does; fragment is assigned only once both are there.
        waitUntil("the editor fragment's view") {
            controller.get().supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()
                ?.takeIf { it.view != null }?.also { fragment = it } != null
        }
        val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
        // Mounting comes first: the app layer, then the editor, then the answer to the
        // init-content request, then the content and its count.
        EditorPage.page(web, "injectedAppVueObject", "onAppVueMounted")
        EditorPage.page(web, "injectedObject", "onTipTapMounted")
        EditorPage.answer(web, "callInitContentFromJava", "true")
        EditorPage.page(web, "injectedObject", "onContentJsonUpdate", """{"type":"doc","content":[{"type":"paragraph","content":[{"type":"text","text":"tea"}]}]}""")
        // The count 3 matches the three letters of "tea".
        EditorPage.page(web, "injectedObject", "onContentCountChange", 3, 0)

        shadowOf(controller.get()).clickMenuItem(R.id.menu_skin)
        var board: RecyclerView? = null
        // The board needs laid-out children before a position can have a view holder.
        waitUntil("the skin board with the built-in skins") {
            board = fragment.mSkinBoardDialog?.takeIf { it.isShowing }?.findViewById(R.id.skin_board)
            (board?.adapter as? SkinSummaryAdapter)?.snapshot()?.any { it.id == "color_skin_grid_dot" } == true && board!!.childCount > 0
        }
        // The ids are in adapter order, so an index is an adapter position.
        val ids = (board!!.adapter as SkinSummaryAdapter).snapshot().map { it.id }
        assertEquals(false, ConfigUtils.isSupportSkinSettings)
        assertFalse(ids.toString(), "downloaded_skin" in ids)
        val yellow = ids.indexOf("color_skin_yellow")
        // The yellow item may lie off screen; scrolling binds it, and the next wait gives it time.
        board!!.scrollToPosition(yellow)
        waitUntil("the yellow skin's item") { board!!.findViewHolderForAdapterPosition(yellow) != null }
        val item = board!!.findViewHolderForAdapterPosition(yellow)!!.itemView
        // left and top are relative to the board, which is where the events are sent; an item at
        // left 0 that is 200 wide gives x 100.
        val x = item.left + item.width / 2f
        val y = item.top + item.height / 2f
        val down = SystemClock.uptimeMillis()
        board!!.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0))
        // Up follows down at the same point 50 ms later, so the board sees a short tap.
        board!!.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0))
        waitUntil("the yellow skin on the note's page and time bar") {
            // Each poll moves the main looper's clock 100 ms, past the debounce in steps.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) // the editor renders a skin after its debounce
            EditorPage.sent.any { "titleSkinCss" in it && "#4F4740" in it } &&
                (fragment.mNoteTimeLinearLayout?.background as? ColorDrawable)?.color == 0xFFFDFAF6.toInt()
        }

        // Leaving the editor stores the note with its skin; opened again, the note has that skin.
        controller.get().finish()
        controller.pause()
        // The page's content is answered only after pause, when leaving asks the page for its
        // content.
        EditorPage.answer(web, "callGetContentJsonFromJava",
            """{"text":"tea","htmlData":{"title":"","content":"<div>tea</div>"},"textIncludePaint":[{"text":"tea","isPaint":false,"paintId":""}]}""")
        // The metadata gives the localId used for the row and the folderGuid used to reopen.
        val note = fragment.mViewModel.mRichData!!.metadata
        val rows = Executors.newSingleThreadExecutor()
        // Each call to row() runs a fresh query on the same worker thread and blocks until it
        // returns.
        val row = { rows.submit<RichNoteWithAttachments?> { AppDatabase.getInstance().richNoteDao().getByLocalId(note.localId) }.get() }
        waitUntil("the note's row with the yellow skin") {
            // Idling lets the posted save work reach the database between polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            row()?.richNote?.skinId == "color_skin_yellow"
        }
        // This intent opens the stored note directly, without the trampoline.
        val again = Robolectric.buildActivity(NoteViewRichEditActivity::class.java,
            NoteViewRichEditActivity.createIntent(context, note.localId, note.folderGuid)).setup().get()
        waitUntil("the reopened note with the yellow skin") {
            again.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()
                ?.mViewModel?.mRichData?.metadata?.skinId == "color_skin_yellow"
        }
    }
}
