/*
 * Drives the note and to-do home-screen cards: it picks a JSON layout for each card type and
 * device, tracks which widget codes are subscribed, and fills each card with the newest note of
 * its chosen notebook plus the unfinished to-dos. Lifecycle callbacks (onResume, subscribed,
 * onCardsObserve, and call with "postUIToCard") update widgetCodeList and the per-code packer map,
 * then postUIToCard runs initWidgetCode and refreshData. refreshData either pushes placeholder
 * data when the user notice is not agreed, or starts an IO coroutine that loads notes and to-dos
 * and hands each packer to refreshCard. widgetCodeList is persisted in the "note_mode"
 * SharedPreferences so a later refresh can recover it, and layout names are saved through
 * NoteCardPrefs so refreshCard can tell when a card needs a layout switch. The companion instance
 * is set in onCreate.
 */
package com.nearme.note.cardwidget.provider

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.annotation.WorkerThread
import com.nearme.note.MyApplication
import com.nearme.note.cardwidget.data.NoteCardData
import com.nearme.note.cardwidget.packer.NoteCardPacker
import com.nearme.note.db.isEncryptFolder
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.ToDoRepository
import com.nearme.note.model.ToDoSortUtils
import com.nearme.note.model.findPicture
import com.nearme.note.util.CalendarUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.PrivacyPolicyHelper
import com.nearme.note.util.TitleContentShowHelper
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.cardwidget.domain.action.CardWidgetAction
import com.oplus.cardwidget.serviceLayer.AppCardWidgetProvider
import com.oplus.cardwidget.util.getCardType
import com.oplus.note.card.note.utils.NoteCardPrefs
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.repo.note.NoteRepo
import com.oplus.note.repo.note.NoteRepoFactory
import com.oplus.note.repo.note.entity.FolderFactory
import com.oplus.note.repo.note.entity.FolderItem
import com.oplus.note.repo.note.entity.FolderWithRichNote
import com.oplus.note.repo.note.entity.PaintNoteSearchItem
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.util.RichNoteTitleHelper
import com.oplus.note.repo.todo.entity.ToDo
import com.oplus.richtext.core.utils.RichTextMarkers
import com.oplus.statistics.OplusTrack
import java.util.ArrayList
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NoteCardWidgetProvider : AppCardWidgetProvider() {

    companion object {
        /** The lazy body of the provider's note repository. */
        @JvmStatic
        fun getNoteRepoInstance(): NoteRepo? = NoteRepoFactory.getNoteRepo()

        private const val TAG = "NoteCardWidgetProvider"

        /**
         * Assigned only in onCreate; read through instance.
         */
        private var _instance: NoteCardWidgetProvider? = null
        /**
         * Once onCreate has run this returns that provider; before that, each access logs an error
         * and returns a new NoteCardWidgetProvider that is not the one created by the system, so
         * its packer map and mData start empty.
         */
        val instance: NoteCardWidgetProvider
            get() {
                _instance?.let {
                    return it
                } ?: run {
                    NoteLoggers.untitledLogger.error(TAG, "getInstance() error, the provider init failed!!")
                    return NoteCardWidgetProvider()
                }
            }

        /**
         * SharedPreferences key under which widgetCodeList is stored as a string set.
         */
        const val SP_KEY_WIDGET_CODE = "sp_key_widget_code"

        /**
         * Compared against getCardType(widgetCode) to choose layouts, data loading and the
         * NoteCardPrefs key for each card.
         */
        const val NOTE_CARD_TYPE = 4

        const val TODO_MIDDLE_CARD_TYPE = 222220030

        const val TODO_LARGE_CARD_TYPE = 222220031

        private const val NOTE_CARD_LAYOUT = "note_text_card.json"
        private const val NOTE_CARD_LAYOUT_ONEPLUS = "note_text_card_oneplus.json"

        private const val TODO_LARGE_CARD_LAYOUT = "todo_large_card.json"
        private const val TODO_LARGE_CARD_LAYOUT_ONEPLUS = "todo_large_card_oneplus.json"

        private const val TODO_LARGE_CARD_OFFLINE_LAYOUT = "todo_large_offline_card.json"

        private const val TODO_MIDDLE_CARD_LAYOUT = "todo_middle_card.json"
        private const val TODO_MIDDLE_CARD_LAYOUT_ONEPLUS = "todo_middle_card_oneplus.json"

        private const val TODO_MIDDLE_CARD_OFFLINE_LAYOUT = "todo_middle_offline_card.json"
        private const val TODO_MIDDLE_CARD_LAYOUT_FOLD = "todo_middle_card_fold.json"

        private const val TODO_MIDDLE_CARD_OFFLINE_LAYOUT_FOLD = "todo_middle_offline_card_fold.json"

        private const val TODO_LARGE_CARD_LAYOUT_ONEPLUS_V36 = "todo_large_card_oneplus_v36.json"
        private const val TODO_LARGE_CARD_OFFLINE_LAYOUT_ONEPLUS_V36 = "todo_large_card_offline_oneplus_v36.json"

        private const val TODO_MIDDLE_CARD_OFFLINE_LAYOUT_ONEPLUS_V36 = "todo_middle_card_offline_oneplus_v36.json"
        private const val TODO_MIDDLE_CARD_LAYOUT_ONEPLUS_V36 = "todo_middle_card_oneplus_v36.json"

        /**
         * Shared by every caller through the companion and replaced wholesale by onCardsObserve,
         * initWidgetCode and loadWidgetCodeFromSP; the copy-on-write list lets the IO coroutine
         * iterate it while callbacks change it.
         */
        var widgetCodeList: CopyOnWriteArrayList<String> = CopyOnWriteArrayList()

    }

    /**
     * One packer per widget code; onResume always replaces the entry, and the refresh paths create
     * one only when the code has none yet.
     */
    private var widgetCodePackerMap: ConcurrentHashMap<String, NoteCardPacker> = ConcurrentHashMap()

    /**
     * Resolved on first use, so getFolderItemList in prepareSelectNoteBookData is the first call
     * that asks the factory.
     */
    private val noteRepo: NoteRepo? by lazy { getNoteRepoInstance() }

    /**
     * Note cards get one of two layouts, chosen by isLoadOneplusView. Middle and large to-do cards
     * branch on OnePlus view, OS version and device type, and most branches also switch to an
     * offline variant when to-do is deprecated. Any type other than the two to-do constants falls
     * through to the large to-do layouts.
     */
    private fun getLayoutNameByType(type: Int): String {
        return when (type) {
            NOTE_CARD_TYPE -> {
                if (isLoadOneplusView()) {
                    NOTE_CARD_LAYOUT_ONEPLUS
                } else {
                    NOTE_CARD_LAYOUT
                }
            }
            TODO_MIDDLE_CARD_TYPE -> {
                if (isLoadOneplusView()) {
                    // Older OnePlus builds get one layout that does not depend on
                    // isToDoDeprecated.
                    if (OplusBuildProxy.isVersionAtLeast37()) {
                        if (ConfigUtils.isToDoDeprecated()) TODO_MIDDLE_CARD_OFFLINE_LAYOUT_ONEPLUS_V36 else TODO_MIDDLE_CARD_LAYOUT_ONEPLUS_V36
                    } else {
                        TODO_MIDDLE_CARD_LAYOUT_ONEPLUS
                    }
                } else {
                    // The fold check applies only to middle cards; large cards have no fold
                    // variant.
                    if (UiHelper.isDeviceFold()) {
                        if (ConfigUtils.isToDoDeprecated()) TODO_MIDDLE_CARD_OFFLINE_LAYOUT_FOLD else TODO_MIDDLE_CARD_LAYOUT_FOLD
                    } else {
                        if (ConfigUtils.isToDoDeprecated()) TODO_MIDDLE_CARD_OFFLINE_LAYOUT else TODO_MIDDLE_CARD_LAYOUT
                    }
                }
            }
            else -> {
                if (isLoadOneplusView()) {
                    if (OplusBuildProxy.isVersionAtLeast37()) {
                        if (ConfigUtils.isToDoDeprecated()) TODO_LARGE_CARD_OFFLINE_LAYOUT_ONEPLUS_V36 else TODO_LARGE_CARD_LAYOUT_ONEPLUS_V36
                    } else {
                        TODO_LARGE_CARD_LAYOUT_ONEPLUS
                    }
                } else {
                    if (ConfigUtils.isToDoDeprecated()) TODO_LARGE_CARD_OFFLINE_LAYOUT else TODO_LARGE_CARD_LAYOUT
                }
            }
        }
    }

    /**
     * Each resume builds a fresh packer for this code, replacing any earlier one, and then
     * refreshes every known card, not just this one.
     */
    override fun onResume(context: Context, widgetCode: String) {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onResume widgetCode: $widgetCode")
        val packer = NoteCardPacker(context)
        packer.widgetCode = widgetCode
        widgetCodePackerMap[widgetCode] = packer
        postUIToCard()
    }

    /**
     * Duplicate codes are ignored and preferences are rewritten only when a new code is added; the
     * subscribe event is tracked on every call.
     */
    override fun subscribed(context: Context, widgetCode: String) {
        super.subscribed(context, widgetCode)
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "subscribed widgetCode:$widgetCode")
        if (!widgetCodeList.contains(widgetCode)) {
            widgetCodeList.add(widgetCode)
            saveWidgetCodeToSP()
        }
        setStatistics(context, widgetCode, true)
    }

    override fun unSubscribed(context: Context, widgetCode: String) {
        super.unSubscribed(context, widgetCode)
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "unSubscribed widgetCode:$widgetCode")
        // True only when the list is non-empty, so the code, its packer and the saved set are left
        // alone when no codes are known.
        if (widgetCodeList.iterator().hasNext()) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "hasNext unSubscribed widgetCode:$widgetCode")
            widgetCodeList.remove(widgetCode)
            widgetCodePackerMap?.remove(widgetCode)
            saveWidgetCodeToSP()
        }
        setStatistics(context, widgetCode, false)
    }

    /**
     * Layout comes only from the card type encoded for this code, so two cards of the same type
     * always share a layout name.
     */
    override fun getCardLayoutName(widgetCode: String): String {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "getCardLayoutName widgetCode:$widgetCode")
        return getLayoutNameByType(getCardType(widgetCode))
    }

    override fun onCardsObserve(context: Context, widgetCodes: List<String>) {
        super.onCardsObserve(context, widgetCodes)
        // The host's list replaces the in-memory one outright, then it is saved and all cards are
        // redrawn.
        widgetCodeList = CopyOnWriteArrayList(widgetCodes)
        saveWidgetCodeToSP()
        postUIToCard()
    }

    override fun onCreate(): Boolean {
        val result = super.onCreate()
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onCreate $result")
        // Makes the companion instance return this provider from now on.
        _instance = this
        return result
    }

    /**
     * 将 widgetCodeList 保存到 sp 中
     * 之后可直接从 sp 中取出 widgetCodeList
     */
    @SuppressLint("ApplySharedPref")
    private fun saveWidgetCodeToSP() {
        // The set is written with commit, which is synchronous; it is saved as a set, so the order
        // of widgetCodeList is not kept across a reload.
        val context = MyApplication.getAppContext()
        val sharedPref = context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
        with(sharedPref.edit()) {
            putStringSet(SP_KEY_WIDGET_CODE, widgetCodeList.toSet())
            commit()
        }
    }

    /**
     * Derives the privacy flag from whether the user notice has been agreed: not agreed means the
     * placeholder path in refreshData.
     */
    fun postUIToCard() {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "postUIToCard()")
        initWidgetCode()
        refreshData(!PrivacyPolicyHelper.isAgreeUserNotice(context))
    }

    /**
     * Lets callers force the flag; call() passes false, so it always loads real data.
     */
    fun postUIToCard(isPrivacyDenied: Boolean) {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "postUIToCard(isPrivacyDenied)")
        initWidgetCode()
        refreshData(isPrivacyDenied)
    }

    /**
     * Recovers widget codes when the in-memory list is empty: first from getShowedCardList, then
     * from preferences. With both empty it only logs, and refreshData then loops over nothing.
     */
    private fun initWidgetCode() {
        val showSize = getShowedCardList().size
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "initWidgetCode showSize $showSize widgetCodeList size: ${widgetCodeList.size}")
        // The list is rebuilt from shown cards only when it is empty; a non-empty list is never
        // merged with what the host reports.
        if (widgetCodeList.size == 0 && showSize != 0) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "clear data")
            widgetCodeList = CopyOnWriteArrayList((getShowedCardList()).toTypedArray())
        }
        if (widgetCodeList.size == 0) {
            loadWidgetCodeFromSP()
            if (widgetCodeList.size == 0) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "no card")
                return
            }
        }
        widgetCodeList.forEach {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "widgetCode: $it \t")
        }
    }

    /**
     * The denied path runs on the caller's thread and sends no note or to-do content; the allowed
     * path hands off to an IO coroutine.
     */
    private fun refreshData(isPrivacyDenied: Boolean) {
        if (isPrivacyDenied) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "isFirstEntry")
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "postUpdateCommand")
            context?.let {
                widgetCodeList.forEach { widgetCode ->
                    val noteCardData = NoteCardData().apply {
                        // Every card gets this same placeholder data, whatever its own card type.
                        type = 4
                    }
                    var noteCardPacker = widgetCodePackerMap[widgetCode]
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "refreshData noteCardPacker: $noteCardPacker, widgetCode: $widgetCode")
                    // Same create-if-absent step as in isPrivacyAllow, so a card refreshed before
                    // onResume still gets a packer bound to its code.
                    if (noteCardPacker == null) {
                        noteCardPacker = NoteCardPacker(it)
                        noteCardPacker.widgetCode = widgetCode
                        widgetCodePackerMap.remove(widgetCode)
                        widgetCodePackerMap[widgetCode] = noteCardPacker
                    }
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "refreshData noteCardPacker: $noteCardPacker")
                    noteCardPacker.noteCardData = noteCardData
                    refreshCard(it, widgetCode,noteCardPacker)
                }
                // Saved after refreshCard has compared each card with the previously saved names,
                // so the next refresh compares against these.
                saveWidgetLayoutToSP(it)
            }
        } else {
            isPrivacyAllow()
        }
    }

    /**
     * Stores the current layout name for all three card-type keys, not only the types that have
     * cards, so refreshCard can spot later changes in OS, device or to-do state.
     */
    @SuppressLint("ApplySharedPref")
    private fun saveWidgetLayoutToSP(context: Context) {
        NoteCardPrefs.setCardLayout(context, NOTE_CARD_TYPE.toString(), getLayoutNameByType(NOTE_CARD_TYPE))
        NoteCardPrefs.setCardLayout(context, TODO_MIDDLE_CARD_TYPE.toString(), getLayoutNameByType(TODO_MIDDLE_CARD_TYPE))
        NoteCardPrefs.setCardLayout(context, TODO_LARGE_CARD_TYPE.toString(), getLayoutNameByType(TODO_LARGE_CARD_TYPE))
    }

    /**
     * Runs on a fresh IO scope each call, so overlapping refreshes can run at once and the last to
     * finish decides what each card shows. To-dos are loaded once and shared by every card; only
     * note cards also query notes.
     */
    private fun isPrivacyAllow() {
        CoroutineScope(Dispatchers.IO).launch {

            try {
                val context = context
                context?.let {
                    val toDoList = getToDoCardData()
                    widgetCodeList.forEach { widgetCode ->
                        val noteCardData = NoteCardData()
                        if (getCardType(widgetCode) == NOTE_CARD_TYPE) {
                            // The stored notebook for this card, or the fixed default id when none
                            // is stored or the lookup returns null.
                            val noteBookId = NoteCardPrefs.getCardOrDefault(context, widgetCode, "00000000_0000_0000_0000_000000000000") ?: "00000000_0000_0000_0000_000000000000"
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isPrivacyAllow notebookIdKey: $widgetCode, noteBookId: $noteBookId")
                            // Both lookups run concurrently as children of this coroutine;
                            // richNoteRecentNote is written inside job2 and read only after
                            // job2.await().
                            val job1 = async { prepareSelectNoteBookData(context, noteBookId) }
                            var richNoteRecentNote: FolderWithRichNote? = null
                            // For the default id the recent-note query uses a second fixed id; any
                            // other id is queried as is.
                            val recentNoteBookId = if (noteBookId == "00000000_0000_0000_0000_000000000000") "10000000_0000_0000_0000_000000000000" else noteBookId
                            val job2 = async {
                                richNoteRecentNote = RichNoteRepository.findRecentNoteByNoteBookId(context, recentNoteBookId, 1)
                            }
                            val selectedNoteBook = job1.await()
                            job2.await()
                            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isPrivacyAllow selectedNoteBook: $selectedNoteBook")

                            // Takes the first rich note only when the list is non-empty, avoiding
                            // an index error on an empty result.
                            val findRich = richNoteRecentNote?.noteList?.takeIf { richs ->
                                richs.isNotEmpty()
                            }?.get(0)

                            val findPaint = richNoteRecentNote?.paintNoteList?.firstOrNull()

                            // The folder comes from the recent note, not from selectedNoteBook; it
                            // is used for the encryption check and, for a non-default id, for the
                            // displayed name.
                            val currentFolder = FolderFactory.regenerateEmbedFolder(it, richNoteRecentNote?.folder)
                            // The default id shows the memo_all_notes string instead of a folder
                            // name.
                            val folderNameEncrypt = if (noteBookId == "00000000_0000_0000_0000_000000000000") {
                                MyApplication.getAppContext().getString(R.string.memo_all_notes)
                            } else {
                                currentFolder?.name
                            }

                            val richUpdate = findRich?.richNote?.updateTime ?: 0L
                            val paintUpdate = findPaint?.updateTime ?: 0L
                            // Paint wins ties: rich 1000 and paint 1000 shows the paint note, rich
                            // 1200 and paint 1000 shows the rich one. A missing note counts as
                            // time 0.
                            val showPaint = (findPaint != null && paintUpdate >= richUpdate)
                            if (findRich != null || findPaint != null) {
                                // A note in an encrypted folder sets only type 7; no title,
                                // content or picture is filled in.
                                if (currentFolder.isEncryptFolder()) {
                                    noteCardData.type = 7
                                } else {
                                    if (showPaint) {
                                        setPaintNoteCardData(it, findPaint!!, noteCardData, folderNameEncrypt, noteBookId)
                                    } else {
                                        findRich?.let { it1 ->
                                            setNoteCardData(it, it1, noteCardData, folderNameEncrypt, noteBookId)
                                        }
                                    }
                                }
                            } else {
                                // No recent note: if the selected notebook has no name the card
                                // gets type 9, otherwise type 0 with the notebook id as both
                                // folder ids.
                                if (TextUtils.isEmpty(selectedNoteBook.name)) {
                                    noteCardData.type = 9
                                } else {
                                    noteCardData.type = 0
                                    noteCardData.folderName = folderNameEncrypt
                                    noteCardData.folderGuid = noteBookId
                                    noteCardData.noteFolderGuid = noteBookId
                                }
                            }
                        }
                        // Cards that are not note cards keep a default NoteCardData; all cards,
                        // note cards included, receive the same to-do list.
                        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "postUpdateCommand toDoList.size: " + toDoList.size.toString())

                        context.let { it ->
                            var noteCardPacker = widgetCodePackerMap[widgetCode]
                            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "refreshData noteCardPacker: $noteCardPacker, widgetCode: $widgetCode")
                            if (noteCardPacker == null) {
                                noteCardPacker = NoteCardPacker(it)
                                noteCardPacker.widgetCode = widgetCode
                                widgetCodePackerMap.remove(widgetCode)
                                widgetCodePackerMap[widgetCode] = noteCardPacker
                            }
                            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "postUpdateCommand noteCardPacker: $noteCardPacker")
                            noteCardPacker.noteCardData = noteCardData
                            noteCardPacker.toDoList = toDoList

                            refreshCard(it, widgetCode, noteCardPacker)
                        }
                    }
                    // Runs only if every card was processed; an exception stops the loop and skips
                    // this save.
                    saveWidgetLayoutToSP(it)
                }
            } catch (e: Throwable) {
                // Any failure, including in the data lookups, is only logged, and cards not yet
                // reached keep their previous content.
                NoteLoggers.untitledLogger.errorWithThrowable(TAG, "isPrivacyAllow error " + e.message, e)
            }
        }
    }

    /**
     * Sends the layout switch when needed and then always posts the packer's data to the host.
     */
    private fun refreshCard(context: Context, widgetCode: String,noteCardPacker: NoteCardPacker) {
        // With to-do deprecated the layout switch is sent on every refresh, without checking the
        // saved name.
        if (ConfigUtils.isToDoDeprecated()) {
            val layoutName = getCardLayoutName(widgetCode = widgetCode)
            CardWidgetAction.switchLayoutCommand(widgetCode, layoutName)
            CardWidgetAction.postUpdateCommand(context, noteCardPacker, widgetCode)
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "refreshCard widgetCode=$widgetCode layoutName=$layoutName")
            return
        }
        val type = getCardType(widgetCode)
        // Unknown types read the large to-do key, matching the fallback in getLayoutNameByType.
        var spLayoutName = when (type) {
            NOTE_CARD_TYPE -> NoteCardPrefs.getCard(context, NOTE_CARD_TYPE.toString())
            TODO_MIDDLE_CARD_TYPE -> NoteCardPrefs.getCard(context, TODO_MIDDLE_CARD_TYPE.toString())
            TODO_LARGE_CARD_TYPE -> NoteCardPrefs.getCard(context, TODO_LARGE_CARD_TYPE.toString())
            else -> NoteCardPrefs.getCard(context, TODO_LARGE_CARD_TYPE.toString())
        }
        // 布局与 sp 中保存的不一致时切换布局
        val layoutName = getCardLayoutName(widgetCode)
        // Equal names skip the switch command, so a refresh normally sends only an update.
        if (layoutName != spLayoutName) {
            CardWidgetAction.switchLayoutCommand(widgetCode, layoutName)
        }
        CardWidgetAction.postUpdateCommand(context, noteCardPacker, widgetCode)
    }

    /**
     * 在 IO 线程获取未完成的待办数据
     */
    private suspend fun getToDoCardData(): List<ToDo> {
        // Called from a coroutine already on IO; withContext keeps the blocking queries off any
        // other dispatcher a caller might use.
        return withContext(Dispatchers.IO) {
            getUnFinishTodoList()
        }
    }

    /**
     * 从数据库获取 未完成的明天之前 明天 明天之后的待办数据 并按照 sortTime 排序
     */
    @WorkerThread
    private fun getUnFinishTodoList(): List<ToDo> {
        // Deprecated to-do returns this empty list, so to-do cards get no items.
        val unFinishList: MutableList<ToDo> = ArrayList()
        if (ConfigUtils.isToDoDeprecated()) {
            return unFinishList
        }
        // 明天之前的待办
        val beforeList = ToDoRepository.getInstance().beforeTomorrowSync
        unFinishList.addAll(beforeList)

        // 明天的待办
        val tomorrowList = ToDoRepository.getInstance().tomorrowSync
        unFinishList.addAll(tomorrowList)

        // 明天之后的待办
        val afterList = ToDoRepository.getInstance().afterTomorrowSync
        unFinishList.addAll(afterList)

        // list按照 sortTime 排序
        ToDoSortUtils.sortBySortTime(unFinishList)
        return unFinishList
    }

    /**
     * 查找 guid 为 noteBookId 的未加密笔记本，找不到时返回空的 FolderItem
     * @param noteBookId 笔记本 guid
     */
    suspend fun prepareSelectNoteBookData(context: Context?, noteBookId: String?): FolderItem {
        // A null context, a null repository result or no match all end in an empty FolderItem.
        context?.let { it ->
            val folderItems = noteRepo?.getFolderItemList(it)
            // Only unencrypted folders (encrypted == 0) whose guid equals noteBookId qualify; the
            // first match is returned.
            val resItems = folderItems?.filter { item -> item.encrypted == 0 && item.guid == noteBookId } as MutableList<FolderItem>
            if (resItems.isNotEmpty()) {
                return resItems[0]
            }
        }
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "prepareSelectNoteBookData resItems is Empty ...")
        return FolderItem()
    }

    /**
     * Records a subscribe or unsubscribe event with a card_type label taken from the widget code
     * text.
     */
    private fun setStatistics(context: Context?, widgetCode: String, isSubscribed: Boolean) {
        // Matched by substring: codes containing the middle to-do number map to "4", then the
        // large number to "5", and every other code, note cards included, to "0".
        val cardTypeS = when {
            widgetCode.contains(TODO_MIDDLE_CARD_TYPE.toString()) -> {
                "4"
            }

            widgetCode.contains(TODO_LARGE_CARD_TYPE.toString()) -> {
                "5"
            }

            else -> {
                "0"
            }
        }

        // With a null context no event is sent.
        if (isSubscribed) {
            context?.let {
                val map = hashMapOf(
                    "card_type" to
                    cardTypeS
                )
                OplusTrack.onCommon(it.applicationContext, "2001014", "event_note_or_todo_subscribed", map)
            }
        } else {
            context?.let {
                val map = hashMapOf(
                    "card_type" to
                    cardTypeS
                )
                OplusTrack.onCommon(
                    it.applicationContext, "2001014", "event_note_or_todo_unsubscribed", map
                )
            }
        }
    }

    /**
     * Fills noteCardData from a rich note: picks a title and content, strips rich-text markers,
     * then chooses a card type from what is left. Final types: content and title present is 1;
     * content only is 2; no content with a picture is 3; no content or picture but attachments is
     * 6; otherwise 8 when a title exists, else 1. Example: empty title, empty text, a picture
     * attachment gives a default title from RichNoteTitleHelper, empty content and type 3.
     */
    private fun setNoteCardData(
        context: Context,
        richNote: RichNoteWithAttachments,
        noteCardData: NoteCardData,
        currentFolderName: String?,
        notebookId: String?
    ) {
        val updateTime = richNote.richNote.updateTime
        val allNoteUpdateTime: Pair<String, Boolean> =
            CalendarUtils.getNoteTime(MyApplication.getAppContext(), updateTime)
        var title: String = richNote.richNote.title ?: ""
        var content = richNote.richNote.text
        // Newlines and surrounding spaces do not count, so a title of only line breaks is treated
        // as missing.
        val hasTitle = title.replace("\n", "").trim().isNotEmpty()
        val hasContent = content.replace("\n", "").trim().isNotEmpty()
        if (!hasTitle) {
            if (hasContent) {
                val pair: Pair<String, String> =
                    if (richNote.isTableNote()) {
                        TitleContentShowHelper.getTableContentPair(richNote.richNote.rawText, richNote.richNote.text)
                    } else {
                        val singleLine = !content.trim().contains("\n")
                        TitleContentShowHelper.getSuitablePair(content.trim(), singleLine, false)
                    }
                content = pair.second
                title = pair.first
            } else {
                val date: String = RichNoteTitleHelper.generateDefaultTitle(context, richNote)
                title = date
            }
        }
        val picturePath = getPictureBitmap(richNote)
        val guid = richNote.richNote.localId
        // An explicit notebook id wins over the note's own folder; the note's folder is always
        // kept separately as noteFolderGuid.
        val targetNoteBookId = notebookId ?: richNote.richNote.folderGuid
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "isPrivacyAllow -- guid: $guid, folderGuid: $targetNoteBookId, folderName: $currentFolderName")
        val builder = StringBuilder()
        // Drops rich-text marker characters so they never show on the card.
        for (char in content) {
            if (!RichTextMarkers.markerChars.contains(char)) {
                builder.append(char)
            }
        }
        // Newlines are removed, not replaced with spaces, so lines "a" and "b" become "ab".
        content = builder.toString().replace("\n", "").trim()
        // Ensures a title exists whenever content is empty, so the later title-empty branches can
        // only be reached with content present.
        if (content.isEmpty() && title.isEmpty()) {
            title = context.resources.getString(R.string.note_no_title)
        }
        // These checks run in sequence without else, so a later match overrides an earlier type.
        if (content.isNotEmpty() && title.isNotEmpty()) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "CARD_TYPE_NORMAL")
            noteCardData.type = 1
        }
        if (content.isNotEmpty() && title.isEmpty()) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "CARD_TYPE_FILL")
            noteCardData.type = 2
        }
        if (content.isEmpty() && picturePath != null) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "CARD_TYPE_PIC")
            noteCardData.type = 3
        }
        // Attachments without a picture path decide between type 6 and the title-only types.
        if (content.isEmpty() && picturePath == null) {
            if (richNote.isSingleTypeAttachment() || richNote.hasMultiTypeAttachment()) {
                NoteLoggers.untitledLogger.log(Log.INFO, TAG, "CARD_TYPE_VOICE")
                noteCardData.type = 6
            } else {
                if (title.isNotEmpty()) {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "CARD_TYPE_TITLE_ONLY")
                    noteCardData.type = 8
                } else {
                    NoteLoggers.untitledLogger.log(Log.INFO, TAG, "CARD_TYPE_NORMAL")
                    noteCardData.type = 1
                }
            }
        }
        noteCardData.title = title
        noteCardData.content = content
        noteCardData.date = allNoteUpdateTime.first
        noteCardData.pic = picturePath
        noteCardData.guid = guid
        noteCardData.folderName = currentFolderName
        noteCardData.folderGuid = targetNoteBookId
        noteCardData.noteFolderGuid = richNote.richNote.folderGuid
    }

    /**
     * Same title, content and folder rules as setNoteCardData for a handwriting note, but with an
     * else-if chain and no attachment type. Example: no title, no text and a non-null firstImg
     * gives the memo_handwriting title, empty content and type 3; with no image it gives type 8.
     */
    private fun setPaintNoteCardData(
        context: Context,
        paintNoteSearchItem: PaintNoteSearchItem,
        noteCardData: NoteCardData,
        currentFolderName: String?,
        notebookId: String?
    ) {
        val updateTime = paintNoteSearchItem.updateTime
        val allNoteUpdateTime: Pair<String, Boolean> =
            CalendarUtils.getNoteTime(MyApplication.getAppContext(), updateTime)
        var title: String = paintNoteSearchItem.title ?: ""
        var content: String = paintNoteSearchItem.text ?: ""
        val hasTitle = title.replace("\n", "").trim().isNotEmpty()
        val hasContent = content.replace("\n", "").trim().isNotEmpty()
        // A missing title is split from the text when there is text, or set to the
        // memo_handwriting string when there is none.
        if (!hasTitle) {
            if (hasContent) {
                val singleLine = !content.trim().contains("\n")
                val pair: Pair<String, String> = TitleContentShowHelper.getSuitablePair(content.trim(), singleLine, false)
                content = pair.second
                title = pair.first
            } else {
                title = context.resources.getString(R.string.memo_handwriting)
            }
        }
        // The picture is the item's firstImg as given, with no attachment lookup.
        val picturePath = paintNoteSearchItem.firstImg
        val guid = paintNoteSearchItem.id ?: ""
        val targetNoteBookId = notebookId ?: paintNoteSearchItem.folderGuid
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "setPaintNoteCardData -- guid: $guid, folderGuid: $targetNoteBookId, folderName: $currentFolderName")
        content = content.replace("\n", "").trim()
        // Starts at 1, which stays when no branch below matches.
        var type = 1
        if (content.isEmpty() && title.isEmpty()) {
            title = context.resources.getString(R.string.note_no_title)
        }
        if (content.isNotEmpty() && title.isNotEmpty()) {
            type = 1
        } else if (content.isNotEmpty() && title.isEmpty()) {
            type = 2
        } else if (content.isEmpty() && picturePath != null) {
            type = 3
        } else if (title.isNotEmpty()) {
            type = 8
        }
        noteCardData.type = type
        noteCardData.title = title
        noteCardData.content = content
        noteCardData.date = allNoteUpdateTime.first
        noteCardData.pic = picturePath
        noteCardData.guid = guid
        noteCardData.folderName = currentFolderName
        noteCardData.folderGuid = targetNoteBookId
        noteCardData.noteFolderGuid = paintNoteSearchItem.folderGuid
    }

    /**
     * Returns null when the note has no picture attachment or it yields no path.
     */
    private fun getPictureBitmap(richNote: RichNoteWithAttachments): String? {
        val attachment = richNote.findPicture()
        val picturePath = attachment?.absolutePath(MyApplication.getAppContext()) ?: return null
        return picturePath
    }

    /**
     * The postUIToCard method triggers a full refresh that loads real data; every method, that one
     * included, is then passed to the base class.
     */
    override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "call method=$method, arg=$arg, extras=$extras")
        if (method == "postUIToCard") {
            postUIToCard(false)
        }
        return super.call(method, arg, extras)
    }

    /**
     * A missing key leaves widgetCodeList unchanged; otherwise it is replaced by the stored set's
     * entries.
     */
    private fun loadWidgetCodeFromSP() {
        val context = MyApplication.getAppContext()
        val sharedPref = context.getSharedPreferences("note_mode", Context.MODE_PRIVATE)
        val widgetCodeListTemp = sharedPref.getStringSet(SP_KEY_WIDGET_CODE, null)
        widgetCodeListTemp?.let {
            widgetCodeList = CopyOnWriteArrayList(widgetCodeListTemp.toMutableList())
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "loadWidgetCodeFromSP $widgetCodeList")
    }

    /**
     * Checked state keyed by "localId,widgetCode"; created on the first setData and lost when the
     * provider object is recreated.
     */
    private var mData: ConcurrentHashMap<String, Boolean>? = null

    /**
     * False when the map does not exist yet or has no entry for the pair.
     */
    fun getRadioChecked(localId: String, widgetCode: String): Boolean {
        mData?.let {
            return it["$localId,$widgetCode"] ?: false
        } ?: run {
            return false
        }
    }

    fun removeData(localIdAndWidgetCode: String) {
        mData?.remove(localIdAndWidgetCode)
    }

    /**
     * Callers build the combined key themselves, in the same "localId,widgetCode" form
     * getRadioChecked reads.
     */
    fun setData(localIdAndWidgetCode: String, checked: Boolean) {
        if (mData == null) {
            mData = ConcurrentHashMap()
        }
        mData!![localIdAndWidgetCode] = checked
    }

    /**
     * True only on OnePlus devices whose build is at least version 34; it selects the OnePlus
     * layout files.
     */
    fun isLoadOneplusView(): Boolean {
        return OplusBuildProxy.isVersionAtLeast34() && OsConfigurations.isOnePlus()
    }
}
