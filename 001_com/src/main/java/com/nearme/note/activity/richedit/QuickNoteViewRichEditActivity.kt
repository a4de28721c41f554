/*
 * Hosts a single web-view quick-note editor fragment and wires it to the activity's window,
 * lifecycle, back, key and result events. onCreate picks a shared-element transition, then either
 * parses the launching intent into NoteViewRichEditViewModel or restores from the saved bundle.
 * onStart runs the privacy check, whose acceptance shows the transform guide, which in turn adds
 * the fragment. Later intents, activity results and key events are routed to that fragment, found
 * by its tag, while the ViewModel holds the note, UI mode and window state the fragment reads.
 * onSaveInstanceState and handleSavedInstance must use the same keys.
 */
package com.nearme.note.activity.richedit

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.animation.PathInterpolator
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.bumptech.glide.manager.SupportRequestManagerFragment
import com.google.android.material.shape.ShapeAppearanceModel
import com.google.android.material.transition.platform.MaterialContainerTransform
import com.nearme.note.BaseActivity
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.isDeleted
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.webview.WVNoteViewEditFragment
import com.nearme.note.activity.richedit.webview.WVQuickNoteViewEditFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.paint.coverdoodle.CoverScaleRatio
import com.nearme.note.upgrade.MigrateOldPackageManager
import com.nearme.note.util.AddonWrapper
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.AndroidVersionUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.NavigateUtils
import com.nearme.note.util.NotePermissionUtil
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.util.StatusBarUtil
import com.nearme.note.view.ColorContainerTransformSharedElementCallback
import com.ixlalor.note.R
import com.oplus.migrate.MigrateCallback
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.privacypolicy.api.PrivacyPolicyCallback
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.statistics.OplusTrack

/**
 * The fragment tag "WVQuickNoteViewEditFragment" is looked up in many methods, so changing it in
 * addFragment needs the same change everywhere else.
 */
class QuickNoteViewRichEditActivity : BaseActivity() {

    companion object {
        private const val TAG = "QuickNoteViewRichEditActivity"

        /** The lazy body of the activity's transform helper. */
        @JvmStatic
        fun createTransformHelper(): RichNoteTransformHelper = RichNoteTransformHelper()

        /** The lazy body of the activity's migrate dialog helper. */
        @JvmStatic
        fun createMigrateDialogHelper(): MigrateDialogHelper = MigrateDialogHelper()
        /**
         * Stored as a string in mLastMode and compared against the getMode result, so only its
         * decimal text "100" matters in onConfigurationChanged.
         */
        const val WINDOWING_MODE_ZOOM_WINDOW = 100

        /**
         * These keys pair onSaveInstanceState with handleSavedInstance; a key missing from the
         * bundle falls back to -1 for the hint values and true for the empty flag.
         */
        const val KEY_LOCAL_ID = "key_local_id"
        const val KEY_IS_EMPTY_NOTE = "key_is_empty_note"
        const val KEY_HINT_INDEX = "key_hint_index"
        const val KEY_HINT_START ="key_hint_start"
        const val KEY_HINT_SIZE = "key_hint_size"

        /**
         * Shares its key string with EXTRA_NOTE_EDTAIL_TYPE, so both constants read and write the
         * same extra.
         */
        const val EXTRA_QUICK_NOTE_TYPE = "NoteDetailType"
        const val EXTRA_SEARCH_TEXT = "search_text"
        const val TYPE_PENCIL = 2
        const val EXTRA_NOTE_EDTAIL_TYPE = "NoteDetailType"

        const val EXTRA_SHOULD_AUTO_REQUEST_PERMISSION = "EXTRA_SHOULD_AUTO_REQUEST_PERMISSION"

        /**
         * Both builders set "view" to true, which makes onCreate take the edit transition rather
         * than the create transition.
         */
        fun createIntent(context: Context, note: RichNoteWithAttachments, folderGuid: String, folderName: String, searchStr: String = ""): Intent {
            return Intent(context, QuickNoteViewRichEditActivity::class.java).apply {
                // Logs the search text in full as well as its length.
                NoteLoggers.untitledLogger.d(TAG, "createIntent " + " searchText.length: " + searchStr.length + " searchText: " + searchStr)
                putExtra("note", note)
                putExtra("note_folder_guid", folderGuid)
                putExtra("note_folder", folderName)
                putExtra("view", true)
                putExtra(EXTRA_SEARCH_TEXT, searchStr)
            }
        }

        /**
         * Passes only the note guid, so the ViewModel has to load the note itself instead of
         * receiving the parcelable "note" extra.
         */
        fun createIntent(context: Context, guid: String, folderGuid: String): Intent {
            return Intent(context, QuickNoteViewRichEditActivity::class.java).apply {
                putExtra("guid", guid)
                putExtra("note_folder_guid", folderGuid)
                putExtra("view", true)
            }
        }
    }

