package com.nearme.note.main

import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.support.dmp.aiask.AIAskContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.util.ReflectionHelpers

/**
 * Job 16: the notes list's search item opens the search, where a typed question goes to the AI ask panel above the results,
 * which asks the AI service. The list offers the panel only when its own check finds the service: this host has none
 * (AIAskManager answers NotSupportExtraState STATE_AI_ASK_NOT_SUPPORT_FEATURE, one of NotSupportState's), so the question
 * gets the search results alone, with no ask panel.
 */
@RunWith(RobolectricTestRunner::class)
class AiAskSearchTest {

    @Test
    fun questionInSearchGetsNoAskPanelWithoutAiService() {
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

        waitUntil("the list's AI ask support check") {
            ReflectionHelpers.getField<Boolean>(list.noteListViewModel, "isAiAskRealReWrite")
        }
        assertFalse(list.noteListViewModel.isSupportAiAsk())

        list.searchView!!.searchView.setQuery("what did I plan", false)
        waitUntil("the search results") { list.searchAdapter.itemCount > 0 }
        val rowTypes = (0 until list.searchAdapter.itemCount).map { list.searchAdapter.getItemViewType(it) }
        assertEquals(0, rowTypes.first())
        assertFalse("an AI ask row", 6 in rowTypes)
        assertNull(list.requireView().findViewById<AIAskContainer>(R.id.fl_widget))
    }
}
