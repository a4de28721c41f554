package com.nearme.note.speech.notification

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.os.Environment
import android.os.Looper
import android.view.View
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.RichEditNoteTest.EditorPage
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.runStartupInitializers
import com.nearme.note.speech.SpeechRecorderFragment
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.note.audioplayer.AudioPlayNotificationService
import com.oplus.note.audioplayer.AudioPlayerManager
import com.nearme.note.model.RichNoteRepository
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.entity.SubAttachment
import com.oplus.notes.webview.container.web.WVJBWebView
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAudioRecord
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

/**
 * Job 18: a voice note (action.nearme.note.textnote.voice) opens the editor with the voice-input guide, then the
 * speech recorder panel, which streams the microphone to the device's speech server (the host's replacement, recognising
 * with pocketsphinx) and puts the recognised words into the note; the recorder binds its foreground service, whose
 * notification buttons reach the recorder.
 * A note with a playing recording, handed on whole to a new editor, opens there (the cover-paint one for a covered note).
 */
@RunWith(RobolectricTestRunner::class)
class NotificationForegroundServiceTest {

    @Test
    fun recordingNotificationButtonsReachRecorder() {
        val intent = Intent(NotificationForegroundService.MAIN_ACTIVITY_ACTION)
        val controller = Robolectric.buildService(NotificationForegroundService::class.java, intent).create()
        val service = controller.get()
        val binder = service.onBind(intent) as NotificationForegroundService.AzureBinder
        val taps = mutableListOf<String>()
        binder.getService().clickListener = object : NotificationForegroundService.OnServiceClickListener {
            override fun onClickPause() { taps += "pause" }
            override fun onClickStart() { taps += "start" }
            override fun onClickStop() { taps += "stop" }
        }
        val notification = shadowOf(service).lastForegroundNotification
        assertEquals(2, notification.actions.size)
        notification.actions[0].actionIntent.send()
        notification.actions[1].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("pause", "stop"), taps)
        controller.destroy()
    }

    @Test
    @Config(shadows = [EditorPage::class])
    fun voiceNoteRecognisesSpeechIntoTheNote() {
        useVendorBuildDisplay()
        EditorPage.sent.clear()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        // The device: microphone and notifications allowed, storage mounted with room for the recording.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(context.filesDir, 1_000_000, 1_000_000, 1_000_000)
        // The microphone hears a spoken sentence, then silence, in real time (16 kHz mono 16-bit: 32,000 bytes a second).
        val speech = ProcessBuilder("sh", "-c", "espeak-ng --stdout 'call the doctor at nine' | sox -t wav - -t raw -r 16000 -c 1 -b 16 -e signed-integer -L -")
            .start().inputStream.use { it.readBytes() }
        val heard = AtomicInteger()
        val readSize = AtomicInteger()
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                readSize.set(sizeInBytes)
                // Like a microphone's read, it is not ended by the recorder's interrupt.
                runCatching { Thread.sleep(sizeInBytes / 32L) }
                val at = heard.getAndAdd(sizeInBytes)
                audioData.fill(0, offsetInBytes, offsetInBytes + sizeInBytes)
                if (at < speech.size) System.arraycopy(speech, at, audioData, offsetInBytes, minOf(sizeInBytes, speech.size - at))
                return sizeInBytes
            }
        })
        // The system binds the recorder to the foreground service the manifest declares.
        val serviceIntent = Intent(context, NotificationForegroundService::class.java)
        val recordingService = Robolectric.buildService(NotificationForegroundService::class.java, serviceIntent).create().get()
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            serviceIntent, ComponentName(context, NotificationForegroundService::class.java), recordingService.onBind(serviceIntent),
        )
        try {
            val intent = Intent("action.nearme.note.textnote.voice").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
            val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
            val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
            lateinit var fragment: WVNoteViewEditFragment
            waitUntil("the editor fragment's view") {
                editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()?.takeIf { it.view != null }?.also { fragment = it } != null
            }
            // The page mounts; first use: the voice-input guide stands over the editor; its button opens the recorder panel.
            val web = fragment.mRichEditor!!.mRichRecyclerView as WVJBWebView
            EditorPage.page(web, "injectedAppVueObject", "onAppVueMounted")
            EditorPage.page(web, "injectedObject", "onTipTapMounted")
            waitUntil("the voice input guide") {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
                fragment.view?.findViewById<View>(R.id.note_voice_guide_button) != null
            }
            fragment.requireView().findViewById<View>(R.id.note_voice_guide_button).performClick()
            // The panel connects to the speech server and records; the user speaks, then stops.
            waitUntil("the recording") { fragment.speechPanelFragment?.status == SpeechRecorderFragment.RECORDING }
            val recording = File(fragment.speechPanelFragment!!.voicePath!!)
            waitUntil("the spoken sentence and a second of silence") { heard.get() > speech.size + 32_000 }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            fragment.speechPanelFragment!!.binding!!.btnStop.performClick()
            // What the recogniser heard reaches the note: the app commits it to the editor page as final input.
            val committed = { EditorPage.sent.map { JSONObject(it.substringAfter('(').substringBeforeLast(')')) }
                .filter { it.optString("handlerName") == "callCommitInputFromJava" }.map { JSONObject(it.getString("data")).getJSONObject("content") } }
            waitUntil("the recognised words in the note") { committed().isNotEmpty() && fragment.recognizeResult?.isNotEmpty() == true }
            val words = committed().filter { it.getBoolean("isFinal") }.joinToString("") { it.getString("text") }
            assertTrue(words, words.matches(Regex("[a-z' ]+")))
            assertEquals(words, fragment.recognizeResult.toString())
            // The recording is kept as a WAV file: a 44-byte header for mono 16-bit sound (2 bytes a frame), then whole
            // reads of the microphone.
            assertEquals(2, recording.readBytes()[32].toInt())
            assertEquals(0L, (recording.length() - 44) % readSize.get())
        } finally {
            ShadowAudioRecord.clearSource()
        }
    }

    @Test
    fun audioCardPlaysPausesFromNotificationAndPlaysAgain() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        val intent = Intent("action.nearme.note.textnote").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        lateinit var fragment: WVNoteViewEditFragment
        waitUntil("the editor's note") {
            editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()
                ?.takeIf { it.view != null && it.mViewModel.mRichData != null }?.also { fragment = it } != null
        }
        // A recording in the note behind its card "card-1"; the host's player is told the file's length.
        val richData = fragment.mViewModel.mRichData!!
        val voice = Attachment(richNoteId = richData.noteGuid, type = Attachment.TYPE_VOICE, subAttachment = SubAttachment("card-1"))
        richData.subAttachments.add(voice)
        val path = voice.absolutePath(context)
        File(path).apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(64))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), ShadowMediaPlayer.MediaInfo(5_000, 0))
        // The system binds the player to the notification service the manifest declares.
        val serviceIntent = Intent(context, AudioPlayNotificationService::class.java)
        val notificationService = Robolectric.buildService(AudioPlayNotificationService::class.java, serviceIntent).create().get()
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            serviceIntent, ComponentName(context, AudioPlayNotificationService::class.java), notificationService.onBind(serviceIntent),
        )
        // The card's play button, through the web editor's bridge; then the notification's pause; then the card again.
        fragment.onRecordPlayClick("", false, "card-1")
        waitUntil("the recording playing") { AudioPlayerManager.isPlaying() }
        shadowOf(notificationService).lastForegroundNotification.actions[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AudioPlayerManager.isPlaying())
        fragment.onRecordPlayClick("", false, "card-1")
        waitUntil("the recording playing again") { AudioPlayerManager.isPlaying() }
        AudioPlayerManager.releaseAll()
    }

    @Test
    fun playingNoteHandedOverWholeOpensInCoverPaintEditor() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        // A doodle-covered note, as the editor hands it on (with the playing recording's id) when it leaves the two panes.
        val richNote = RichNote(text = "Over the doodle", rawText = "Over the doodle", folderGuid = FolderInfo.FOLDER_GUID_NO_GUID)
        val note = RichNoteWithAttachments(richNote, listOf(Attachment(richNoteId = richNote.localId, type = Attachment.TYPE_COVER_PAINT)))
        Executors.newSingleThreadExecutor().submit { runBlocking { RichNoteRepository.insertBySuspend(note) } }.get()
        val intent = NoteViewRichEditActivity.createIntentByPlayUUID(context, note, FolderInfo.FOLDER_GUID_NO_GUID, "", "player-1", arrayListOf(), "")
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, intent).setup().get()
        waitUntil("the cover-paint editor's note") {
            editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragmentCoverPaint>().firstOrNull()
                ?.mViewModel?.mRichData?.metadata?.localId == richNote.localId
        }
        assertFalse(editor.isFinishing)
    }
}