    private val mViewModel: NoteViewRichEditViewModel by viewModels()
    private var mPrivacyPolicyHelper: PrivacyPolicyHelper? = null
    private var root: ConstraintLayout? = null
    /**
     * Both helpers are lazy, so nothing is built until the first permission flow, finish or
     * destroy touches them.
     */
    private val mMigrateDialogHelper by lazy { createMigrateDialogHelper() }
    private val transformHelper by lazy { createTransformHelper() }
    /**
     * Built at construction with this activity; onCreate and onDestroy forward to it as a pair.
     */
    private val closeQuickNoteHelper = CloseQuickNoteHelper(this)
    /**
     * True when the intent lacks "view"; it selects both the create transition in onCreate and the
     * exit animation in finish.
     */
    private var mIsCreateNote: Boolean = false
    private var mHandler: Handler? = null
    /**
     * Starts at the zoom-window value, so the first switch to "fullscreen" already counts as
     * leaving the small window.
     */
    private var mLastMode = WINDOWING_MODE_ZOOM_WINDOW.toString()

    override fun initWindowStyle() {
        // Black status-bar text is only requested when the export-version check holds and the
        // theme is light.
        val isLightMode = !DarkModeUtil.isDarkMode(this)
        NavigateUtils.setStatusBarTransparentAndBlackFont(this, ConfigUtils.isOplusExportVersion() && isLightMode)
        WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    override fun excludeEdgeToEdge(): Boolean {
        return true
    }

    /**
     * For entering, the content grows from the grid item's corner radius to 108 px corners on a
     * white container with no scrim; for returning, the two shapes are swapped and color and fade
     * keep their defaults. Both directions run for 300 ms on the same path interpolator.
     */
    private fun buildContainerTransformWhenEdit(entering: Boolean) : MaterialContainerTransform {
        val transform = MaterialContainerTransform().apply {
            addTarget(android.R.id.content)
            duration = 300L
            interpolator = PathInterpolator(0.15f, 0.0f, 0.0f, 1.0f)
            val endShapeAppearanceModel = ShapeAppearanceModel.builder().setAllCornerSizes(108F).build()
            if (entering) {
                containerColor = Color.WHITE
                fadeMode = MaterialContainerTransform.FADE_MODE_OUT
                scrimColor = Color.TRANSPARENT
                setEndShapeAppearanceModel(endShapeAppearanceModel)
                setStartShapeAppearanceModel(
                    ShapeAppearanceModel.builder()
                        .setAllCornerSizes(resources.getDimension(R.dimen.grid_item_bg_radius)).build())
            } else {
                setStartShapeAppearanceModel(endShapeAppearanceModel)
                setEndShapeAppearanceModel(
                    ShapeAppearanceModel.builder()
                        .setAllCornerSizes(resources.getDimension(R.dimen.grid_item_bg_radius)).build())
            }
        }
        return transform
    }

    /**
     * Null until the ViewModel holds note data with metadata.
     */
    val folderGuid: String?
        get() = mViewModel.mRichData?.metadata?.folderGuid

    private val quickFragment: WVQuickNoteViewEditFragment?
        get() = supportFragmentManager.findFragmentByTag("WVQuickNoteViewEditFragment") as? WVQuickNoteViewEditFragment

    /**
     * Example: launched from createIntent, "view" is true, so mIsCreateNote is false and the edit
     * transform is installed; with "view" absent and a configuration helper set on MainActivity,
     * the create transform is used instead.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        val view = IntentParamsUtil.getBooleanExtra(intent, "view", false)
        mIsCreateNote = !view
        // Activity transitions have to be requested before the content view is set
        if (mIsCreateNote && MainActivity.configurationHelper != null) {
            window.apply {
                requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
                // This name has to match the shared-element name of the launching view for the
                // container transform to run.
                findViewById<View>(android.R.id.content).transitionName = "shared_element_end_root"
                setEnterSharedElementCallback(ColorContainerTransformSharedElementCallback())
                sharedElementEnterTransition = buildContainerTransformWhenCreate(true)
                sharedElementReturnTransition = buildContainerTransformWhenCreate(false)
            }
        } else {
            window.apply {
                requestFeature(Window.FEATURE_ACTIVITY_TRANSITIONS)
                findViewById<View>(android.R.id.content).transitionName = this@QuickNoteViewRichEditActivity.getString(R.string.transition_name_item)
                setEnterSharedElementCallback(ColorContainerTransformSharedElementCallback())
                sharedElementEnterTransition = buildContainerTransformWhenEdit(true)
                sharedElementReturnTransition = buildContainerTransformWhenEdit(false)
            }
        }
        // Runs before super.onCreate so the status bar style is in place before the base class
        // sets up the window.
        StatusBarUtil.translucentStatusBar(window, true, !DarkModeUtil.isDarkMode(this))
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_note_view_rich_edit)

        mHandler = Handler(Looper.getMainLooper())
        closeQuickNoteHelper.onActivityCreate()
        root = findViewById(R.id.container)
        initiateWindowInsets()
        val intent = intent
        // The ViewModel is only parsed from the intent on a fresh start; on recreation the saved
        // bundle decides what to load.
        if (savedInstanceState == null) {
            // Global menu content has to be flagged before parseIntent so the parse sees
            // mIsFromGlobalMenu and needAddToUndo.
            if (mViewModel.getGlobalMenuContent(intent).isNotEmpty()) {
                mViewModel.mIsFromGlobalMenu = true
                // 全局菜单需要加入到撤销队列中
                mViewModel.needAddToUndo = true
            }
            mViewModel.parseIntent(intent, this, null, IntentParamsUtil.getBooleanExtra(intent,
                "create_new_note", false))
        } else {
            handleSavedInstance(savedInstanceState)
        }

        val context = MyApplication.appContext
        val map = HashMap<String, String>()
        map["key_show_quick_note"] = 0.toString()
        // Reports each start of this activity to the tracking service with the show flag fixed at
        // "0".
        OplusTrack.onCommon(context, "2001032", "event_start_quick_note_activity", map)

        val migrateStatusCallback = object : MigrateCallback {
            override fun start() {
                NoteLoggers.untitledLogger.d(TAG, "MigrateStatusCallback: start")
            }
            override fun publishProgress(progress: Int, pro: Int) {
                NoteLoggers.untitledLogger.d(TAG, "publishProgress")
            }
            override fun end(status: Int) {
                // A status of exactly 2 is treated as failure and opens dialog 20 from the dialog
                // factory; any other status only logs.
                val isMigrateEndFail = status == 2
                NoteLoggers.redNoteMigrationLogger.d("MigrateResult", "status = $status, isMigrateEndFail = $isMigrateEndFail ")
                if (isMigrateEndFail) {
                    dialogFactory.showDialog(20, null)
                }
            }
        }
        // The lambda dismisses the migrate dialog once migration finishes; the status callback
        // above gets the progress and result events.
        MigrateOldPackageManager.addOnMigrateFinishedListenerWithDialog(mMigrateDialogHelper, {
            mMigrateDialogHelper.dismissDialog()
        }, migrateStatusCallback, this)
        
        // Full-screen means neither multi-window nor free-form; the infix and evaluates both
        // checks every time.
        mViewModel.mFullScreenMode.value = !isInMultiWindowMode() and
            !OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)
        if (savedInstanceState == null) {
            // handleSavedInstance may already have set this to true; this branch sets it again so
            // it is true on every recreation.
            mViewModel.mRecreate.value = false
        } else {
            mViewModel.mRecreate.value = true
        }
        // The back callback and backPressed share one path, so gesture and key back behave the
        // same way.
        setBackInvokedCallback({
            backPressed()
        })
    }

    /**
     * Only called when MainActivity.configurationHelper is non-null, so all styling of the
     * transform comes from that helper.
     */
    private fun buildContainerTransformWhenCreate(entering: Boolean): MaterialContainerTransform {
        val transform = MaterialContainerTransform()
        transform.addTarget(android.R.id.content)
        MainActivity.configurationHelper?.configure(transform, entering)
        return transform
    }

    /**
     * Adds the editor only when no fragment with the tag exists, so repeated calls from the guide
     * or from permission results do not stack fragments.
     */
    internal fun addFragment() {
        var searchText : String? = null
        if (supportFragmentManager.findFragmentByTag("WVQuickNoteViewEditFragment") == null) {
            searchText = intent?.getStringExtra(EXTRA_SEARCH_TEXT)
            NoteLoggers.untitledLogger.d(TAG, "addFragment WVQuickNoteViewEditFragment searchText.length: " + searchText?.length + " searchText: " + searchText)
            // A missing type extra defaults to 3.
            val quickNoteType = IntentParamsUtil.getIntExtra(intent, EXTRA_NOTE_EDTAIL_TYPE, 3)
            runCatching {
                // commitNow runs the transaction synchronously, so the fragment is findable by tag
                // once this returns; any failure is logged and the activity keeps running without
                // it.
                supportFragmentManager.beginTransaction()
                    .replace(
                        R.id.fragment_container,
                        WVQuickNoteViewEditFragment.newInstance(searchText,quickNoteType, true),
                        "WVQuickNoteViewEditFragment")
                    .commitNow()
            }.onFailure {
                NoteLoggers.untitledLogger.e(TAG, "addFragment error ${it.message}")
            }
        }
        // Sent on every call, including when the fragment already existed.
        NotePermissionUtil.sendBroadcast(true)
    }
    
    override fun onStart() {
        super.onStart()
        // Runs on every start, so the privacy dialog or the guide can come back after returning
        // from the background.
        checkPrivacyAndPermission()
    }

    /**
     * The helper is made once and reused; with isInMulti true any open privacy dialog is dismissed
     * before the check runs again, so the dialog is redrawn for the new window size. Without
     * privacy support the permission step runs directly.
     */
    private fun checkPrivacyAndPermission(isInMulti: Boolean = false) {
        if (PrivacyPolicyHelper.isPrivacyStatementSupport(this)) {
            if (mPrivacyPolicyHelper == null) {
                mPrivacyPolicyHelper = PrivacyPolicyHelper(this, object : PrivacyPolicyCallback {
                    override fun doAfterPermitted(isAgree: Boolean) {
                        // Only an accepting answer continues to the transform guide; refusing
                        // leaves the editor fragment unadded.
                        if (isAgree) {
                            initRequestPermission()
                        }
                    }

                    override fun interceptClickLink(index: Int): Boolean {
                        return false
                    }
                })
            }
            if (isInMulti) {
                mPrivacyPolicyHelper?.dismissDialog()
            }
            mPrivacyPolicyHelper?.checkPrivacyPolicy()
        } else {
            initRequestPermission()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only OK and CANCELED results are handled; for OK, 8 finishes, 1003 goes to the editor
        // fragment and 10004 reloads the note from the intent, while a canceled 10004 finishes.
        when (resultCode) {
            Activity.RESULT_OK -> {
                when (requestCode) {
                    8 -> finish()

                    1003 -> {
                            // The lookup is cast to WVNoteViewEditFragment; if it is null the
                            // result is dropped.
                            val fragment = supportFragmentManager.findFragmentByTag("WVQuickNoteViewEditFragment") as? WVNoteViewEditFragment
                            fragment?.onActivityResult(requestCode, resultCode, data)
                    }

                    10004 -> {
                        mViewModel.resolveRichNote(this, intent)
                        StatisticsUtils.setEventAlarmNotificationView(MyApplication.appContext)
                    }
                    else -> {}
                }
            }
            Activity.RESULT_CANCELED -> {
                when (requestCode) {
                    10004 -> finish()
                    else -> {}
                }
            }
        }
    }

    /**
     * Example: a window in mode "100" that goes fullscreen matches the second check because
     * mLastMode is still "100"; each match reruns the privacy check with its dialog dismissed, and
     * more than one match can run for one change.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isMultiWindowMode = isInMultiWindowMode
        val mode = "${getMode(newConfig.toString())}"
        val deviceType = CoverScaleRatio.getDeviceType()
        // Only true for multi-window on device type 3 when the split is top and bottom.
        val isFolodUpDownScreen = (isMultiWindowMode && CoverScaleRatio.isUpDownMultiScreen(this)
                && deviceType == 3)
        if ((mode == WINDOWING_MODE_ZOOM_WINDOW.toString() || TextUtils.equals("multi-window", mode)) && isMultiWindowMode) {
            NoteLoggers.untitledLogger.d(TAG, "check  Small to multi-window")
            checkPrivacyAndPermission(true)
        }
        if (mLastMode == WINDOWING_MODE_ZOOM_WINDOW.toString() && mode == "fullscreen") {
            NoteLoggers.untitledLogger.d(TAG, "check  Small to fullscreen")
            checkPrivacyAndPermission(true)
        }
        if (isFolodUpDownScreen) {
            NoteLoggers.untitledLogger.d(TAG, "check   to isFolodUpDownScreen")
            checkPrivacyAndPermission(true)
        }
        mLastMode = mode
    }

    /**
     * Collects READ_PHONE_STATE only when it is not granted and the version check fails.
     */
    private fun initRequestPermission() {
        val list = arrayListOf<String>()
        NoteLoggers.untitledLogger.d(TAG, "initRequestPermission")
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
            != PackageManager.PERMISSION_GRANTED && !AndroidVersionUtils.isHigherAndroidQ()) {
            list.add(Manifest.permission.READ_PHONE_STATE)
        }

        // Destroying first keeps a guide from an earlier call from staying up next to the new one;
        // addFragment runs when the guide completes.
        transformHelper.destroy()
        transformHelper.showTransformGuide(
            this,
            mMigrateDialogHelper
        ) { addFragment() }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)

        when(requestCode) {
            // Request code 1 repeats the guide and fragment path of initRequestPermission and then
            // resets all system alarms.
            1 -> {
                transformHelper.destroy()
                transformHelper.showTransformGuide(this, mMigrateDialogHelper) { addFragment() }
                AlarmUtils.resetAllSystemAlarms()
            }

            else -> {}
        }
    }

