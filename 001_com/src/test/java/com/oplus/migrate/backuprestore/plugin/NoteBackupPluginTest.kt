package com.oplus.migrate.backuprestore.plugin

import android.os.Bundle
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.runStartupInitializers
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.note.repo.note.entity.RichNote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.io.File
import java.util.concurrent.Executors

/**
 * Job 24: the backup app runs the note backup plugin; every mover runs and the notes land in its backup folder.
 * On a phone with no notes the restore plugin brings the note back from that folder.
 */
@RunWith(RobolectricTestRunner::class)
class NoteBackupPluginTest {

    @Test
    fun backupWritesNotesFolderAndRestoreBringsNoteBack() {
        val context = RuntimeEnvironment.getApplication()
        // Android starts the app's process, and with it the app's initializers, before the host binds the plugin service.
        runStartupInitializers()
        val root = File(context.cacheDir, "br").apply { mkdirs() }
        val progress = mutableListOf<Bundle>()
        val note = RichNote(text = "Backed up", rawText = "Backed up")
        // The host loads each plugin by class name and drives it on its own thread.
        val host = Executors.newSingleThreadExecutor()
        val result = host.submit<Bundle?> {
            RichNoteRepository.insert(note)
            val plugin = Class.forName(NoteBackupPlugin::class.java.name).getDeclaredConstructor().newInstance() as NoteBackupPlugin
            plugin.onCreate(context, BRPluginHandler { progress += it }, BREngineConfig(root.path, root.path))
            plugin.onPrepare(Bundle())
            plugin.onBackup(Bundle())
            plugin.onDestroy(Bundle())
        }.get()!!
        assertEquals(result.toString(), 1, result.getInt("br_result"))
        assertEquals(MigrationConstants.MOVER_LIST.size, progress.size)
        assertTrue(File(root, "Note").walk().any { it.isFile && it.length() > 0 })
        val restored = host.submit<String?> {
            AppDatabase.getInstance().clearAllTables()
            val plugin = Class.forName(NoteRestorePlugin::class.java.name).getDeclaredConstructor().newInstance() as NoteRestorePlugin
            plugin.onCreate(context, BRPluginHandler { }, BREngineConfig(root.path, root.path))
            plugin.onPrepare(Bundle())
            plugin.onRestore(Bundle())
            val done = plugin.onDestroy(Bundle())!!
            assertEquals(done.toString(), 1, done.getInt("br_result"))
            RichNoteRepository.queryByLocalId(note.localId)?.richNote?.text
        }.get()
        assertEquals("Backed up", restored)
    }
}
