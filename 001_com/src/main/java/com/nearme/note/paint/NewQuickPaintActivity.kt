/*
 * Hosts a new-paint fragment for one note in its own window, and adds that fragment only after a
 * privacy check and a transform guide. onStart, and some configuration changes, call
 * checkPrivacyAndPermission. It either runs the privacy flow and continues only when the user
 * agrees, or goes straight to initRequestPermission, which shows the transform guide whose
 * callback runs addFragment. While a fragment is shown, SplitScreenWatcher.currentEditNoteId holds
 * the note's id, and onStop clears it. A weak static reference to the live instance lets tryFinish
 * pass a back press to the fragment from outside the activity.
 */
package com.nearme.note.paint

import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import com.garberex.appcompat.theme.COUIThemeOverlay
import com.nearme.note.BaseActivity
import com.nearme.note.activity.richedit.MigrateDialogHelper
import com.nearme.note.activity.richedit.RichNoteTransformHelper
import com.nearme.note.activity.richedit.SplitScreenWatcher
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.upgrade.MigrateOldPackageManager
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.PrivacyPolicyHelper
import com.ixlalor.note.R
import com.oplus.migrate.MigrateCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.privacypolicy.api.PrivacyPolicyCallback
import com.oplus.notes.webview.container.api.PaintInfo
import com.valberen.vfxsdk.doodleengine.toolkit.Toolkit
import java.lang.ref.WeakReference

class NewQuickPaintActivity : BaseActivity() {

    private var mPrivacyPolicyHelper: PrivacyPolicyHelper? = null
    /**
     * Previous mode string, so onConfigurationChanged can spot a change from SMALL_WINDOW; because
     * it starts at SMALL_WINDOW, the first change to "fullscreen" also triggers a recheck.
     */
    private var mLastMode = SMALL_WINDOW
    private val mMigrateDialogHelper by lazy {MigrateDialogHelper()}
    private val transformHelper by lazy { createDefaultValue() }

    private fun addFragment() {
        // addFragment runs after every completed privacy and guide pass, which happens on each
        // onStart and on some configuration changes, so an existing fragment is kept and only the
        // shared note id is refreshed.
        if (supportFragmentManager.findFragmentByTag("NewPaintFragment") != null) {
            SplitScreenWatcher.currentEditNoteId.value = IntentParamsUtil.getStringExtra(intent, "extra_note_id") ?: ""
            return
        }

        val noteId = IntentParamsUtil.getStringExtra(intent, "extra_note_id")
        val paintInfo = IntentParamsUtil.getParcelableExtra<PaintInfo>(intent, "extra_new_paint_info")
        val saveAsNewRichNote = IntentParamsUtil.getBooleanExtra(intent, "extra_save_as_new_rich_note", false)
        val folderId = IntentParamsUtil.getStringExtra(intent, "extra_folder_id")
        NoteLoggers.untitledLogger.debug(TAG,"addFragment $noteId $paintInfo $saveAsNewRichNote $folderId")

        // A null or blank note id closes the activity, so the fragment is only ever created with a
        // usable id.
        if (noteId.isNullOrBlank()) {
            finish()
            return
        } else {
            addOrReplaceFragment(noteId, paintInfo, saveAsNewRichNote, folderId)
        }
    }

    private fun addOrReplaceFragment(noteId: String?, paintInfo: PaintInfo?, saveAsNewRichNote: Boolean, folderGuid: String?) {
        SplitScreenWatcher.currentEditNoteId.value = noteId ?: ""
        val fragment = NewPaintFragment.create(noteId, paintInfo, saveAsNewRichNote, folderGuid)
        supportFragmentManager.beginTransaction()
            .replace(
                R.id.new_paint_container,
                fragment,
                "NewPaintFragment"
            ).commit()
    }

    private fun backPressed() {
        val fragment = supportFragmentManager.findFragmentByTag("NewPaintFragment")
        (fragment as? NewPaintFragment)?.onBackPressed()
    }

    private fun checkPrivacyAndPermission(isInMulti: Boolean = false) {
        if (PrivacyPolicyHelper.isPrivacyStatementSupport(this)) {
            // The helper and its callback are built once and reused by every later check.
            if (mPrivacyPolicyHelper == null) {
                mPrivacyPolicyHelper = PrivacyPolicyHelper(this, object : PrivacyPolicyCallback {
                    override fun interceptClickLink(id: Int): Boolean {
                        return false
                    }

                    override fun doAfterPermitted(clickAgreed: Boolean) {
                        // When the user does not agree, nothing further runs and no fragment is
                        // added.
                        if (clickAgreed) {
                            initRequestPermission()
                        }
                    }

                })
            }
            if (isInMulti) {
                mPrivacyPolicyHelper?.dismissDialog() // 需要检查一遍隐私，先解散隐私弹窗
            }
            mPrivacyPolicyHelper?.checkPrivacyPolicy() // 检查是否需要弹隐私弹窗
        } else {
            initRequestPermission()
        }
    }

