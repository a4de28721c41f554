/*
 * Builds or looks up one object per type code, a shape that fits the initializer of a lazy
 * delegate. Each invoke runs its branch again. Branches that call constructors return a new
 * instance every time, while the others forward to existing accessors such as the repo factory,
 * the database singleton or the kit manager. Codes 11 and 13 give the same result, and any code
 * outside 0..13 builds a TouchStateHelper as code 8 does.
 */
package com.nearme.note.activity.richedit.aigc

import android.util.Log
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragmentUiHelper
import com.nearme.note.appwidget.notewidget.NoteAppWidgetViewModel
import com.nearme.note.db.NoteProviderHelper
import com.nearme.note.db.AppDatabase
import com.nearme.note.past.parse.ClipBoardImageParseHandler
import com.oplus.cloudkit.SettingSyncManager
import com.oplus.cloudkit.SyncManager
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.view.bubbletips.BubbleTipManager
import com.oplus.notes.aikit.manager.KitConnectManager
import unnamed.TouchStateHelper

class AigcSingletonProvider(@JvmField val type: Int) : Function0<Any?> {
    override fun invoke(): Any? {
        return when (type) {
            0 -> AIGCTextResultParser.lazyValueProvider()
            1 -> KitConnectManager.instance.isSupportKit()
            2 -> WVNoteViewEditFragmentCoverPaint.lazyValueProvider()
            3 -> BubbleTipManager()
            4 -> WVNoteViewEditFragmentUiHelper()
            5 -> NoteAppWidgetViewModel.getInstance(MyApplication.appContext)
            6 -> NoteProviderHelper.lazyValueProvider()
            // Fetches the database instance on each call and returns its rich note DAO.
            7 -> AppDatabase.getInstance().richNoteDao()
            8 -> TouchStateHelper()
            9 -> ClipBoardImageParseHandler()
            10 -> {
                // The sync callback is attached before the manager is returned, so callers never
                // receive it without one.
                val syncManager = SettingSyncManager(MyApplication.appContext)
                syncManager.syncCallback = SyncManager.TagTask()
                syncManager
            }
            11 -> NoteRepoFactory.getNoteRepo()
            12 -> {
                // Queries the feature with false as the default, logs the answer and returns it as
                // a Boolean.
                val supported = OplusFeatureConfigManagerProxy.hasFeature("oplus.software.audio.haptic_channel_support", false)
                Log.d("OplusFeatureConfigManagerProxy", "isHapticRingtoneSupport: $supported")
                supported
            }
            13 -> NoteRepoFactory.getNoteRepo()
            else -> TouchStateHelper()
        }
    }
}
