/*
 * Produces values for several lazy properties chosen by type: delegated initializers, a wired
 * EncryptFolderSyncManager, fresh helper objects and a platform support flag. For any type outside
 * 0 to 8 it returns the SettingsCompat instance from CompatProvider, or null when obtain returns
 * null.
 */
package com.nearme.note.activity.richedit.aigc

import android.os.Build
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditAudioPlayHelperCoverPaint
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.main.note.NoteListFragment
import com.oplus.cloudkit.EncryptFolderSyncManager
import com.oplus.cloudkit.SyncManager
import com.oplus.compat.api.SettingsCompat
import com.oplus.compat.core.CompatProvider
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.repo.paragraph.core.ParaStyleDaoHolder
import com.oplus.notes.webview.container.web.KeyComboFactory
import com.oplus.richtext.editor.view.PaintViewHelper

/**
 * Groups several lazy initializers; [type] selects which one runs.
 */
class DoodleRepoFactory(val type: Int) : () -> Any? {

    override fun invoke(): Any? {
        return when (type) {
            0 -> AIGCTextResultParser.todoCheckedRegexInitializer()
            1 -> WVNoteViewEditAudioPlayHelperCoverPaint.clickInitializer()
            2 -> WVNoteViewEditFragmentCoverPaint.scaleSwitchAnimatorHelperInitializer()
            3 -> NoteListFragment.keyboardManagerInitializer()
            4 -> {
                val syncManager = EncryptFolderSyncManager(0)
                // The listener is built around the same manager, and both it and the folder merger
                // are attached before the instance is returned.
                syncManager.setMergerHelper(SyncManager.folderMerger)
                syncManager.setListener(SyncManager.RichNoteFinishListener(syncManager))
                syncManager
            }
            5 -> ParaStyleDaoHolder(0)
            // This short-circuits: below SDK 33 the proxy is never asked, and the result is false.
            6 -> Build.VERSION.SDK_INT >= 33 && OplusBuildProxy.instance.isSupported()
            7 -> KeyComboFactory()
            8 -> PaintViewHelper()
            else -> CompatProvider.obtain(SettingsCompat::class.java)?.get() as SettingsCompat?
        }
    }
}
