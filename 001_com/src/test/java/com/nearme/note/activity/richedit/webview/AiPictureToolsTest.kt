package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.core.os.bundleOf
import com.garberex.appcompat.poplist.COUIPopupListWindow
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.RichEditNoteTest.EditorPage
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.external.result.impl.ResultHandlerManager
import com.nearme.note.runStartupInitializers
import com.nearme.note.tapPopupItem
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.note.ai_extract.cutout.CutoutActivity
import com.oplus.note.ai_extract.enhance_pic.EnhancePicActivity
import com.oplus.note.NoteFileProvider
import com.oplus.note.ai_extract.manager.AIExtractManager
import com.oplus.note.ai_extract.ai_paint.AiPaintManager
import com.oplus.note.utils.MediaFileUtils
import com.oplus.notes.webview.container.web.WVJBWebView
import com.oplus.os.OplusBuild
import com.oplus.richtext.editor.view.toolbar.content.TraditionToolbarController
import com.nearme.note.db.AppDatabase
import java.io.File
import java.time.Duration
import java.util.concurrent.Executors
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.util.ReflectionHelpers

/**
 * Job 14: in a note with a picture, the user selects the picture on the page, taps the block tool bar's AI item and
 * picks the cut-out in the AI menu; the cut-out screen opens on the picture, the device's picture unit gives it back as
 * the subject, and the screen's insert puts that subject into the note as a new picture. Picking the enhance instead, the
 * enhance screen opens on it, the unit gives it back enhanced and it takes the old picture's place in the note.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [EditorPage::class])
class AiPictureToolsTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private lateinit var fragment: WVNoteViewEditFragment
    private lateinit var web: WVJBWebView

    /** The note's pictures whose files are there. */
    private fun pictures() = fragment.mViewModel.mRichData!!.webItems.mapNotNull { it.attachment }.filter { File(it.absolutePath(app)).exists() }

    @After
    fun tearDown() {
        AIExtractManager.insertListener = null
        AIExtractManager.resultCallback = null
        ShadowChoreographer.setPaused(false)
    }

    @Test
    fun cutOutOfANotePictureInsertsTheSubjectIntoTheNote() {
        val picture = openNoteWithAPictureAndPick(R.string.ai_matting_new)
        val cutout = insertCutout()

        waitUntil("the subject in the note") { pictures().size == 2 }
        assertTrue(cutout.isFinishing)
        val subject = BitmapFactory.decodeFile(pictures().first { it.attachmentId != picture }.absolutePath(app))
        assertEquals(0xFFE08020.toInt(), subject.getPixel(subject.width / 2, subject.height / 2))
    }

    @Test
    fun enhanceOfANotePictureReplacesItInTheNote() {
        val picture = openNoteWithAPictureAndPick(R.string.ai_clarity_new)
        waitUntil("the enhance screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == EnhancePicActivity::class.java.name }
        // The screen's effect asks for frame after frame: they come as the clock goes on, not at each idle of the looper.
        ShadowChoreographer.setPaused(true)
        val enhance = Robolectric.buildActivity(EnhancePicActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val frames = { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }

        // The device's unit gives the picture back, which takes the old one's place in the note and on the page.
        waitUntil("the enhanced picture") { frames(); EditorPage.sent.any { "callUpdateImageFromJava" in it } }
        EditorPage.answer(web, "callUpdateImageFromJava", "true")
        val enhanced = pictures().single()
        assertTrue(enhanced.attachmentId != picture)
        val update = EditorPage.sent.last { "callUpdateImageFromJava" in it }
        assertTrue(update, picture in update && enhanced.attachmentId in update)
        val result = BitmapFactory.decodeFile(enhanced.absolutePath(app))
        assertEquals(0xFFE08020.toInt(), result.getPixel(result.width / 2, result.height / 2))
        waitUntil("the enhance screen closing") { frames(); enhance.get().isFinishing }
        enhance.pause().stop().destroy()
    }

    /**
     * The AI paint app's meta-data lists this system among its secure versions but names no secure rule: the editor still
     * takes the paint functions it declares, under the names its AI menu shows for them.
     */
    @Test
    fun aiPaintAppWithoutASecureRuleStillGivesItsFunctions() {
        val aiPaint = ApplicationInfo().apply {
            packageName = "com.oplus.aipaint"
            metaData = bundleOf(
                "support_aipaint" to 2,
                "paint_support_function" to "chart:true;style:true",
                "paint_secure_os_version" to OplusBuild.VERSION.SDK_VERSION.toString(),
            )
        }
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = aiPaint.packageName; applicationInfo = aiPaint })
        // The editor reads the AI paint app once a process; an earlier test's editor has read it already.
        ReflectionHelpers.setStaticField(AiPaintManager::class.java, "isInitialized", false)
        try {
            openNoteWithAPictureAndPick(R.string.ai_matting_new)
            assertEquals("chart", AiPaintManager.chartName)
            assertEquals("style", AiPaintManager.styleName)
        } finally {
            ReflectionHelpers.setStaticField(AiPaintManager::class.java, "chartName", null)
            ReflectionHelpers.setStaticField(AiPaintManager::class.java, "styleName", null)
        }
    }

    /**
     * Opens a new note, puts a picture picked in the album into it, selects the picture on the page and picks the AI
     * menu's [tool] from the block tool bar's AI item; the page tells where the picture is. Gives the picture's id.
     */
    private fun openNoteWithAPictureAndPick(tool: Int): String {
        useVendorBuildDisplay()
        EditorPage.sent.clear()
        runStartupInitializers()
        val intent = Intent("action.nearme.note.textnote").setClass(app, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        waitUntil("the editor fragment's view") {
            editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()?.takeIf { it.view != null }?.also { fragment = it } != null
        }
        web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
        EditorPage.page(web, "injectedAppVueObject", "onAppVueMounted")
        EditorPage.page(web, "injectedObject", "onTipTapMounted")
        EditorPage.answer(web, "callInitContentFromJava", "true")
        // The loaded note settles in view mode (the editor's steps after the load wait on the main clock).
        waitUntil("the editor's view mode") { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); fragment.mViewModel.mCurrentUiMode.isViewMode }

        val source = File(app.filesDir, "ai14_orange.png")
        source.outputStream().use {
            Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888).apply { eraseColor(0xFFE08020.toInt()) }.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
        val picked = MediaFileUtils.queryMediaFileInfo(app, NoteFileProvider.getFileUri(app, source.path))!!
        fragment.lifecycleScope.launch { ResultHandlerManager.handleResult(fragment, listOf(picked), false, null) }
        waitUntil("the note's picture") { pictures().isNotEmpty() }
        val picture = pictures().single().attachmentId
        pickAiTool(fragment, web, picture, tool)
        return picture
    }

    companion object {
        /**
         * With the note's [picture] selected on the page, picks the AI menu's [tool] from the block tool bar's AI item;
         * the page tells where the picture is.
         */
        fun pickAiTool(fragment: WVNoteViewEditFragment, web: WVJBWebView, picture: String, tool: Int) {
            val app = RuntimeEnvironment.getApplication()
            EditorPage.page(web, "injectedObject", "onBlockOperationsUpdated", true, """{"image__resize_image_min":1}""", """["copy","delete"]""")
            val aiItem = { (fragment.mRichEditor!!.mToolbar as TraditionToolbarController).blockPanel?.getAiImageButtonView() }
            waitUntil("the block tool bar's AI item") { aiItem() != null }
            aiItem()!!.performClick()
            EditorPage.answer(web, "callGetSelectionInfoFromJava", """[{"attachId":"$picture","attachType":"image"}]""")
            waitUntil("the AI menu") { shadowOf(app).latestPopupWindow is COUIPopupListWindow }
            tapPopupItem(app.getString(tool))
            EditorPage.answer(web, "callInsertHtmlFromJava", """{"x":0,"y":0,"width":120,"height":80}""")
        }

        /** The cut-out screen that the AI menu started: the device's unit gives the subject, and its insert is tapped. */
        fun insertCutout(): CutoutActivity {
            val app = RuntimeEnvironment.getApplication()
            waitUntil("the cut-out screen") { shadowOf(app).peekNextStartedActivity()?.component?.className == CutoutActivity::class.java.name }
            val cutout = Robolectric.buildActivity(CutoutActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            val insert = app.getString(com.oplus.note.baseres.R.string.ai_insert)
            val insertItem = {
                cutout.menuContainer?.let { row -> (0 until row.childCount).map { row.getChildAt(it) } }?.filterIsInstance<TextView>()?.firstOrNull { it.text == insert }
            }
            waitUntil("the cut-out menu's insert") { insertItem() != null }
            insertItem()!!.performClick()
            return cutout
        }
    }
}
