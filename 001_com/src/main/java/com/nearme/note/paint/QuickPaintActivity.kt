/*
 * Hosts a full-screen quick drawing page built around four ids (note, paint, mixture, skin
 * background) that together name one drawing. On a fresh start it reads them from preferences, and
 * onStop writes them back so the same drawing reopens next time. Each onStart may run a privacy
 * consent check before a NewPaintFragment built from those ids is placed under the tag
 * "NewPaintFragment". That same tag is used to send back gestures to the page. The screen is woken
 * on creation and on each new intent.
 */
package com.nearme.note.paint

import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatDelegate
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.privacypolicy.api.PrivacyPolicyCallback
import com.oplus.notes.webview.container.api.PaintInfo
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import java.lang.reflect.Field
import java.lang.reflect.Method
import java.util.UUID

class QuickPaintActivity : EdgeToEdgeActivity() {

    /**
     * Created lazily on the first consent check and then reused, so later onStart calls do not
     * build a second helper.
     */
    private var mPrivacyPolicyHelper: PrivacyPolicyHelper? = null

    /**
     * With paintId, mixtureId and skinBgId, this identifies the current drawing. All four are null
     * after clearCachedQuickPaintNoteId until they are loaded or created again.
     */
    private var noteId: String? = null

    private var paintId: String? = null

    private var mixtureId: String? = null

