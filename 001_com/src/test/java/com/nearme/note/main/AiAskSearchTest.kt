package com.nearme.note.main

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.dmp.sdk.aiask.NotSupportExtraState.NotSupportStateEnum.STATE_AI_ASK_NOT_SUPPORT_FEATURE
import com.oplus.support.dmp.aiask.AIAskContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Job 16: the notes list's search item opens the search; a typed question goes to the AI ask panel above the results,
 * which asks the AI service. This host has none: the panel holds the service's refusal and stays hidden, with no answer.
 */
@RunWith(RobolectricTestRunner::class)
class AiAskSearchTest {

    @Test
    fun questionInSearchReachesAskPanelAndIsRefusedWithoutAiService() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        waitUntil("notes in the list") {
            (activity.findViewById<RecyclerView>(R.id.note_list)?.adapter?.itemCount ?: 0) > 2
        }
        val list = FragmentManager.findFragment<NoteListFragment>(activity.findViewById<View>(R.id.note_list)!!)
        list.requireView().findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.note_searchView, 0)
        waitUntil("search opened") { list.sharedViewModel.isSearch.value == true }

        list.searchView!!.searchView.setQuery("what did I plan", false)
        waitUntil("the AI service's answer in the ask panel") {
            list.requireView().findViewById<AIAskContainer>(R.id.fl_widget)
                ?.viewModel?.viewState?.aiAskState?.stateCode() == STATE_AI_ASK_NOT_SUPPORT_FEATURE.code
        }
        val panel = list.requireView().findViewById<AIAskContainer>(R.id.fl_widget)!!
        assertEquals("", panel.viewHolder.richTextView.text.toString())
        assertFalse(panel.isShown)
    }
}