    private fun initRequestPermission() {
        NoteLoggers.untitledLogger.debug(TAG,"initRequestPermission")
        // Called before each showTransformGuide because initRequestPermission can run many times
        // over the activity's life.
        transformHelper.destroy()
        transformHelper.showTransformGuide(
            activity = this,
            dialogHelper = mMigrateDialogHelper,
            callback = {
                addFragment()
            },
        )
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        val isInMultiWindowMode = isInMultiWindowMode
        // The configuration's string form goes to getMode, and the result is compared with
        // SMALL_WINDOW, "multi-window" and "fullscreen" below.
        val currentMode = getMode(newConfig.toString())

        val deviceMode: Int = CoverScaleRatio.getDeviceType()
        // 是否是上下屏多载体折叠
        val isUpDownMulti = isInMultiWindowMode && CoverScaleRatio.isUpDownMultiScreen(this) && deviceMode == 3

        // 小窗口切到多窗口或者分屏
        if ((currentMode == SMALL_WINDOW || TextUtils.equals("multi-window", currentMode)) && isInMultiWindowMode) {
            NoteLoggers.untitledLogger.debug(TAG,"check  Small to multi-window")
            checkPrivacyAndPermission(true)
        }
        // 小窗口切到全屏
        if (mLastMode == SMALL_WINDOW && currentMode == "fullscreen") {
            NoteLoggers.untitledLogger.debug(TAG,"check  Small to fullscreen")
            checkPrivacyAndPermission(true)
        }
        // The three checks are independent, so a single configuration change can call
        // checkPrivacyAndPermission up to three times, and each call first dismisses the open
        // privacy dialog.
        if (isUpDownMulti) {
            NoteLoggers.untitledLogger.debug(TAG,"check   to isFolodUpDownScreen")
            checkPrivacyAndPermission(true)
        }
        // Updated only after all checks, so the fullscreen test above compares against the mode
        // from the previous change.
        mLastMode = currentMode
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The requested orientation is set before super.onCreate runs.
        ResponsiveUiHelper2.updateRequestedOrientation(this)
        super.onCreate(savedInstanceState)
        // The same Toolkit settings are applied again in onResume, each time the activity returns
        // to the foreground.
        Toolkit.setFixedMode()
        Toolkit.setOtherPenSpEnable(false)

        setContentView(R.layout.activity_new_paint)
        COUIThemeOverlay.getInstance().applyThemeOverlays(this)

        // Read by tryFinish and set to null in onDestroy.
        instanceRef = WeakReference(this)

        // Registered only on first creation, not when the activity is recreated from saved state.
        if (null == savedInstanceState) {
            val migrateStatusCallback = object : MigrateCallback {
                override fun end(status: Int) {
                    // A status of 2 is the only value that shows a dialog; any other status is
                    // only logged.
                    val isMigrateEndFail = status == 2
                    NoteLoggers.notesMigrationLogger.debug("MigrateResult", "status = $status, isMigrateEndFail = $isMigrateEndFail ")
                    if (isMigrateEndFail) {
                        // 迁移失败时弹出提示弹窗
                        dialogFactory.showDialog(20, null)
                    }
                }

                override fun publishProgress(complete: Int, total: Int) {
                    NoteLoggers.untitledLogger.debug(TAG, "publishProgress")
                }

                override fun start() {
                    NoteLoggers.untitledLogger.debug(TAG, "MigrateStatusCallback: start")
                }
            }
            // When migration finishes, the listener dismisses the same migrate dialog helper that
            // is also passed to the transform guide.
            MigrateOldPackageManager.addOnMigrateFinishedListenerWithDialog(
                helper = mMigrateDialogHelper,
                listener = { _ -> mMigrateDialogHelper.dismissDialog() },
                callback = migrateStatusCallback,
                activity = this
            )
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        instanceRef = null
        transformHelper.destroy()
    }

    override fun onResume() {
        super.onResume()
        Toolkit.setFixedMode()
        Toolkit.setOtherPenSpEnable(false)
    }

    override fun onStart() {
        super.onStart()
        // True between onStart and onStop; other code can read it but only this class can set it.
        isVisible = true
        checkPrivacyAndPermission()
    }

    override fun onStop() {
        super.onStop()
        // Cleared while the window is hidden; addFragment sets it again on the next onStart pass.
        SplitScreenWatcher.currentEditNoteId.value = ""
        isVisible = false
    }

    companion object {
        /** The lazy body of the activity's transform helper. */
        @JvmStatic
        fun createDefaultValue(): RichNoteTransformHelper = RichNoteTransformHelper()

        private var instanceRef: WeakReference<NewQuickPaintActivity>? = null

        var isVisible = false
            private set

        /**
         * Does nothing when no instance is alive or it has no fragment under the tag; otherwise
         * the fragment handles a back press.
         */
        fun tryFinish() {
            instanceRef?.get()?.backPressed()
        }

        private const val TAG = "NewQuickPaintActivity"

        private const val SMALL_WINDOW = "100"
    }
}
