package com.nearme.note.activity.richedit

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.widget.Toast
import androidx.annotation.VisibleForTesting
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.nearme.note.MyApplication
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.activity.richedit.webview.skin.SkinChange
import com.nearme.note.external.InCallUINoteManager
import com.nearme.note.logic.RecoverFolderHelper
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.util.AlarmUtils
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.StatisticsUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNote
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.notes.webview.data.clipboard.PasteAttach
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.MutableStateFlow

class NoteViewRichEditViewModel : ViewModel() {

    var mRichData: RichData? = null
    private var mOriginalRichData: RichData? = null
    private var mOriginalRichNote: RichNote? = null
    private var isVoiceInput: Boolean = false

    private var mGUID: String? = null

    private var isFromWidget = false

    private var mIntent: Intent? = null
    private var fromOutsideVoice: Boolean = false

    private var phoneCallId: String? = null

    private var richNoteOperation: Int = 0

    private val repository = RichNoteRepository

    private val _skinChange = MutableStateFlow<SkinChange?>(null)

    fun parseIntent(
        intent: Intent,
        activity: Activity,
        localIdFromSavedState: String?,
        createNewQuick: Boolean,
        canOpenEncryptedNote: Boolean,
        callback: (() -> Unit)?
    ) {
        mIntent = intent
        if (intent.action == "action.nearme.note.textnote.voice") {
            isVoiceInput = true
            fromOutsideVoice = true
        }

        // The "open_type" extra may come as the int 1 or as the string "OPEN_TYPE_WIDGET". Both
        // forms mark the open as coming from a widget, and the string is read only when the int
        // check fails.
        isFromWidget = IntentParamsUtil.getIntExtra(
            intent,
            "open_type",
            0
        ) == 1
        if (!isFromWidget) {
            val changeWidgetInfo = IntentParamsUtil.getStringExtra(
                intent,
                "open_type",
                ""
            )
            isFromWidget = TextUtils.equals(
                "OPEN_TYPE_WIDGET",
                changeWidgetInfo
            )
        }

        if (isFromWidget) {
            StatisticsUtils.setEventNoteWidgetToNoteViewEditActivity(MyApplication.appContext)
            // The extra is removed after the widget event is recorded, so parsing the same intent
            // again does not report it a second time.
            intent.removeExtra("open_type")
        }

        phoneCallId = InCallUINoteManager.parsePhoneCallId(intent)

        // A quick note, or a forced new quick note, always starts with no loaded data, even if the
        // view model kept data from an earlier parse.
        if (createNewQuick || activity is QuickNoteViewRichEditActivity) {
            mRichData = null
        }

        // New notes go through the empty-note path. The phone-call statistic is recorded only when
        // an existing note is opened.
        if (isCreateNote(intent) || createNewQuick) {
            resolveEmptyRichNote(activity, intent, localIdFromSavedState, createNewQuick)
        } else {
            resolveRichNote(activity, intent, localIdFromSavedState, canOpenEncryptedNote, callback)
            if (!phoneCallId.isNullOrEmpty()) {
                StatisticsUtils.setEventNotifyNoteFromPhone(MyApplication.appContext)
            }
        }
    }

    fun parserNoteForIntent(intent: Intent): RichNoteWithAttachments? {
        // Returns null when there is no "note" key, without trying any of the fallbacks.
        if (intent.extras?.containsKey("note") != true) {
            return null
        }
        val noteExtra = intent.extras?.get("note")
        // The note can arrive in three forms: the object itself, a binder, or something read
        // through getParcelableExtra. A binder that is not a NoteBinder gives null, and any error
        // thrown while reading it is logged and also gives null.
        val note: RichNoteWithAttachments? = if (noteExtra is RichNoteWithAttachments) {
            NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel", "parserNoteForIntent: Note is a direct Parcelable object.")
            noteExtra
        } else if (noteExtra is IBinder) {
            NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel", "parserNoteForIntent: Note is a Binder object, attempting to cast.")
            try {
                (noteExtra as? NoteBinder)?.getBitMap()
            } catch (th: Throwable) {
                NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel", "parserNoteForIntent error from Binder: ${th.message}")
                null
            }
        } else {
            NoteLoggers.untitledLogger.w("NoteViewRichEditViewModel", "parserNoteForIntent: Note is an unknown type, falling back to getParcelableExtra.")
            IntentParamsUtil.getParcelableExtra(intent, "note")
        }
        NoteLoggers.untitledLogger.d(
            "NoteViewRichEditViewModel",
            "note not null:${note != null}"
        )
        return note
    }

