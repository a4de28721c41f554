package com.nearme.note.activity.richedit

import android.util.Log
import com.nearme.note.activity.richedit.aigc.AIGCTextResultParser
import com.nearme.note.activity.richedit.aigc.NoteViewEditAigcTextHelper
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.model.NoteAndPaintRepository
import com.nearme.note.util.ConfigUtils

import com.oplus.cloudkit.SyncManager
import com.oplus.cloudkit.TodoCloudSyncManager
import com.oplus.notes.aikit.manager.AiKitSupportManager
import com.oplus.dmp.sdk.SearchManager
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFeatureConfigManagerProxy
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.todo.search.TodoSearchThreadFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.asCoroutineDispatcher
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors

/**
 * Supplier that returns one of several services or values chosen by [index].
 */
class RichEditServiceSupplier2(val index: Int) : () -> Any? {
    override fun invoke(): Any? {
        return when (index) {
            0 -> mutableListOf<NoteWatcherItem>()
            1 -> AIGCTextResultParser.todoRegexInitializer()
            2 -> AiKitSupportManager.isAiKitNotSupported()
            3 -> WVNoteViewEditFragmentCoverPaint.createCoverPaintConfig()
            4 -> NoteAndPaintRepository.noteDao
            5 -> {
                // The callback is set before the manager is returned, so the caller never receives
                // it without one.
                val module = TodoCloudSyncManager()
                module.syncCallback = SyncManager.ToDoTask()
                module
            }
            // A new map is created on every call, and ConcurrentHashMap rejects null keys and
            // values.
            6 -> ConcurrentHashMap<Any, Any>()
            7 -> NoteRepoFactory.getFolderRepo()
            8 -> Unit
            9 -> {
                val supported = OplusFeatureConfigManagerProxy.hasFeature("oplus.software.vibrator_luxunvibrator", false)
                // The flag is logged at debug level and then returned as a Boolean.
                Log.d("OplusFeatureConfigManagerProxy", "isLuxunVibratorSupport: $supported")
                supported
            }
            10 -> "onTouch ACTION_MOVE"
            11 -> SearchManager.getInstance().analyzer
            else -> {
                // No search scope when the todo feature is deprecated.
                val scope: CoroutineScope?
                if (ConfigUtils.isToDoDeprecated()) {
                    NoteLoggers.defaultLogger.log(Log.DEBUG, "TodoSearchManager", "return null because ToDo is deprecated")
                    scope = null
                } else {
                    // Each call creates a new single-thread executor, so work launched in the
                    // returned scope runs one task at a time on that thread.
                    val service = Executors.newSingleThreadExecutor(TodoSearchThreadFactory())
                    scope = CoroutineScope(service.asCoroutineDispatcher())
                }
                scope
            }
        }
    }
}
