package com.oplus.migrate.backuprestore.plugin

import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.graphics.Bitmap
import android.os.Bundle
import com.nearme.note.db.AppDatabase
import com.nearme.note.main.MainActivity
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.backup.sdk.common.host.BREngineConfig
import com.oplus.backup.sdk.component.BRPluginHandler
import com.oplus.migrate.backuprestore.NoteBackupRestoreProvider
import com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless.IOSWirelessNoteRestorePlugin
import com.oplus.note.repo.note.entity.RichNote
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.Executors
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream

/**
 * Job 24: the backup app runs the note backup plugin; every mover runs and the notes land in its backup folder.
 * On a phone with no notes the restore plugin brings the note back from that folder.
 * In a wireless move from an iPhone, the iOS restore plugin makes a note of each zip that the host leaves.
 * A trusted backup app can also back the notes up to an XML file through NoteBackupRestoreProvider.call and restore them.
 * The notes file that the OnePlus notes app left in the data folder is moved into the notes at the first start.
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
        // An earlier run in this process failed: a folder stood where its source-info file goes.
        val blocked = File(context.cacheDir, "br-blocked").apply { File(this, "Note/data_source_info").mkdirs() }
        val failed = host.submit<Bundle?> {
            val plugin = NoteBackupPlugin()
            plugin.onCreate(context, BRPluginHandler { }, BREngineConfig(blocked.path, blocked.path))
            plugin.onBackup(Bundle())
            plugin.onDestroy(Bundle())
        }.get()!!
        assertEquals(failed.toString(), 2, failed.getInt("br_result"))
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
            AppDatabase.getInstance().richNoteDao().deleteAllAtSellMode()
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

    @Test
    fun iosWirelessRestoreImportsNote() {
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val root = File(context.cacheDir, "ios").apply { mkdirs() }
        val notes = File(root, "iOSNotes").apply { mkdirs() }
        // The host leaves the phone's meta file and one zip a note (time file, body, pictures) in the backup folder.
        File(notes, "meta_info.json").writeText("""{"version":1,"deviceName":"iPhone","iOSVersion":"17.0","protocalVersion":1,"noteCount":1}""")
        ZipOutputStream(File(notes, "1.zip").outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("time&_&2024-01-02 10:00:00&_&2024-01-03 11:00:00.txt"))
            zip.putNextEntry(ZipEntry("Shopping.txt"))
            zip.write("<html><body><p>Milk and bread</p><p><img src=\"file:///Notes/photo.png\"></p></body></html>".toByteArray())
            zip.putNextEntry(ZipEntry("photo.png"))
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, zip)
        }
        val imported = Executors.newSingleThreadExecutor().submit<List<String>> {
            val plugin = Class.forName(IOSWirelessNoteRestorePlugin::class.java.name).getDeclaredConstructor().newInstance() as IOSWirelessNoteRestorePlugin
            plugin.onCreate(context, BRPluginHandler { }, BREngineConfig(root.path, root.path))
            plugin.onPrepare(Bundle())
            plugin.onRestore(Bundle())
            val done = plugin.onDestroy(Bundle())
            assertEquals(done.toString(), 1, done.getInt("br_result"))
            AppDatabase.getInstance().richNoteDao().getAllRichNoteWithAttachments().map { note ->
                val pictures = note.attachments.orEmpty().filter { File(it.absolutePath(context)).isFile }
                "${note.richNote.createTime} ${note.richNote.updateTime} ${pictures.size} ${note.richNote.rawText}"
            }
        }.get()
        val times = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        val created = times.parse("2024-01-02 10:00:00")!!.time
        val updated = times.parse("2024-01-03 11:00:00")!!.time
        assertTrue(imported.toString(), imported.any { it.startsWith("$created $updated 1 ") && it.contains("Milk and bread") })
    }

    @Test
    fun iosWirelessRestoreAfterCancelImportsLinesOfParagraph() {
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val notes = File(context.cacheDir, "ios-again/iOSNotes").apply { mkdirs() }
        File(notes, "meta_info.json").writeText("""{"version":1,"deviceName":"iPhone","iOSVersion":"17.0","protocalVersion":1,"noteCount":1}""")
        ZipOutputStream(File(notes, "1.zip").outputStream()).use { zip ->
            zip.putNextEntry(ZipEntry("time&_&2024-02-01 09:00:00&_&2024-02-01 09:30:00.txt"))
            zip.putNextEntry(ZipEntry("Errands.txt"))
            zip.write("<html><body><p>Post the letter<br>Buy stamps</p></body></html>".toByteArray())
        }
        val imported = Executors.newSingleThreadExecutor().submit<List<String>> {
            val plugin = Class.forName(IOSWirelessNoteRestorePlugin::class.java.name).getDeclaredConstructor().newInstance() as IOSWirelessNoteRestorePlugin
            plugin.onCreate(context, BRPluginHandler { }, BREngineConfig(notes.parent, notes.parent))
            // The user cancels the first move and starts it again.
            plugin.onPrepare(Bundle())
            plugin.onCancel(Bundle())
            plugin.onPrepare(Bundle())
            plugin.onRestore(Bundle())
            plugin.onDestroy(Bundle())
            AppDatabase.getInstance().richNoteDao().getAllRichNoteWithAttachments().map { it.richNote.rawText }
        }.get()
        assertTrue(imported.toString(), imported.any { it.contains("Post the letter") && it.contains("Buy stamps") })
    }

    @Test
    fun providerBackupThenRestoreBringsNoteBack() {
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        // A platform-signed backup app calls the provider.
        val platform = Signature(ByteArray(16) { it.toByte() })
        for (name in listOf("android", "com.example.backup")) {
            shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = name; signatures = arrayOf(platform) })
        }
        val provider = Robolectric.setupContentProvider(NoteBackupRestoreProvider::class.java, "com.ixlalor.note.backuprestore")
        shadowOf(provider).setCallingPackage("com.example.backup")
        val xml = File(context.cacheDir, "provider/note.xml").apply { parentFile!!.mkdirs() }
        val note = RichNote(text = "Cloned", rawText = "Cloned")
        val restored = Executors.newSingleThreadExecutor().submit<String?> {
            // The phone holds this one note (the database outlives a test).
            AppDatabase.getInstance().richNoteDao().deleteAllAtSellMode()
            RichNoteRepository.insert(note)
            provider.call("METHOD_BACKUP", null, Bundle().apply { putString("KEY_BACKUP_FILENAME", xml.path) })
            AppDatabase.getInstance().richNoteDao().deleteAllAtSellMode()
            val file = Bundle().apply { putString("KEY_RESTORE_FILENAME", xml.path) }
            assertEquals(1, provider.call("METHOD_RESTORE_COUNT", null, file)!!.getInt("KEY_RESTORE_COUNT"))
            assertEquals(1, provider.call("METHOD_RESTORE", null, file)!!.getInt("KEY_RESTORE_COUNT"))
            RichNoteRepository.queryByLocalId(note.localId)?.richNote?.text
        }.get()
        assertEquals("Cloned", restored)
        // The backup app copies a folder of two files through the provider; each keeps its name.
        val src = File(context.cacheDir, "provider/files").apply { mkdirs() }
        File(src, "a.txt").writeText("a")
        File(src, "b.txt").writeText("b")
        val dest = File(context.cacheDir, "provider/copy")
        val copy = Bundle().apply { putString("KEY_COPY_FOLDER_SRC", src.path); putString("KEY_COPY_FOLDER_DES", dest.path) }
        assertTrue(provider.call("METHOD_COPY_FOLDER", null, copy)!!.getBoolean("KEY_COPY_RESULT"))
        assertEquals(listOf("a", "b"), listOf("a.txt", "b.txt").map { File(dest, it).readText() })
    }

    @Test
    fun oldOnePlusNotesAreMovedAtFirstStart() {
        val context = RuntimeEnvironment.getApplication()
        // A note that was never pinned has an empty pin time in that file.
        val file = File(context.filesDir.parent, "OnePlusNote.xml")
        file.writeText("""<notes><noteRecord item_id="oneplus-note-1" title="Groceries" rich_content="Milk" created="1700000000000" modified="1700000000000" top="0" set_top_time="" /></notes>""")
        useVendorBuildDisplay()
        val intent = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        Robolectric.buildActivity(MainActivity::class.java, intent).setup()
        waitUntil("the OnePlus notes file moved") { !file.exists() }
        val moved = Executors.newSingleThreadExecutor().submit<Boolean> {
            AppDatabase.getInstance().noteDao().findByGuid("oneplus-note-1") != null
        }.get()
        assertTrue(moved)
    }
}
