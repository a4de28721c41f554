/*
 * Returns one value per type, ten numbered types plus a fallback for any other, mostly by
 * delegating to existing getters, so one Function0 class can back several lazily created values.
 * Types 4 and 7 build their objects here: a sync manager wired with a merger and an encrypt task,
 * and a downloader executor that shares a priority queue with the task it starts. Each call builds
 * or fetches the value again; any caching happens in the code that holds the provider.
 */
package com.nearme.note.activity.richedit.aigc

import com.nearme.note.model.CollectPrivacyRepository
import com.nearme.note.util.KeyboardUtils
import com.nearme.note.viewmodel.MultiModeComparator
import com.oplus.cloudkit.EncryptRichNoteSyncManager
import com.oplus.cloudkit.RichNoteMerger
import com.oplus.cloudkit.SyncManager
import com.oplus.cloudkit.SyncManager.EncryptNoteTask
import com.oplus.compat.api.SettingsCompat
import com.oplus.compat.core.ApiRegistry
import com.oplus.note.NoteFileProvider
import com.oplus.note.downloader.core.NoteDownloader
import com.oplus.note.downloader.core.ParaStyleThreadFactory
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.repo.note.NoteRepoFactory
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.Executors
import java.util.concurrent.PriorityBlockingQueue

// Shared initializer; [type] selects which value is created.
class SingletonProvider(val type: Int) : Function0<Any?> {
    public override fun invoke(): Any? {
        when (type) {
            0 -> {
                return AIGCTextResultParser.getUnderlineRegex();
            }
            1 -> {
                return NoteViewEditAigcTextHelper.onReplaceFinished();
            }
            2 -> {
                return CollectPrivacyRepository.getCollectPrivacyDao();
            }
            3 -> {
                return KeyboardUtils.obtainInputMethodManager();
            }
            4 -> {
                // The merger read from speechSyncTracker becomes this manager's merge callback; the
                // cast throws if that value is not a RichNoteMerger.
                val syncManager = EncryptRichNoteSyncManager()
                val value = SyncManager.speechSyncTracker.value as RichNoteMerger
                syncManager.callback4 = value
                val listener = EncryptNoteTask()
                // A new EncryptNoteTask is created on every call and becomes this manager's sync
                // callback.
                syncManager.syncCallback = listener
                return syncManager
            }
            5 -> {
                return NoteFileProvider.getExportDocAgent();
            }
            6 -> {
                // Each call returns a new, empty map, so any sharing comes only from whoever keeps
                // the result.
                return ConcurrentHashMap<Any, Any>();
            }
            7 -> {
                val comparator = MultiModeComparator(1)
                // The queue starts with capacity 13 and orders entries with
                // MultiModeComparator(1); the same queue object goes to both the started task and
                // the returned PriorityExecutor.
                val priorityBlockingQueue = PriorityBlockingQueue(13, comparator)
                // A single-thread executor built with ParaStyleThreadFactory runs its tasks one at
                // a time.
                val executorService = Executors.newSingleThreadExecutor(ParaStyleThreadFactory())
                // The task is submitted as soon as this branch runs, before the executor is
                // returned.
                executorService.execute(androidx.appcompat.widget.w(priorityBlockingQueue, 5))
                return NoteDownloader.PriorityExecutor(executorService, priorityBlockingQueue)
            }
            8 -> {
                return OplusBuildProxy.getOsVersion();
            }
            9 -> {
                return NoteRepoFactory.getNoteRepo();
            }
            else -> {
                // When no invoker is registered for SettingsUserIntCompat the result is null; a
                // result of another type makes the cast throw.
                val invoker = ApiRegistry.getInvoker(SettingsCompat.SettingsUserIntCompat::class.java)
                return invoker?.invoke() as SettingsCompat.SettingsUserIntCompat?
            }
        }
    }
}
