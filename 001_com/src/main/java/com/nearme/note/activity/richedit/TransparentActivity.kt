/*
 * Works as an invisible hand-off screen: it reads the launching intent, picks a destination,
 * starts it and then finishes, showing no UI of its own except the screen-on permission dialog.
 * parseDataFromIntent maps the intent action to a start type kept in mStartType. onCreate then
 * dispatches on that type to the quick note editor, the quick paint screen, the main list for a
 * folder, a speech summary note, or the screen-on setting dialog. Folder and note lookups run on
 * background dispatchers. When the target folder is encrypted, encryptedActivityResultProcessor
 * must report a successful unlock before the jump; a failed unlock just finishes.
 */
package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.db.AppDatabase
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.main.MainActivity
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.paint.NewPaintActivity
import com.nearme.note.paint.NewQuickPaintActivity
import com.nearme.note.util.CommonPermissionUtils
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TransparentActivity : EdgeToEdgeActivity(), DialogFactory.DialogOnClickListener {
    companion object {
        private const val TAG = "TransparentActivity"

        /**
         * Default speech log id used when the intent has none, so handleSummaryJump can still
         * query by speech id instead of failing on a missing extra.
         */
        const val INVALID_ID = "invalid_id"

        const val IS_SUMMARY = "is_summary"

        const val KEY_NOTE_FROM = "from_package"
        private const val KEY_FLAG_NEW_TASK = "flag_new_task"

        const val KEY_NOTE_FOLDER = "note_folder"

        const val KEY_NOTE_ID = "note_id"

        const val KEY_SPEECH_LOG_ID = "speech_log_id"

        const val OPEN_COLLECTION_NOTE = "com.oplus.note.action.OPEN_COLLECTION_NOTE"

        /**
         * The TYPE_* start values are what parseDataFromIntent returns and what onCreate switches
         * on; the screen-on case uses the bare literal 105 instead of a constant.
         */
        const val TYPE_NOTE_LIST_VIEW = 3000

        const val TYPE_NOTE_PERMISSION_CHECK = "note_permission_check"

        const val TYPE_NOTE_VIEW = 1000

        const val TYPE_NOTE_VIEW_FROM_EXTERNAL = 1001
        /**
         * TYPE_DETAIL and TYPE_LIST select the target class in startSummary: TYPE_LIST opens
         * MainActivity, and any other value opens NoteViewRichEditActivity.
         */
        private const val TYPE_DETAIL = 1

        const val ACTION_OPEN_SUMMARY = "com.oplus.note.action.OPEN_SUMMARY_NOTE"
        const val NOTE_EXTRA_CALL_KEY = "caller"
        const val NOTE_EXTRA_TOUCH_TYPE_KEY = "touchToolType"
        /**
         * Set when no note matches the summary ids, so a caller that used startActivityForResult
         * can tell that case apart from RESULT_OK.
         */
        private const val RESULT_NO_SUMMARY = -10

        const val TYPE_SUMMARY_VIEW = 2000
        private const val TYPE_LIST = 0
        /**
         * Passed under the "android.activity.windowingMode" options key by the quick note and
         * quick paint launches, so the target starts in zoom window mode.
         */
        private const val WINDOWING_MODE_ZOOM_WINDOW = 100

        const val ACTION_NEARME_NOTE_QUICKNOTE = "action.nearme.note.quicknote"
        const val NOTE_EXTRA_CALL_GESTURE_VALUE = "com.oplus.gesture"
        const val NOTE_EXTRA_CALL_SIDEBAR_VALUE = "com.coloros.smartsidebar"
        const val NOTE_EXTRA_CALL_GLOBAL_COLLECT_VALUE = "com.oplus.globalcollect"

        const val ACTION_NEARME_NOTE_SETTING_SCREENON = "action.nearme.note.setting.screenon"

        const val PROCESS_TEXT_KEY = "process_text_key"
    }

    /**
     * Created in onCreate, then released and cleared in onDestroy, so it is null before onCreate
     * and after onDestroy.
     */
    private var mDialogFactory: DialogFactory? = null
    /**
     * Starts as TYPE_NOTE_VIEW and is overwritten in onCreate from parseDataFromIntent before
     * anything reads it.
     */
    private var mStartType = TYPE_NOTE_VIEW

    /**
     * One processor is shared by the summary and folder paths; each path sets its callback just
     * before startEncrypt, so the unlock result reaches that path's continuation.
     */
    private val encryptedActivityResultProcessor = EncryptedActivityResultProcessor(this)

    private fun verifyProtections(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The theme is chosen before super.onCreate because a theme set after the window is
        // created would not apply; newer releases get the TranslucentFix variant.
        if (OplusBuildProxy.isVersionAtLeast34()) {
            setTheme(R.style.AppTheme_TranslucentFix)
        } else {
            setTheme(R.style.AppTheme_Translucent)
        }
        super.onCreate(savedInstanceState)
        mStartType = parseDataFromIntent()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " onCreate mStartType = $mStartType")
        mDialogFactory = DialogFactory(this, this)
        // Branches finish this activity either directly or once a coroutine, the dialog, or the
        // unlock completes.
        when (mStartType) {
            // 105: 亮屏权限设置弹窗类型
            105 -> permissionScreenOnCheckAndSetting(105)
            TYPE_NOTE_VIEW_FROM_EXTERNAL -> {
                val textType: Int = IntentParamsUtil.getIntExtra(intent, "NoteDetailType", -1)
                // A quick paint request replaces the caller's NoteDetailType with 2. Otherwise the
                // caller's value is passed on, or -1 when it is absent, and
                // generateQuickNoteIntent drops -1.
                val touchType: Int = if (isNeedToQuickPaintIntent()) 2 else textType
                jumpToNormalQuickNoteView(touchType)
            }

            TYPE_NOTE_VIEW -> {
                // Global collect is checked first, so such a caller opens quick paint even in
                // multi-window mode. Otherwise a multi-window launch gets a plain start and a
                // full-screen launch gets the zoom window start.
                if (isGlobalCollectQuickPaintIntent()) {
                    jumpToNewPaintActivity()
                } else if (isInMultiWindowMode) {
                    jumpToMultiWindow()
                } else {
                    jumpToQuickNoteView()
                }
            }

            TYPE_NOTE_LIST_VIEW -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "TYPE_NOTE_LIST_VIEW:$mStartType")
                handleJumpToNoteList()
            }

            TYPE_SUMMARY_VIEW -> {
                // The whole summary flow, including the note query, runs on the IO dispatcher. The
                // statistics package comes from callingActivity when the activity was started for
                // result, and otherwise from the from_package extra.
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        handleSummaryJump()
                        val fromPackage: String? = callingActivity?.packageName
                            ?: IntentParamsUtil.getStringExtra(this@TransparentActivity.intent, KEY_NOTE_FROM, "")
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "callingActivity:$fromPackage")
                        handleStatistics(fromPackage)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Lets the factory clean up through its onDestory before the reference is dropped.
        mDialogFactory?.onDestory()
        mDialogFactory = null
    }

    override fun onDialogDismiss(type: Int) {
    }

    override fun onDialogClickButton(type: Int, which: Int) {
    }

    override fun onDialogClickPositive(type: Int) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, " onDialogClickPositive type = $type")
        // Only the screen-on dialog type reacts here, sending the user to the screen-on setting.
        if (type == 105) {
            CommonPermissionUtils.toScreenOnSetting(this, 1006)
        }
    }

    override fun onDialogClickNegative(type: Int) {
    }

    private fun permissionScreenOnCheckAndSetting(type: Int) {
        // If the setting is already on there is nothing to ask, so the activity finishes at once;
        // otherwise it finishes when the dialog is dismissed, whichever way it closed.
        val enable = CommonPermissionUtils.getScreenOnEnabled(this)
        if (!enable) {
            val dialog = mDialogFactory?.showDialog(type, null)
            dialog?.setOnDismissListener { finish() }
        } else {
            finish()
        }
    }

    private fun parseDataFromIntent(): Int {
        try {
            // Only the action decides the type: quick note gives TYPE_NOTE_VIEW_FROM_EXTERNAL,
            // open collection gives TYPE_NOTE_LIST_VIEW, screen-on gives 105, and open summary
            // gives TYPE_SUMMARY_VIEW. A null or unknown action, or an exception while reading it,
            // falls through to TYPE_NOTE_VIEW.
            val action = intent?.action
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseDataFromIntent  action = $action")
            if (action != null) {
                when (action) {
                    ACTION_NEARME_NOTE_QUICKNOTE -> {
                        return TYPE_NOTE_VIEW_FROM_EXTERNAL
                    }

                    OPEN_COLLECTION_NOTE -> {
                        return TYPE_NOTE_LIST_VIEW
                    }

                    ACTION_NEARME_NOTE_SETTING_SCREENON -> {
                        return 105
                    }

                    ACTION_OPEN_SUMMARY -> {
                        return TYPE_SUMMARY_VIEW
                    }
                }
            }
        } catch (ex: Exception) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "parseDataFromIntent error: ${ex.message}")
        }
        return TYPE_NOTE_VIEW
    }

    private fun handleJumpToNoteList() {
        lifecycleScope.launch {
            // The extra holds a folder guid or "recycle_bin" and defaults to "" when missing; if
            // the util returns null, the !! below throws and the Throwable handler takes over.
            val collectionGuid: String? = IntentParamsUtil.getStringExtra(intent, KEY_NOTE_FOLDER, "")
            // The initial Folder() is replaced by every branch and by the catch; a null result
            // from a lookup makes the main-thread step finish without jumping.
            var folder: Folder? = Folder()
            withContext(Dispatchers.Default) {
                try {
                    // Example: "recycle_bin" regenerates the recently deleted folder. "" and the
                    // fixed ...05 guid both load the same stored folder. An all-notes guid gets an
                    // in-memory, unencrypted folder with a fixed guid and the localized all-notes
                    // name, so no database row is read. Any other guid is looked up as given.
                    folder = when {
                        collectionGuid == "recycle_bin" -> {
                            FolderFactory.regenerateRecentDeleteFolder(this@TransparentActivity.application)
                        }

                        collectionGuid!!.isEmpty() || collectionGuid == "00000000_0000_0000_0000_000000000005" -> {
                            AppDatabase.getInstance().foldersDao().findByGuid("00000000_0000_0000_0000_000000000005")
                        }

                        FolderFactory.isAllNotesFolder(collectionGuid) -> {
                            Folder().also {
                                it.guid = "10000000_0000_0000_0000_000000000000"
                                it.name = getString(R.string.memo_all_notes)
                                it.encrypted = 0
                            }
                        }

                        else -> {
                            AppDatabase.getInstance().foldersDao().findByGuid(collectionGuid)
                        }
                    }
                } catch (e: Throwable) {
                    // Any failure, including a null extra, loads the folder with a different fixed
                    // guid instead.
                    folder = AppDatabase.getInstance().foldersDao().findByGuid("00000000_0000_0000_0000_000000000000")
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onFailure handleJumpToCollectionList exception message:${e.message}")
                }
            }
            // Switching back to Main keeps the unlock prompt and startActivity on the main thread.
            withContext(Dispatchers.Main) {
                val targetFolder = folder
                if (targetFolder == null) {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "folder no find:$collectionGuid")
                    finish()
                } else {
                    checkCollectionEncrypted(targetFolder) {
                        pureJumpToSpecifyNote(targetFolder)
                    }
                }
            }
        }
    }

    /**
     * Unlike jumpToQuickNoteView, this starts without the zoom-window option; the selected text
     * and the detail type are forwarded the same way.
     */
    private fun jumpToMultiWindow() {
        val noteView: Intent =
            generateQuickNoteIntent(
                IntentParamsUtil.getCharSequenceExtra(intent, Intent.EXTRA_PROCESS_TEXT)?.toString(),
                IntentParamsUtil.getIntExtra(intent, "NoteDetailType", -1)
            )
        startActivity(noteView)
        finish()
    }

    private fun jumpToNewPaintActivity() {
        // 如果quickPaint已经显示，则直接关闭
        if (!NewQuickPaintActivity.isVisible) {
            // 如果quickPaint页面还未关闭，也直接关闭
            NewQuickPaintActivity.tryFinish()
            // The paint intent is always built with isUnderKeyGuard true and with the guid
            // returned by getUncategorizedFolderGuid as its collection id.
            val isUnderKeyGuard = true
            val collectionId = FolderFactory.getUncategorizedFolderGuid()
            val intent =
                NewPaintActivity.createNewIntent(this, isUnderKeyGuard, collectionId)
            intent.setClass(this, NewQuickPaintActivity::class.java)
            // NEW_TASK together with CLEAR_TASK starts quick paint in a fresh task, clearing
            // whatever that task already held.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            val options = Bundle()
            // 以缩放窗口模式启动
            options.putInt(
                "android.activity.windowingMode",
                WINDOWING_MODE_ZOOM_WINDOW
            )
            startActivity(intent, options)
        }
        finish()
    }

    private fun jumpToQuickNoteView() {
        val content: String? =
            IntentParamsUtil.getCharSequenceExtra(intent, Intent.EXTRA_PROCESS_TEXT)?.toString()
        // A detail type of -1 means the extra was absent, and generateQuickNoteIntent leaves it
        // out.
        val texTtype = IntentParamsUtil.getIntExtra(intent, "NoteDetailType", -1)
        val option = Bundle()
        // 以缩放窗口模式启动
        option.putInt(
            "android.activity.windowingMode",
            WINDOWING_MODE_ZOOM_WINDOW
        )
        startActivity(generateQuickNoteIntent(content, texTtype), option)
        finish()
    }

    private fun jumpToNormalQuickNoteView(textType: Int) {
        val content: String? =
            IntentParamsUtil.getCharSequenceExtra(intent, Intent.EXTRA_PROCESS_TEXT)?.toString()
        val noteView: Intent = generateQuickNoteIntent(content, textType)
        // Only non-paint launches get NEW_TASK|CLEAR_TASK; a quick paint request keeps the default
        // launch flags.
        if (!isNeedToQuickPaintIntent()) {
            noteView.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        }
        startActivity(noteView)
        finish()
    }

    /**
     * Null or empty text and a -1 detail type are left out, so QuickNoteViewRichEditActivity sees
     * missing extras rather than an empty string or -1.
     */
    private fun generateQuickNoteIntent(content: String?, texTtype: Int): Intent {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "generate target intent.")
        val intent = Intent(this, QuickNoteViewRichEditActivity::class.java)
        if (!content.isNullOrEmpty()) {
            intent.putExtra(Intent.EXTRA_PROCESS_TEXT, content)
        }
        if (texTtype != -1) {
            intent.putExtra("NoteDetailType", texTtype)
        }
        return intent
    }

    /**
     * True when the caller extra equals the global collect package exactly. It is also true when
     * the calling package contains "globalcollect", ignoring case; callingActivity is null for a
     * plain startActivity, so that second check only applies to start-for-result launches.
     */
    private fun isGlobalCollectQuickPaintIntent(): Boolean {
        val callerPackage: String? = IntentParamsUtil.getStringExtra(intent, NOTE_EXTRA_CALL_KEY, "")
        val callingPkg: String? = callingActivity?.packageName
        val equalsCall: Boolean = callerPackage == NOTE_EXTRA_CALL_GLOBAL_COLLECT_VALUE
        val containsPackage: Boolean =
            callingPkg != null && callingPkg.contains("globalcollect", true)
        return equalsCall || containsPackage
    }

    private fun isNeedToQuickPaintIntent(): Boolean {
        val caller: String? = IntentParamsUtil.getStringExtra(intent, NOTE_EXTRA_CALL_KEY, "")
        val touchType = IntentParamsUtil.getIntExtra(intent, NOTE_EXTRA_TOUCH_TYPE_KEY, 0)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isNeedToQuickPaintIntent caller: $caller, touchType: $touchType")
        // Example: caller "com.coloros.smartsidebar" with touchToolType TOOL_TYPE_STYLUS gives
        // true. The same caller with a finger, or with the extra missing (default 0), gives false
        // unless the launch is a global collect one.
        val isStylusTouch = touchType == MotionEvent.TOOL_TYPE_STYLUS
        return isGlobalCollectQuickPaintIntent() ||
            ((caller == NOTE_EXTRA_CALL_GESTURE_VALUE || caller == NOTE_EXTRA_CALL_SIDEBAR_VALUE) &&
                isStylusTouch)
    }


    private fun handleSummaryJump() {
        // A non-empty note id takes priority; otherwise the speech log id is used, defaulting to
        // INVALID_ID when missing.
        val noteId = IntentParamsUtil.getStringExtra(intent, KEY_NOTE_ID, "")
        val speechId = IntentParamsUtil.getStringExtra(intent, KEY_SPEECH_LOG_ID, INVALID_ID)
        val noteList =
            if (noteId!!.isNotEmpty()) RichNoteRepository.querySpeechNoteByNoteId(noteId) else RichNoteRepository.querySpeechNoteBySpeechId(
                speechId!!
            )
        // Level 3 is Log.DEBUG; only whether each id is blank and the result count are logged, not
        // the ids themselves.
        NoteLoggers.untitledLogger.log(
            3, TAG, "handleSummaryJump: " +
                    "nid=" + noteId.isBlank() +
                    ",sid=" + speechId!!.isBlank() + ",size=" + noteList?.size
        )
        // A null list counts as 0. Example: 0 matches sets RESULT_NO_SUMMARY and finishes, 1 match
        // opens that note's detail, and 3 matches open the list for the first note.
        when (noteList?.size ?: 0) {
            0 -> {
                setResult(RESULT_NO_SUMMARY, Intent())
                finish()
            }

            1 -> jumpToDetail(noteList!![0])
            else -> jumpToList(noteList!![0])
        }
    }


    private fun pureJumpToSpecifyNote(folder: Folder): Folder {
        // The original intent is copied, so every extra the caller sent reaches MainActivity
        // together with the folder, its guid and name added below. The notes list opens the folder
        // itself; the guid alone is looked up among the grouped notebooks, which leave out the
        // recycle bin.
        val intent = Intent(this.intent)
        intent.setClass(this, MainActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        intent.putExtra(MainActivity.EXTRA_FOLDER, folder)
        intent.putExtra("note_folder_guid", folder.guid)
        intent.putExtra(KEY_NOTE_FOLDER, folder.name)
        startActivity(intent)
        // Zero animations make the switch from this transparent screen to MainActivity happen
        // without a transition.
        overridePendingTransition(0, 0)
        setResult(Activity.RESULT_OK)
        finish()
        return folder
    }

    /**
     * The folder lookup runs on IO. An encrypted folder must be unlocked first, and the callback
     * is registered before startEncrypt. A folder that is not found is not treated as encrypted,
     * so the jump goes ahead with a null folder.
     */
    private fun jumpToList(note: RichNoteWithAttachments) {
        lifecycleScope.launch {
            val folder: Folder? = withContext(Dispatchers.IO) {
                findFolderFromNote(note)
            }
            if (folder != null && folder.isEncrypted()) {
                encryptedActivityResultProcessor.setEncryptCallback { isSuccess ->
                    if (isSuccess) {
                        startSummary(TYPE_LIST, note, folder)
                    } else {
                        finish()
                    }
                }
                encryptedActivityResultProcessor.startEncrypt()
            } else {
                startSummary(TYPE_LIST, note, folder)
            }
        }
    }

    /**
     * Follows the same steps as jumpToList, but passes TYPE_DETAIL so the single note opens in
     * NoteViewRichEditActivity.
     */
    private fun jumpToDetail(note: RichNoteWithAttachments) {
        lifecycleScope.launch {
            val folder: Folder? = withContext(Dispatchers.IO) {
                findFolderFromNote(note)
            }
            if (folder != null && folder.isEncrypted()) {
                encryptedActivityResultProcessor.setEncryptCallback { isSuccess ->
                    if (isSuccess) {
                        startSummary(TYPE_DETAIL, note, folder)
                    } else {
                        finish()
                    }
                }
                encryptedActivityResultProcessor.startEncrypt()
            } else {
                startSummary(TYPE_DETAIL, note, folder)
            }
        }
    }

    private fun findFolderFromNote(note: RichNoteWithAttachments): Folder? {
        // Callers wrap this in withContext(Dispatchers.IO), so the database read stays off the
        // main thread.
        return AppDatabase.getInstance().foldersDao().findByGuid(note.richNote.folderGuid)
    }

    private fun startSummary(type: Int, note: RichNoteWithAttachments, folder: Folder?) {
        // Any type other than TYPE_LIST opens NoteViewRichEditActivity.
        val cls = if (type == TYPE_LIST) MainActivity::class.java else NoteViewRichEditActivity::class.java
        val intent = Intent(this, cls)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "jumpToSummary type: $type")
        intent.putExtra("note", note)
        intent.putExtra(IS_SUMMARY, true)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        // The guid comes from the note, so it is set even when the folder lookup returned null; in
        // that case the folder name extra is null.
        intent.putExtra("note_folder_guid", note.richNote.folderGuid)
        intent.putExtra(KEY_NOTE_FOLDER, folder?.name)
        startActivity(intent)
        // RESULT_OK is set before finish, so a caller that started this activity for result
        // receives it.
        setResult(Activity.RESULT_OK)
        finish()
    }

    private fun handleStatistics(callerPackage: String?) {
        // A null caller package is recorded as "".
        StatisticsUtils.setEventViewSummaryForm(callerPackage ?: "")
    }

    private fun checkSummaryEncrypted(note: RichNoteWithAttachments, block: (Folder?) -> Unit) {
        lifecycleScope.launch {
            val folder: Folder? = withContext(Dispatchers.IO) {
                findFolderFromNote(note)
            }
            if (folder != null && folder.isEncrypted()) {
                encryptedActivityResultProcessor.setEncryptCallback { isSuccess ->
                    if (isSuccess) {
                        block(folder)
                    } else {
                        finish()
                    }
                }
                encryptedActivityResultProcessor.startEncrypt()
            } else {
                block(folder)
            }
        }
    }

    /**
     * Unlike the summary paths, this does no lookup and checks the folder it is given. When that
     * folder is encrypted, block runs only after a successful unlock, and a failed unlock
     * finishes. Unencrypted or null folders run block at once.
     */
    private fun checkCollectionEncrypted(folder: Folder?, block: (Folder?) -> Unit) {
        if (folder != null && folder.isEncrypted()) {
            encryptedActivityResultProcessor.setEncryptCallback { isSuccess ->
                if (isSuccess) {
                    block(folder)
                } else {
                    finish()
                }
            }
            encryptedActivityResultProcessor.startEncrypt()
        } else {
            block(folder)
        }
    }


}
