package com.nearme.note.speech.notification

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import com.ixlalor.note.R
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.TransparentToOpenNoteViewRichEditActivity
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.runStartupInitializers
import com.nearme.note.useVendorBuildDisplay
import com.nearme.note.waitUntil
import com.oplus.note.audioplayer.AudioPlayNotificationService
import com.oplus.note.audioplayer.AudioPlayerManager
import kotlinx.coroutines.runBlocking
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import org.robolectric.shadows.ShadowStatFs
import java.time.Duration

/**
 * Job 18: a voice note (action.nearme.note.textnote.voice) opens the editor with the voice-input guide, then the
 * speech recorder panel; the recorder binds its foreground service, whose notification buttons reach the recorder.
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
    fun voiceNoteOpensEditorWithRecorder() {
        useVendorBuildDisplay()
        val context = RuntimeEnvironment.getApplication()
        runStartupInitializers()
        // The device: microphone and notifications allowed, storage mounted with room for the recording.
        shadowOf(context).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.POST_NOTIFICATIONS)
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowStatFs.registerStats(context.filesDir, 1_000_000, 1_000_000, 1_000_000)
        val intent = Intent("action.nearme.note.textnote.voice").setClass(context, TransparentToOpenNoteViewRichEditActivity::class.java)
        val trampoline = Robolectric.buildActivity(TransparentToOpenNoteViewRichEditActivity::class.java, intent).setup().get()
        val editor = Robolectric.buildActivity(NoteViewRichEditActivity::class.java, shadowOf(trampoline).nextStartedActivity).setup().get()
        lateinit var fragment: WVNoteViewEditFragment
        waitUntil("the editor fragment's view") {
            editor.supportFragmentManager.fragments.filterIsInstance<WVNoteViewEditFragment>().firstOrNull()?.takeIf { it.view != null }?.also { fragment = it } != null
        }
        // First use: the voice-input guide stands over the editor; its button opens the recorder panel.
        waitUntil("the voice input guide") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            fragment.view?.findViewById<View>(R.id.note_voice_guide_button) != null
        }
        fragment.requireView().findViewById<View>(R.id.note_voice_guide_button).performClick()
        waitUntil("the recorder panel") {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
            fragment.speechPanelFragment?.isAdded == true
        }
    }

    @Test
    fun audioAttachmentPlaysPausesFromNotificationAndPlaysAgain() {
        val context = RuntimeEnvironment.getApplication()
        val audio = File(context.filesDir, "voice.mp3").apply { writeBytes(ByteArray(64)) }
        val uri = Uri.fromFile(audio)
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, uri), ShadowMediaPlayer.MediaInfo(5_000, 0))
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio.path), ShadowMediaPlayer.MediaInfo(5_000, 0))
        // The system binds the manager to the notification service the manifest declares.
        val serviceIntent = Intent(context, AudioPlayNotificationService::class.java)
        val notificationService = Robolectric.buildService(AudioPlayNotificationService::class.java, serviceIntent).create().get()
        shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
            serviceIntent, ComponentName(context, AudioPlayNotificationService::class.java), notificationService.onBind(serviceIntent),
        )
        runBlocking {
            AudioPlayerManager.checkInitManager(context)
            AudioPlayerManager.startPlayByUri("voice-note", uri.toString())
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AudioPlayerManager.isPlaying("voice-note"))
        val playing = shadowOf(notificationService).lastForegroundNotification
        assertEquals(2, playing.actions.size)
        playing.actions[0].actionIntent.send()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(AudioPlayerManager.isPlaying("voice-note"))
        assertEquals(3, AudioPlayerManager.playState.value)
        // Played again from the card: the paused recording resumes.
        runBlocking { AudioPlayerManager.startPlayByUri("voice-note", uri.toString()) }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(AudioPlayerManager.isPlaying("voice-note"))
        AudioPlayerManager.releaseAll()
    }
}
