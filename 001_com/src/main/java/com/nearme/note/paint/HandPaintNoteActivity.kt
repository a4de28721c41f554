/*
 * Hosts a HandPaintNoteFragment that shows or edits one hand-drawn note. Callers build the launch
 * Intent with createIntent, or through startNewPaint. onCreate reads those extras and adds the
 * fragment on first creation, and back events are forwarded to the fragment, found by its fixed
 * tag.
 */
package com.nearme.note.paint

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.nearme.note.util.IntentParamsUtil
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.osdk.proxy.OplusInputMethodManagerProxy
import com.ixlalor.note.R

class HandPaintNoteActivity : EdgeToEdgeActivity() {
    /**
     * Uses replace with TAG_CONTENT_FRAGMENT so that backPressed can later look the fragment up by
     * that tag.
     */
    private fun addOrReplaceFragment(noteId: String?, folderId: String?, isRecycle: Boolean) {
        val searchText = IntentParamsUtil.getStringArrayListExtra(intent, EXTRA_PAINT_NOTE_SEARCH_TEXT)
        val newFragment = HandPaintNoteFragment.create(noteId, folderId, isRecycle, false, searchList = ArrayList(searchText))
        supportFragmentManager.beginTransaction()
            .replace(R.id.new_paint_container, newFragment, TAG_CONTENT_FRAGMENT)
            .commit()
    }

    private fun backPressed() {
        // If no fragment with the tag exists, for example when the Intent had no extras, the back
        // event is dropped.
        val backFragment = supportFragmentManager.findFragmentByTag(TAG_CONTENT_FRAGMENT) as? HandPaintNoteFragment
        backFragment?.onBackPressed()
    }

    private fun enableSoftInput() {
        // Turns soft input on only when it is currently off.
        if (!OplusInputMethodManagerProxy.getShowSoftInputEnabled()) {
            OplusInputMethodManagerProxy.setShowSoftInputEnabled(true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        ResponsiveUiHelper2.updateRequestedOrientation(this)

        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_new_paint)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)

        // Runs only on first creation; after recreation the fragment manager restores the existing
        // fragment, and adding another would duplicate it.
        if (savedInstanceState == null) {
            enableSoftInput()
            // With no extras, no fragment is added and the container stays empty.
            if (intent.extras != null) {
                val noteId = IntentParamsUtil.getStringExtra(intent, EXTRA_NOTE_ID)
                val folderId = IntentParamsUtil.getStringExtra(intent, EXTRA_FOLDER_ID)
                val isRecycle = IntentParamsUtil.getBooleanExtra(intent, EXTRA_IS_RECYCLE, false)
                addOrReplaceFragment(noteId, folderId, isRecycle)
            }
        }

        // The registered callback sends back events to the fragment instead of letting the
        // activity finish directly.
        val function: () -> Unit = { backPressed() }
        setBackInvokedCallback(function, true)
    }

    companion object {
        const val EXTRA_NOTE_ID = "extra_note_id"
        const val EXTRA_FOLDER_ID = "extra_folder_id"
        const val EXTRA_IS_RECYCLE = "extra_is_recycle"
        const val EXTRA_PAINT_NOTE_SEARCH_TEXT = "search_text"
        private const val TAG = "HandPaintNoteActivity"
        private const val TAG_CONTENT_FRAGMENT = "HandPaintNoteFragment"

        @JvmOverloads
        fun startNewPaint(context: Context?, noteId: String?=null, folderId: String?=null, isRecycle: Boolean? = null, searchList: ArrayList<String>? = null, animationEffects: Bundle? = null) {
            if (context == null) return
            context.startActivity(createIntent(context, noteId, folderId, isRecycle, searchList), animationEffects)
        }

        @JvmStatic
        fun createIntent(context: Context, noteId: String? = null, folderId: String? = null, isRecycle: Boolean? = null, searchList: ArrayList<String>? = null) = Intent(context, HandPaintNoteActivity::class.java).also {
            it.putExtra(EXTRA_NOTE_ID, noteId)
            it.putExtra(EXTRA_FOLDER_ID, folderId)
            it.putExtra(EXTRA_IS_RECYCLE, isRecycle)
            // The search list extra is written only when non-null; the other extras are always
            // written, even as null.
            searchList?.let { searchList -> it.putStringArrayListExtra(EXTRA_PAINT_NOTE_SEARCH_TEXT, searchList)}
        }
    }
}