    fun pasteAttach(context: Context?, attach: PasteAttach): String? {
        // This blocks the calling thread until the paste coroutine returns its result.
        return runBlocking {
            pasteAttachCoroutine(context, this@NoteViewRichEditViewModel, attach)
        }
    }

    fun reFindDoodle(block: (richData: RichData?) -> Unit) {
        // Without a guid nothing is scheduled, and the block is never called.
        val guid = mGUID ?: return
        viewModelScope.launch(Dispatchers.IO) {
            // Wait briefly before reloading the note from the repository
            delay(400)
            val data = repository.find(guid)
            // The block runs on an IO thread, not the main thread, and it gets null if the
            // repository has no data for the guid.
            block.invoke(data)
        }
    }

    fun reTriggerSkin() {
        val skinName = mRichData?.metadata?.skinId
        changeSkin(skinName)
        NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel", "reTriggerSkin value=${_skinChange.value}")
    }

    fun recoverNote(
        activity: Activity,
        insertProcessing: Boolean,
        twoPane: Boolean,
        recoveCallBack: ((String) -> Unit)?,
        updateCurrentFolderCallback: ((String) -> Unit)?
    ) {
        viewModelScope.launch {
            // A recycleTime of 0 marks the note as out of the recycle bin. recycled() sets it to
            // the current time instead.
            val mRichNote = mRichData?.metadata ?: return@launch
            mRichNote.recycleTime = 0
            val targetFolderGuid = mRichNote.folderGuid
            val folderPair = getRecoverFolderGuid(targetFolderGuid)
            val folderId = folderPair.first

            // The toast text has to be worked out before folderGuid is overwritten, because it
            // compares the recovery folder with the note's original folder.
            val toastMessage = RecoverFolderHelper.getToastMessage(folderPair.first, mRichNote.folderGuid)

            mRichNote.folderGuid = folderId
            // 设置文件夹
            updateCurrentFolderCallback?.invoke(folderId)
            checkOperationState()
            saveInternal(
                twoPane = insertProcessing,
                saveInfo = twoPane
            )
            recoveCallBack?.invoke(mRichNote.localId)

            Toast.makeText(activity, toastMessage, Toast.LENGTH_SHORT).show()
        }
    }

    fun recycled(activity: Activity, recycledCallBack: ((String) -> Unit)?) {
        // When there is no metadata, nothing changes and the callback is not invoked.
        val mRichNote = mRichData?.metadata ?: return
        val mLocalId = mRichNote.localId
        mRichNote.recycleTime = System.currentTimeMillis()
        AlarmUtils.resetSystemAlarms(AlarmUtils.ControllerType.NOTE)

        // 移入回收站通知电话
        notifyPhoneWithNoteGuid("")

        // 移入回收站更新小部件
        notifyExistWidget(activity, mLocalId)
        recycledCallBack?.invoke(mLocalId)
    }

    fun resetAndReduceOperation() {
        // The operation is set to -1, unlike its initial value of 0.
        richNoteOperation = -1
    }

    fun resetOriginalRichData() {
        // This becomes null when there is no current data.
        mOriginalRichData = mRichData?.deepCopy()
    }

    fun resetOriginalRichNote() {
        NoteLoggers.untitledLogger.d("NoteViewRichEditViewModel", "resetOriginalRichNote")
        mRichData?.metadata?.let {
            // The snapshot is kept only when metadata exists. Otherwise the previous snapshot
            // stays in place.
            mOriginalRichNote = it.copy()
        }
    }

    @VisibleForTesting
    fun resolveCallPhoneInfoIfNeeded(intent: Intent): Data? {
        val phoneNumber = InCallUINoteManager.parsePhoneContacts(intent)
        // A Data entry is built only when there is a phone number and the hint text is not empty.
        // In every other case this returns null.
        if (!TextUtils.isEmpty(phoneNumber)) {
            val sequence =
                InCallUINoteManager.resolvePhoneCallHintMessage(MyApplication.appContext, phoneNumber, intent)
            if (sequence.isNotEmpty()) {
                return Data(
                    1,
                    SpannableStringBuilder(sequence)
                )
            }
        }
        return null
    }

}