    private var skinBgId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the activity is created in light mode from the start.
        delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_NO
        super.onCreate(savedInstanceState)
        Toolkit.setFixedMode()
        Toolkit.setOtherPenSpEnable(false)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onCreate: ${this}")
        openScreenOn()
        ResponsiveUiHelper2.updateRequestedOrientation(this)
        setContentView(R.layout.quick_paint_activity)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)
        // The ids are only loaded on a fresh creation; the fragment itself is attached later, from
        // onStart.
        if (savedInstanceState == null) {
            noteId = loadCachedQuickPaintNoteId()
            paintId = loadCachedQuickPaintId()
            mixtureId = loadCachedQuickPaintMixtureId()
            skinBgId = loadCachedQuickPaintSkinBgId()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "quick paint id: $noteId  paintId=$paintId mixtureId=$mixtureId skinBgAttachId=$skinBgId")
        }
        StatisticsUtils.setEventQuickPaintActivity()

        setBackInvokedCallback({ backPressed() }, true)
    }

    /**
     * Only non-null ids are written, so a cleared id leaves its key absent rather than storing a
     * null.
     */
    private fun saveCachedQuickPaintNoteId() {
        noteId?.apply {
            PrefUtils.putString(this@QuickPaintActivity, "key_cached_quick_paint_note_id", this, true)
        }
        paintId?.apply {
            PrefUtils.putString(this@QuickPaintActivity, "key_cached_quick_paint_paint_id", this, true)
        }
        mixtureId?.apply {
            PrefUtils.putString(this@QuickPaintActivity, "key_cached_quick_paint_paint_mixture_id", this, true)
        }
        skinBgId?.apply {
            PrefUtils.putString(this@QuickPaintActivity, "key_cached_quick_paint_skin_bg_id", this, true)
        }
    }

    /**
     * When the key is absent, a new random UUID is returned and nothing is stored until onStop. A
     * UUID is generated on every call, even when a cached value exists.
     */
    private fun loadCachedQuickPaintId(): String {
        return PrefUtils.getString(this,
            "key_cached_quick_paint_paint_id", UUID.randomUUID().toString())
    }

    private fun loadCachedQuickPaintMixtureId(): String {
        return PrefUtils.getString(this,
            "key_cached_quick_paint_paint_mixture_id", UUID.randomUUID().toString())
    }

    private fun loadCachedQuickPaintNoteId(): String {
        return PrefUtils.getString(this,
            "key_cached_quick_paint_note_id", UUID.randomUUID().toString())
    }

    private fun loadCachedQuickPaintSkinBgId(): String {
        return PrefUtils.getString(this,
            "key_cached_quick_paint_skin_bg_id", UUID.randomUUID().toString())
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " onNewIntent: $this")
        // Null is passed as the default here, so an absent key can be told apart from a stored id.
        val id =
            PrefUtils.getString(this, "key_cached_quick_paint_note_id", null)
        // Runs only when no note id is cached, for example after clearCachedQuickPaintNoteId. The
        // loads then return fresh random UUIDs, which start a new drawing.
        if (id.isNullOrEmpty()) {
            noteId = loadCachedQuickPaintNoteId()
            paintId = loadCachedQuickPaintId()
            mixtureId = loadCachedQuickPaintMixtureId()
            skinBgId = loadCachedQuickPaintSkinBgId()
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "quick paint onNewIntent id: $noteId  paintId=$paintId mixtureId$mixtureId skinBgId=$skinBgId")

            checkUserNoticeThenAddFragment()
        }

        openScreenOn()
    }

    /**
     * Clears both the in-memory ids and their preference keys, so neither onStop nor the next
     * launch brings the old drawing back.
     */
    fun clearCachedQuickPaintNoteId() {
        noteId = null
        paintId = null
        mixtureId = null
        skinBgId = null

        PrefUtils.removeKey(this, "key_cached_quick_paint_note_id", true)
        PrefUtils.removeKey(this, "key_cached_quick_paint_paint_id", true)
        PrefUtils.removeKey(this, "key_cached_quick_paint_paint_mixture_id", true)
        PrefUtils.removeKey(this, "key_cached_quick_paint_skin_bg_id", true)
    }

    /**
     * Unlike the onStart path, this replaces the fragment even when one is already shown.
     */
    fun createNewQuickPaint() {
        noteId = UUID.randomUUID().toString()
        paintId = UUID.randomUUID().toString()
        mixtureId = UUID.randomUUID().toString()
        skinBgId = UUID.randomUUID().toString()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "createNewQuickPaint, new quick noteId="
            + "$noteId paintId=$paintId mixtureId$mixtureId skinBgId=$skinBgId")
        addOrReplaceFragment()
    }

    /**
     * If the platform supports the privacy statement, the fragment is added only after the user
     * agrees through the button; otherwise it is added at once.
     */
    private fun checkUserNoticeThenAddFragment() {
        if (PrivacyPolicyHelper.isPrivacyStatementSupport(this)) {
            if (mPrivacyPolicyHelper == null) {
                mPrivacyPolicyHelper = PrivacyPolicyHelper(this, object : PrivacyPolicyCallback {

                    override fun doAfterPermitted(agreePrivacyPolicyClickButton: Boolean) {
                        if (agreePrivacyPolicyClickButton) {
                            addOrReplaceFragmentIfNeeded()
                        }
                    }

                    override fun interceptClickLink(position: Int): Boolean {
                        return false
                    }
                })
            }
            mPrivacyPolicyHelper?.checkPrivacyPolicy()
        } else {
            addOrReplaceFragmentIfNeeded()
        }
    }

    /**
     * Runs on every start, but addOrReplaceFragmentIfNeeded keeps an existing page instead of
     * adding a second one.
     */
    override fun onStart() {
        super.onStart()

        checkUserNoticeThenAddFragment()
    }

    /**
     * The tag lookup keeps an already shown or restored page, so repeated onStart calls do not
     * reset the drawing.
     */
    private fun addOrReplaceFragmentIfNeeded() {
        val fragment = supportFragmentManager.findFragmentByTag("NewPaintFragment")
        if (fragment != null) {
            return
        }
        addOrReplaceFragment()
    }

    private fun addOrReplaceFragment() {
        val newId = UUID.randomUUID().toString()
        // The fields are copied to locals so every path and the fragment use one consistent set of
        // ids.
        val noteId = noteId
        val paintId = paintId
        val mixtureId = mixtureId
        val skinBgId = skinBgId

        // With noteId "n" and paintId "p", this gives "/n/p.paint". The thumbnail gets
        // "/n/<newId>_thumb.png", and newId changes on every call.
        val paintfilePath = "/$noteId/$paintId.paint"
        val thumbnailPath = "/$noteId/${newId}_thumb.png"
        val quickPaint = PaintInfo(
            true, newId, paintId, null, null, mixtureId, paintfilePath, thumbnailPath,
            null, null, null, null, null, null, null, null,
            "empty", null, null, null, null, null, skinBgId, null
        )
        val quickPaintFragment = NewPaintFragment.create(id = noteId, attachInfo = quickPaint, hideTitleBar = true, textIdForReplaceSkinBg = "00000000_0000_0000_0000_000000000001", toStartAnimator = true)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_container_view, quickPaintFragment, "NewPaintFragment")
            .commit()
    }

    private fun openScreenOn() {
        lightUpScreen()
    }

    private fun lightUpScreen() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " lightUpScreen - wakeup screen then follow system timeout")
        // Makes the screen turn on when this activity is shown, even if the device was asleep.
        setTurnScreenOn(true)
        setUserActivityTimeout()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " Screen turned on, userActivityTimeout set, will follow system timeout")
    }

    private fun setUserActivityTimeout() {
        try {
            // The value is in milliseconds; -1 is returned when the setting cannot be read.
            val systemTimeout = Settings.System.getInt(contentResolver, "screen_off_timeout", -1)
            // A missing or non-positive timeout leaves the window's default behaviour untouched.
            if (systemTimeout <= 0) {
                NoteLoggers.untitledLogger.log(Log.WARN, TAG, " Cannot get system screen timeout, using default behavior")
                return
            }
            val params: WindowManager.LayoutParams = window.attributes
            try {
                // For example, a system value of 30000 is written as 30000L into the window
                // attributes. The attributes must be assigned back for the change to reach the
                // window.
                val field: Field = WindowManager.LayoutParams::class.java.getDeclaredField("userActivityTimeout")
                field.isAccessible = true
                field.setLong(params, systemTimeout.toLong())
                window.attributes = params
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " Set userActivityTimeout to ${systemTimeout}ms (system setting) via reflection")
            } catch (e: NoSuchFieldException) {
                // The field is not present, try the window's own setter instead
                try {
                    val method: Method = window.javaClass.getMethod("setUserActivityTimeout", Long::class.java)
                    method.invoke(window, systemTimeout.toLong())
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " Set userActivityTimeout to ${systemTimeout}ms via setUserActivityTimeout() method")
                } catch (e2: Exception) {
                    NoteLoggers.untitledLogger.log(Log.WARN, TAG, " Cannot set userActivityTimeout, field and method not available: ${e2.message}")
                }
            }
        } catch (e: Exception) {
            // Catches failures from reading the setting, and any inner failure other than a
            // missing field, so screen setup never aborts onCreate or onNewIntent.
            NoteLoggers.untitledLogger.error(TAG, " Failed to set userActivityTimeout", e)
        }
    }

    override fun onResume() {
        super.onResume()
        // Repeated here so these settings are applied each time the activity returns to the
        // foreground, not only on creation.
        Toolkit.setFixedMode()
        Toolkit.setOtherPenSpEnable(false)
    }

    override fun onStop() {
        super.onStop()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onStop " + this)
        // Saving on every stop keeps the current ids if the process ends before the next launch.
        saveCachedQuickPaintNoteId()
    }

    private fun backPressed() {
        // If no page is attached yet or the tag holds another fragment type, the back event is
        // ignored.
        val fragment = (supportFragmentManager.findFragmentByTag("NewPaintFragment"))
        (fragment as? NewPaintFragment)?.onBackPressed()
    }

    companion object {
        private const val TAG = "QuickPaintActivity"

        /** The back gesture's callback: the paint page handles back. */
        @JvmStatic
        fun callBackPressed(activity: QuickPaintActivity): Any {
            // Unit is returned as Any so a Java caller receives an object result.
            activity.backPressed()
            return Unit
        }
    }
}