    // resolve the request of getting the storage permission
    private fun resolveStoragePermissionDenied() {
        // CLEAR_TOP brings back an existing MainActivity, and the false extra keeps it from asking
        // for permission again on arrival.
        val intent = Intent(this, MainActivity::class.java)
        intent.apply {
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            putExtra(EXTRA_SHOULD_AUTO_REQUEST_PERMISSION, false)
        }
        startActivity(intent)
        finish()
    }

    override fun backtoTop() {
        super.backtoTop()
        val fragment = supportFragmentManager.findFragmentByTag("WVQuickNoteViewEditFragment") as? WVQuickNoteViewEditFragment
        fragment?.backToTop()
    }

    /**
     * Returns early when the retained ViewModel still holds note data, since that data outlives
     * the recreation. Example: localId "a" with the empty flag false resolves the guid and leaves
     * create mode; with the flag true the intent is parsed again for "a"; with no localId only the
     * hint values are restored.
     */
    private fun handleSavedInstance(savedInstanceState: Bundle) {
        if (mViewModel.mRichData != null) return
        val localId = savedInstanceState.getString(KEY_LOCAL_ID)
        val emptyNote = savedInstanceState.getBoolean(KEY_IS_EMPTY_NOTE, true)
        mViewModel.mRecreate.value = true
        mViewModel.mHintIndex = savedInstanceState.getInt(KEY_HINT_INDEX, -1)
        mViewModel.mHintStart = savedInstanceState.getInt(KEY_HINT_START, -1)
        mViewModel.mHintSize = savedInstanceState.getInt(KEY_HINT_SIZE, -1)
        if (!TextUtils.isEmpty(localId)) {
            if(!emptyNote) {
                mViewModel.resolveGuidIfNeeded(this, localId!!)
                mViewModel.mIsCreateNote = false
            } else {
                mViewModel.parseIntent(intent, this, localId)
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // setIntent makes later calls to intent, such as addFragment and the 10004 result path,
        // read this new intent.
        setIntent(intent)
        val note: Parcelable? = IntentParamsUtil.getParcelableExtra(intent, "note")
        // Any incoming note closes the clip-screen mode of the fragment before the branches below
        // run.
        if (note != null) {
            val fragment = supportFragmentManager.findFragmentByTag("WVQuickNoteViewEditFragment") as? WVNoteViewEditFragment
            fragment?.exitClipScreen()
        }
        // Only the first matching flag is handled, in order: OCR, create, open, then global menu
        // content.
        if (IntentParamsUtil.getBooleanExtra(intent, "from_ocr", false)) {
            val fragment = supportFragmentManager.findFragmentByTag("WVQuickNoteViewEditFragment") as? WVNoteViewEditFragment
            fragment?.onActivityResult(11, RESULT_OK, intent)
        } else if (IntentParamsUtil.getBooleanExtra(intent, "create_new_note", false)) {
            NoteLoggers.untitledLogger.d(TAG, "create new note")
            // For create, the paint view is reset too and the undo history is cleared after
            // parsing, so undo cannot reach the earlier note.
            reset(true)
            mViewModel.mCurrentUiMode.enterViewMode()
            mViewModel.parseIntent(intent, this, null, true)
            val fragment = supportFragmentManager.findFragmentByTag(
                "WVQuickNoteViewEditFragment") as? WVQuickNoteViewEditFragment
            fragment?.resetUndoManager()
        } else if (IntentParamsUtil.getBooleanExtra(intent, "open_note", false)) {
            NoteLoggers.untitledLogger.d(TAG, "open note")
            // For open, the paint view is not reset, and the ViewModel is marked as opened from
            // the note list before parsing.
            reset()
            mViewModel.fromNoteList = true
            mViewModel.parseIntent(intent, isQuickNote = true)
            mViewModel.mCurrentUiMode.enterViewMode()
            val fragment = supportFragmentManager.findFragmentByTag(
                "WVQuickNoteViewEditFragment") as? WVQuickNoteViewEditFragment
            fragment?.resetUndoManager()
        } else if (mViewModel.getGlobalMenuContent(intent).isNotEmpty()) {
            // 全局菜单输入了内容
            val fragment =
                supportFragmentManager.findFragmentByTag("WVQuickNoteViewEditFragment") as? WVNoteViewEditFragment
            fragment?.onActivityResult(12, RESULT_OK, intent)
        }
    }

    override fun onResume() {
        // Clears anything still queued on the main-thread handler before the activity resumes.
        mHandler?.removeCallbacksAndMessages(null)
        super.onResume()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // localId may be null; handleSavedInstance then skips loading the note.
        outState.putString(KEY_LOCAL_ID, mViewModel.mRichData?.metadata?.localId)
        outState.putBoolean(KEY_IS_EMPTY_NOTE, mViewModel.mRichData.isEmpty())
        outState.putInt(KEY_HINT_INDEX, mViewModel.mHintIndex)
        outState.putInt(KEY_HINT_START, mViewModel.mHintStart)
        outState.putInt(KEY_HINT_SIZE, mViewModel.mHintSize)
        super.onSaveInstanceState(outState)
    }

    override fun onDestroy() {
        // The guide and the close helper are torn down before pending callbacks are cleared and
        // the screenshot manager is released, and all of this comes before super.onDestroy.
        transformHelper.destroy()
        closeQuickNoteHelper.onActivityDestroy()
        mHandler?.removeCallbacksAndMessages(null)
        AddonWrapper.OplusScreenShotManager.release()
        super.onDestroy()
    }

    /**
     * Both multi-window notifications are mirrored into the ViewModel, where the fragment can read
     * them.
     */
    override fun notifyInMultiWindowPrimaryHorizontal(isInMultiWindowPrimaryHorizontal: Boolean) {
        super.notifyInMultiWindowPrimaryHorizontal(isInMultiWindowPrimaryHorizontal)
        mViewModel.mInMultiWindowPrimaryHorizontal.value = isInMultiWindowPrimaryHorizontal
    }

    override fun notifyInMultiWindowBottom(isInMultiWindowBottom: Boolean) {
        super.notifyInMultiWindowBottom(isInMultiWindowBottom)
        mViewModel.inMultiWindowBottom = isInMultiWindowBottom
    }

    /**
     * True when every fragment is the editor or Glide's request-manager fragment; an empty
     * fragment list also counts as true.
     */
    private fun isAllEditFragment(): Boolean {
        supportFragmentManager.fragments.forEach {
            if (it !is WVQuickNoteViewEditFragment && it !is SupportRequestManagerFragment) {
                return false
            }
        }
        return true
    }

    internal fun backPressed() {
        // With two or more fragments, an open list fragment is removed first; otherwise the
        // activity finishes only if every fragment is an editor or Glide fragment, without setting
        // a result.
        if (supportFragmentManager.fragments.size >= 2) {
            val fragment = supportFragmentManager.findFragmentByTag("QuickNoteListFragment")
            if (fragment != null) {
                supportFragmentManager.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss()
            } else if (isAllEditFragment()) {
                finish()
            }
        } else {
            val fragment = supportFragmentManager.findFragmentByTag("WVQuickNoteViewEditFragment")
                    as? WVQuickNoteViewEditFragment
            // The fragment gets first claim on back; if it is missing or returns false, the result
            // is set and the activity finishes.
            if (fragment?.onBackPressed() != true) {
                beforeActivityFinish()
                finish()
            }
        }
    }

    override fun dispatchKeyEvent(keyEvent: KeyEvent): Boolean {
        val fragment = supportFragmentManager.findFragmentByTag("WVQuickNoteViewEditFragment") as? WVQuickNoteViewEditFragment
        // The editor sees every key event first; only when it does not consume the event does the
        // base activity handle it.
        return fragment?.dispatchKeyEvent(keyEvent) == true || super.dispatchKeyEvent(keyEvent)
    }

    override fun finish() {
        super.finish()
        // The same condition as the create transition in onCreate, so only notes opened in create
        // mode use this exit animation.
        if (mIsCreateNote && MainActivity.configurationHelper != null) {
            overridePendingTransition(0, R.anim.color_floating_button_out_animation)
        }
    }


    private fun beforeActivityFinish() {
        // The guid is returned only for a note that is neither empty nor deleted, so callers get
        // RESULT_CANCELED for anything that was discarded.
        if (!mViewModel.mRichData.isEmpty() && !mViewModel.mRichData.isDeleted()) {
            val intent = Intent()
            intent.putExtra("extra_guid", mViewModel.mGUID)
            setResult(Activity.RESULT_OK, intent)
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        // Reports 0 when leaving in view mode and 1 otherwise.
        StatisticsUtils.setEventNoteBack(this, if (mViewModel.mCurrentUiMode.isViewMode) 0 else 1)
    }

    override fun afterBackAnimFinish() {
        super.afterBackAnimFinish()
        // Sets the same result as the back path, so the result is in place when the back animation
        // ends.
        beforeActivityFinish()
    }

    /**
     * Does nothing when the editor fragment is not attached; the paint view is reset only when
     * resetPaint is true.
     */
    fun reset(resetPaint: Boolean = false) {
        quickFragment?.run {
            this.clearContent()
            this.resetPaintView(resetPaint)
            this.resetMaskScreen()
        }
    }

    private fun initiateWindowInsets() {
        root?.let {
            // The listener only logs the bottom system-bar inset and passes the insets on
            // unchanged, so no padding is applied here.
            ViewCompat.setOnApplyWindowInsetsListener(it) { _, insets ->
                val systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
                NoteLoggers.untitledLogger.d(TAG, "systemBarInsets.bottom: ${systemBarInsets.bottom}")
                insets
            }
        }
    }
}
