package com.nearme.note.main

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.os.Looper
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import com.ixlalor.note.R
import com.nearme.note.main.note.NoteListFragment
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.dmp.sdk.DmpAbilityServiceStandIn
import com.oplus.dmp.sdk.aiask.AIAskManager
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.support.dmp.aiask.AIAskContainer
import java.time.Duration
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

/**
 * Job 16: on a device with the AI data service (the system app com.oplus.dmp, whose meta-data offers AI ask, and its
 * ability service), the notes list's search item opens the search, where a typed question goes to the AI ask panel above
 * the results; the service answers it from the notes that the app's own search finds for the question's words, and a
 * question that finds none gets the panel's "no reference" answer.
 */
@RunWith(RobolectricTestRunner::class)
class AiAskSearchTest {

    @Test
    fun questionInSearchIsAnsweredWithTheMatchingNote() {
        val panel = ask("What gear for the Zibraleth trek?") { it.contains("Zibraleth") }
        assertTrue(panel.viewHolder.richTextView.text.startsWith("Gear for the Zibraleth trek: boots"))
    }

    @Test
    fun questionMatchingNoNoteGetsNoReference() {
        val noReference = RuntimeEnvironment.getApplication().getString(R.string.ai_ask_content_no_reference)
        ask("Qowvexir plimdrat?") { it.toString() == noReference }
    }

    /**
     * On a device with the service, with this test's own note, types [question] into the notes list's search and waits
     * until the AI ask panel shows an answer that [answered] accepts.
     */
    private fun ask(question: String, answered: (CharSequence) -> Boolean): AIAskContainer {
        useVendorBuildDisplay()
        runStartupInitializers()
        val context = RuntimeEnvironment.getApplication()
        // The AI ask manager is one per process: this test's service binds afresh.
        ReflectionHelpers.setStaticField(AIAskManager::class.java, "instance", null)
        val dmp = ApplicationInfo().apply { packageName = "com.oplus.dmp"; metaData = bundleOf("aiask_enable" to true) }
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = dmp.packageName; applicationInfo = dmp })
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            Intent("com.oplus.dmp.ability.service.startservice").setPackage(dmp.packageName),
            ComponentName(dmp.packageName, DmpAbilityServiceStandIn::class.java.name), DmpAbilityServiceStandIn(context),
        )
        val own = RichNote(title = "", text = "Gear for the Zibraleth trek: boots", rawText = "Gear for the Zibraleth trek: boots",
            folderGuid = FolderInfo.FOLDER_GUID_NO_GUID)
        Executors.newSingleThreadExecutor().submit { runBlocking { RichNoteRepository.insertBySuspend(RichNoteWithAttachments(own, null)) } }.get()

        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        val list = FragmentManager.findFragment<NoteListFragment>(activity.findViewById<View>(R.id.note_list)!!)
        waitUntil("the list's AI ask support check") { list.noteListViewModel.isSupportAiAsk() }
        list.requireView().findViewById<Toolbar>(R.id.toolbar)!!.menu.performIdentifierAction(R.id.note_searchView, 0)
        waitUntil("search opened") { list.sharedViewModel.isSearch.value == true }

        list.searchView!!.searchView.setQuery(question, false)
        var panel: AIAskContainer? = null
        waitUntil("the panel's answer") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            panel = list.searchViewAnimatorHelper.resultList?.findViewById(R.id.fl_widget)
            panel?.isShown == true && answered(panel!!.viewHolder.richTextView.text)
        }
        return panel!!
    }
}
