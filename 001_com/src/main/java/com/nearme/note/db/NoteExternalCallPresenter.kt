package com.nearme.note.db

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import androidx.core.content.FileProvider
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.cardwidget.provider.NoteCardWidgetProvider
import com.nearme.note.logic.ThumbFileManager
import com.nearme.note.model.ToDoRepository
import com.nearme.note.util.CloudSyncTrigger
import com.nearme.note.util.getBoolean
import com.nearme.note.util.getStringArrayList
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.statistics.OplusTrack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class NoteExternalCallPresenter(private val context: Context) {

    /**
     * A null extras Bundle returns null before any dispatch. Otherwise the method string picks the
     * handler, and unknown methods are passed on with arg and callingPackage unchanged.
     */
    fun call(method: String, arg: String?, extras: Bundle?, callingPackage: String): Bundle? {
        NoteLoggers.untitledLogger.debug(TAG, "call method = $method arg = $arg, extras: $extras")
        if (extras == null) {
            NoteLoggers.untitledLogger.error(TAG, "call method input param error !")
            return null
        }
        return if (METHOD_CALL_TOP_LIST == method) {
            callListDesc(extras, method)
        } else if (METHOD_CALL_TODO_ITEM_CLICK == method) {
            callToDoItemClick(extras)
        } else if (METHOD_CALL_FILE_URI_PERMISSION == method) {
            callGrantFileUriPermission(extras, callingPackage)
        } else {
            TodoProviderHelper.call(context, method, arg, extras, callingPackage)
        }
    }

    private fun callGrantFileUriPermission(extras: Bundle, callingPackage: String): Bundle {
        NoteLoggers.untitledLogger.debug(TAG, "callGrantFileUriPermission:$callingPackage")
        val successFileUris = ArrayList<String>()
        // Only a caller found in safeGetCallingPackage gets grants or revokes. Any other caller
        // gets a result whose success list is empty.
        if (safeGetCallingPackage.contains(callingPackage)) {
            // When the list key is missing, the empty successFileUris list serves as the default,
            // so the loop does nothing.
            val fileUris = getStringArrayList(FILE_URI_LIST, extras, successFileUris) ?: successFileUris
            val revoke: Boolean = getBoolean(REVOKE_PERMISSION, extras, false)
            NoteLoggers.untitledLogger.debug(TAG, "uriList size:${fileUris.size},revokePermission:$revoke")
            fileUris.forEach { fileUriStr ->
                val uri = Uri.parse(fileUriStr)
                // Only URIs whose authority matches this app's file provider are touched. For
                // example, a content URI with another authority is logged and left out of the
                // returned list.
                if (AUTHORITY == uri.authority) {
                    if (revoke) {
                        context.revokeUriPermission(
                            callingPackage,
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    } else {
                        context.grantUriPermission(
                            callingPackage,
                            uri,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION
                        )
                    }
                    // A URI is reported as successful after either a grant or a revoke, so the
                    // caller cannot tell the two apart from the result.
                    successFileUris.add(fileUriStr)
                } else {
                    NoteLoggers.untitledLogger.debug(TAG, "is not note file:$uri")
                }
            }
        }
        val result = Bundle()
        result.putStringArrayList(SUCCESS_FILE_URI_LIST, successFileUris)
        return result
    }

    private fun callListDesc(extras: Bundle, method: String): Bundle {
        val result = Bundle()
        val page = extras.getInt(LIST_CALLING_PAGE)
        // A missing page key reads as 0, so a request without a page returns an empty Bundle with
        // neither the result string nor the method flag.
        if (page > 0) {
            var limit = extras.getInt(LIST_CALLING_COUNT)
            try {
                //如果为0则默认查询前10条数据
                if (limit <= 0) {
                    limit = LIST_CALLING_COUNT_DEFAULT
                }
                val allViewableNotes = this.queryAllViewableNotes()
                // Pages start at 1. For example, page 3 with limit 10 gives start 20, so notes 20
                // to 29 are packed. If only 25 notes exist, the loop stops at index 24. A page
                // past the end yields "[]".
                val start = (page - 1) * limit
                val retArray = JSONArray()
                run {
                    var i = start
                    while (i < allViewableNotes.size && i < start + limit) {
                        val jo = packetRichNote(allViewableNotes[i])
                        retArray.put(jo)
                        i += 1
                    }
                }

                val value = retArray.toString()
                NoteLoggers.untitledLogger.debug(TAG, "callListDesc result = $value")
                result.putString(LIST_CALLING_RESULT, value)
                // The flag is stored under the method name itself and is true only when at least
                // one note was packed.
                result.putBoolean(method, retArray.length() > 0)
            } catch (e: Exception) {
                // A failure while packing (for example a JSONException) leaves whichever keys were
                // already set, which is usually none.
                NoteLoggers.untitledLogger.error(TAG, "callListDesc error = ${e.message}")
            }
        }
        return result
    }

    private fun callToDoItemClick(extras: Bundle): Bundle {
        val result = Bundle()
        // Only the string "true", in any letter case, counts as checked; a missing key or any
        // other text is treated as unchecked.
        val isChecked = extras.getString("isChecked", "false").toBoolean()
        val id = extras.getString("localIdAndWidgetCode", "")
        val viewId = extras.getString("viewId", "")
        if (viewId != null) {
            // The work runs on the IO dispatcher, so the caller gets the empty result Bundle back
            // at once, before the card or the to-do is updated.
            GlobalScope.launch(Dispatchers.IO) {
                var localId = ""
                var widgetCode = ""
                // The id has the form "localId,widgetCode". For example, "abc,7" gives localId
                // "abc" and widgetCode "7". An empty id splits to one empty string, so localId
                // stays empty.
                val split = id.split(",")
                if (split.isNotEmpty()) {
                    localId = split[0]
                }
                if (split.size >= 2) {
                    widgetCode = split[1]
                }
                // Each id string gets one entry, so a later click on the same id finds the job
                // started by an earlier click.
                var data = mCheckBoxClickMap[id]
                if (data == null) {
                    data = CheckClickData()
                    mCheckBoxClickMap[id] = data
                }
                val cardWidgetProvider = NoteCardWidgetProvider.instance
                NoteLoggers.untitledLogger.debug(TAG, "isChecked: $isChecked viewId: $viewId, localIdAndWidgetCode: $id")
                try {
                    if (!isChecked) {
                        // Unchecking clears the card's mark and cancels a completion that is still
                        // waiting in its delay. The map entry is kept.
                        cardWidgetProvider.removeData(id)
                        data.job?.cancel()
                    } else {
                        cardWidgetProvider.setData(id, isChecked)
                        // The child job runs in the IO coroutine's scope and waits
                        // DELAY_COMPLETE_TODO. An uncheck that arrives within that window cancels
                        // it before completeTodo runs.
                        data.job =
                            launch {
                                delay(DELAY_COMPLETE_TODO)
                                NoteLoggers.untitledLogger.debug(
                                    TAG,
                                    "after delay isChecked: $isChecked, localId: $localId"
                                )
                                // Completion is skipped when localId is empty, so an id without a
                                // local part only marks the card.
                                if (isChecked && !TextUtils.isEmpty(localId)) {
                                    completeTodo(localId, id)
                                    // The entry is dropped once completion starts, so the next
                                    // click on this id creates a new one.
                                    mCheckBoxClickMap.remove(id)
                                    val cardType = extras.getString("cardType", "")
                                    if (cardType == "event_todo_2x4") {
                                        context?.let {
                                            val map = HashMap<String, String>()
                                            map["operate_type"] = "1"
                                            OplusTrack.onCommon(
                                                it.applicationContext,
                                                "2001014",
                                                "event_todo_2x4",
                                                map
                                            )
                                        }
                                    } else if (cardType == "event_todo_4x4") {
                                        context?.let {
                                            val map = HashMap<String, String>()
                                            map["operate_type"] = "1"
                                            OplusTrack.onCommon(
                                                it.applicationContext,
                                                "2001014",
                                                "event_todo_4x4",
                                                map
                                            )
                                        }
                                    }
                                }
                            }
                    }
                } catch (e: Exception) {
                    NoteLoggers.untitledLogger.error(TAG, "callToDoItemClick error: ${e.message}")
                }
            }
        }
        return result
    }

    private fun completeTodo(localId: String, id: String) {
        val cardWidgetProvider = NoteCardWidgetProvider.instance
        // A localId that is not a UUID string names no to-do, so nothing is completed. The parse
        // runs inside the delayed job, outside the try block that surrounds the launch.
        val uuid = runCatching { UUID.fromString(localId) }.getOrNull() ?: return
        // The lookup is synchronous on the current IO thread. Once the finish time is updated, the
        // callback clears the card mark, refreshes the card, and sends the sync and widget change
        // broadcasts.
        ToDoRepository.getInstance().getByLocalIdSync(uuid)?.let { todo ->
            ToDoRepository.getInstance().updateFinishTime(
                todo,
                object : ToDoRepository.ResultCallback<Int> {
                    override fun onResult(result: Int) {
                        cardWidgetProvider.removeData(id)
                        cardWidgetProvider.postUIToCard(false)
                        CloudSyncTrigger.sendDataChangedBroadcast(MyApplication.appContext)
                        WidgetUtils.sendTodoDataChangedBroadcast(MyApplication.appContext)
                    }
                }
            )
        }
    }

    private fun getAttrDefTitle(type: Int): String {
        // Only type 3 has a default title, taken from a string resource; every other type falls
        // back to an empty string.
        return if (type == 3) context.getString(R.string.memo_picture) else ""
    }

    @Throws(JSONException::class)
    private fun packetRichNote(richNoteWithAttachments: RichNoteWithAttachments): JSONObject {
        val richNote = richNoteWithAttachments.richNote
        val `object` = JSONObject()
        val type = richNoteWithAttachments.getType()
        `object`.put("type", type)
        `object`.put("attr_count", richNoteWithAttachments.attachments?.size ?: 0)
        var title = richNote.title
        // A type 3 note with an empty title and empty text is shown with the resource title. For
        // any other note, a null title becomes "" and an empty title is kept as it is.
        if (type == 3 && (title.isNullOrEmpty()) && richNote.text.isEmpty()) {
            title = getAttrDefTitle(type)
        } else if (title == null) {
            title = ""
        }
        `object`.put("title", title)
        `object`.put("description", richNote.text)
        `object`.put("updated", richNote.updateTime)
        val guid = richNote.localId
        `object`.put("guid", guid)
        // Type 3 needs at least one attachment and a non-null thumbnail path. The first
        // attachment's thumbnail becomes a content URI granted to three fixed packages, and "" is
        // stored when no URI could be made.
        if (type == 3) {
            val imgPath =
                ThumbFileManager.getThumbFilePathInData(
                    context,
                    guid,
                    richNoteWithAttachments.attachments!![0].attachmentId
                )
            val scope = ArrayList<String>()
            scope.add("com.coloros.assistantscreen")
            scope.add("com.oppo.launcher")
            scope.add("com.android.launcher")
            val uri = makeUriWithPermission(context, imgPath!!, scope)
            `object`.put(NOTE_ITEM_IMG_PATH, uri ?: "")
        }
        return `object`
    }

    private fun queryAllViewableNotes(): List<RichNoteWithAttachments> {
        // The encrypted folder's guid is passed to the DAO query, and the list comes back in the
        // DAO's order, which paging relies on.
        return AppDatabase.getInstance().richNoteDao().getAllViewableRichNotesWithAttachments(FolderInfo.FOLDER_GUID_ENCRYPTED)
    }

    /**
     * Holds the delayed completion job for one click id so that an uncheck can cancel it.
     */
    data class CheckClickData(
        var job: Job? = null
    )

    companion object {
        const val TAG = "NoteExternalCallPresenter"

        private const val METHOD_CALL_TOP_LIST = "list_call_desc"
        private const val METHOD_CALL_TODO_ITEM_CLICK = "todoRadioButtonClick"
        private const val METHOD_CALL_FILE_URI_PERMISSION = "grant_file_uri_permission"

        private const val LIST_CALLING_PAGE = "list_call_page"
        private const val LIST_CALLING_COUNT = "list_call_count"
        private const val LIST_CALLING_RESULT = "list_call_result"
        private const val LIST_CALLING_COUNT_DEFAULT = 10
        private const val FILE_URI_LIST = "file_uri_list"
        private const val SUCCESS_FILE_URI_LIST = "success_file_uri_list"
        private const val REVOKE_PERMISSION = "revoke_permission"
        private const val AUTHORITY = "com.ixlalor.note.fileprovider"
        private const val NOTE_ITEM_TITLE = "title"
        private const val NOTE_ITEM_IMG_PATH = "img_path"
        /**
         * The delay is in milliseconds, since it is passed straight to delay.
         */
        private const val DELAY_COMPLETE_TODO = 300L

        private val safeGetCallingPackage = arrayOf("com.oplus.dmp")

        /**
         * Shared by every presenter instance, since it lives in the companion object. It is
         * concurrent because clicks are handled on IO threads.
         */
        val mCheckBoxClickMap = ConcurrentHashMap<String, CheckClickData>()

        @JvmStatic
        @SuppressLint("WrongConstant")
        fun revokeUriPermission(context: Context, uri: Uri?) {
            uri?.let {
                runCatching {
                    context.revokeUriPermission(
                        it,
                        Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                    )
                }
            }
        }

        @JvmStatic
        fun makeUriWithPermission(
            context: Context,
            filePath: String,
            permissionPkg: ArrayList<String>
        ): Uri? {
            // An empty path or an empty package list returns null, and no grant is made.
            if (TextUtils.isEmpty(filePath) || permissionPkg.isEmpty()) {
                NoteLoggers.untitledLogger.debug(TAG, "makeUriWithPermission parameter error")
                return null
            }
            var uri: Uri? = null
            try {
                val file = File(filePath)
                // FileProvider throws IllegalArgumentException when the file is outside its
                // configured paths. In that case uri stays null and no package gets access.
                uri = FileProvider.getUriForFile(context, AUTHORITY, file)
            } catch (e: IllegalArgumentException) {
                NoteLoggers.untitledLogger.error(TAG, "makeUriWithPermission error e = ${e.message}")
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.error(TAG, "makeUriWithPermission error !")
            }
            if (uri != null) {
                for (pkg in permissionPkg) {
                    // Empty package names are skipped. Each remaining package gets read access
                    // plus the persistable flag.
                    if (!TextUtils.isEmpty(pkg)) {
                        val flag =
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or
                                Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        context.grantUriPermission(pkg, uri, flag)
                    }
                }
            }
            return uri
        }

        @JvmStatic
        fun sendDataChangeNotify(context: Context) {
            try {
                // Tells observers of the provider's data-change URI to reload. A failure is only
                // logged.
                context.contentResolver.notifyChange(NotesProvider.DATA_CHANGE_URI, null)
            } catch (e: Exception) {
                NoteLoggers.untitledLogger.error("sendDataChangeNotify", e.message)
            }
        }
    }
}
