/*
 * Shows a note list fragment for one folder, passing it the name and folder guid that createIntent
 * stores in the launching intent. A fragment already registered under its tag is reused, so only a
 * missing one is created.
 */
package com.nearme.note.activity.richedit

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.nearme.note.BaseActivity
import com.nearme.note.util.IntentParamsUtil
import com.ixlalor.note.R

class QuickNoteListActivity : BaseActivity() {
    
    companion object {

        fun createIntent(context: Context, name: String, folderGuid: String?): Intent {
            return Intent(context, QuickNoteListActivity::class.java).also {
                it.putExtra("note_folder_guid", folderGuid)
                it.putExtra("name", name)
            }
        }

        const val EXCLUDE_NOTE_GUID = "exclude_note_guid"
    }
    
    private fun addNoteListFragment() {
        var list = supportFragmentManager.findFragmentByTag("QuickNoteListFragment")
        if (list == null) {
            list = QuickNoteListFragment.newInstance(
                IntentParamsUtil.getStringExtra(intent, "name", null),
                IntentParamsUtil.getStringExtra(intent, "note_folder_guid", null)
            )
            // Zero animation ids turn off the transition, and commitNow attaches the fragment
            // before onCreate returns.
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(0, 0)
                .replace(R.id.fragment_container, list, "QuickNoteListFragment")
                .commitNow()
        }
    }
    
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set first, since the fragment replaces the contents of its
        // fragment_container view.
        setContentView(R.layout.activity_quick_list)
        addNoteListFragment()
    }
    
    override fun onDestroy() {
        super.onDestroy()
    }

}
