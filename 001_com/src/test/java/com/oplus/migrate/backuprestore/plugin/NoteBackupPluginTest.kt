package com.oplus.migrate.backuprestore.plugin

import android.os.Bundle
import com.nearme.note.model.RichNoteRepository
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

/** Job 24: the backup app runs the note backup plugin; every mover runs and the notes land in its backup folder. */
@RunWith(RobolectricTestRunner::class)
class NoteBackupPluginTest {

    @Test
    fun backupWritesNotesFolder() {
        val context = RuntimeEnvironment.getApplication()
        val root = File(context.cacheDir, "br").apply { mkdirs() }
        val progress = mutableListOf<Bundle>()
        val result = Executors.newSingleThreadExecutor().submit<Bundle?> {
            RichNoteRepository.insert(RichNote(text = "Backed up", rawText = "Backed up"))
            // The host loads the plugin by class name and drives it on its own thread.
            val plugin = Class.forName(NoteBackupPlugin::class.java.name).getDeclaredConstructor().newInstance() as NoteBackupPlugin
            plugin.onCreate(context, BRPluginHandler { progress += it }, BREngineConfig(root.path, root.path))
            plugin.onPrepare(Bundle())
            plugin.onBackup(Bundle())
            plugin.onDestroy(Bundle())
        }.get()!!
        assertEquals(result.toString(), 1, result.getInt("br_result"))
        assertEquals(MigrationConstants.MOVER_LIST.size, progress.size)
        assertTrue(File(root, "Note").walk().any { it.isFile && it.length() > 0 })
    }
}
