package com.nearme.note.activity.richedit

import android.content.Intent
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.note.aigc.model.AIGCState
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Job 15: AI writing in the editor. Polish, as the editor's AI menu starts it (doAigcProcess with the note's text), asks
 * the AI unit; with no AI unit on this host the rewrite is refused before it starts, the editor records the error and
 * returns to idle.
 */
@RunWith(RobolectricTestRunner::class)
class AigcRewriteTest {

    @Test
    fun rewriteIsRefusedWithoutTheAiUnit() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        lateinit var fragment: WVNoteViewEditFragment
        waitUntil("the editor fragment's view") {
            editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()?.takeIf { it.view != null }?.also { fragment = it } != null
        }
        val text = "We walked along the river in the morning, then took the train to the old town and spent the afternoon in its museums and markets."
        fragment.doAigcProcess(context.getString(R.string.action_polish), text, fragment.mViewModel.mRichData?.metadata?.localId.orEmpty(), "1")
        waitUntil("the rewrite's error") { fragment.aigcTextHelper.lastErrorInfo.isNotEmpty() }
        // -111111: the AI unit's model is not on the device (to be downloaded); the rewrite ends and the editor is idle again.
        assertTrue(fragment.aigcTextHelper.lastErrorInfo, fragment.aigcTextHelper.lastErrorInfo.startsWith("-111111 "))
        assertEquals(AIGCState.STATE_IDLE, fragment.sharedViewModel.currentNoteAigcState)
    }
}
