/*
 * Drives a home-screen note widget that binds each widget id to one note guid through
 * NoteWidgetInfoMap. Every refresh path (data-change broadcasts, onUpdate, locale and option
 * changes) ends in layoutWidget. layoutWidget resolves the guid, loads the note on the disk IO
 * executor, then calls updateWidgetUI on the main thread. updateWidgetUI builds the RemoteViews
 * with click intents into NoteViewRichEditActivity and points the note_list collection at
 * NoteWidgetRemoteViewService. A widget with no bound guid takes the note staged in
 * NoteAppWidgetViewModel's pending-add slot, and that slot is cleared after use. Max widget
 * heights are cached in a companion SparseIntArray so option changes can tell whether the list
 * must reload.
 */
package com.nearme.note.appwidget.notewidget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.util.SparseIntArray
import android.view.View
import android.widget.RemoteViews
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.db.AppDatabase
import com.nearme.note.model.RichNoteRepository
import com.nearme.note.model.RichNoteTransformer
import com.nearme.note.util.AppExecutors
import com.nearme.note.util.IntentParamsUtil
import com.nearme.note.util.SortRule
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.utils.DateFormatUtils
import java.util.Calendar

class NoteWidgetProvider : AppWidgetProvider() {

    companion object {
        private const val TAG = "NoteWidgetProvider"

        /**
         * NOTE_WIDGET_ID rides on the create-note intent. NOTE_UPDATE_ALL, NOTE_WIDGET_ID_ARRAY,
         * NOTE_GUIDS and NOTE_GUID pick which widgets an ACTION_NOTE_DATA_CHANGED broadcast
         * refreshes. NOTE_GUID and NOTE_INFO_IS_EMPTY also go on the list adapter intent.
         */
        const val NOTE_WIDGET_ID = "note_widget_id"
        const val NOTE_WIDGET_ID_ARRAY = "note_widget_id_array"
        const val NOTE_GUID = "note_guid"
        const val NOTE_GUIDS = "note_guids"
        const val NOTE_INFO_IS_EMPTY = "noteInfo_is_empty"
        const val NOTE_UPDATE_ALL = "note_update_all"
        /**
         * A fixed request code for the list template intent, unlike the open and create intents,
         * whose codes come from the view model.
         */
        const val REQUEST_CODE_CLICK_NOTE = 999

        const val ACTION_NOTE_DATA_CHANGED: String =
            "com.oplus.note.action.NOTE_DATA_CHANGED"

        const val ACTION_LAUNCHER_VISIBLE = "com.oplus.note.action.NOTE_LAUNCHER_VISIBLE"

        /**
         * Kept in the companion so it outlives any single provider instance. Keys are widget ids
         * and values are the last max height seen; an unknown id reads back as 0.
         */
        private val mWidgetHeightArray = SparseIntArray()
    }

    /**
     * Extras are not part of PendingIntent matching, so the view model's request code is what
     * tells one of these intents apart from another. With FLAG_UPDATE_CURRENT, an existing match
     * keeps its identity but has its extras replaced by this guid.
     */
    private fun getOpenNotePendingIntent(context: Context, guid: String?): PendingIntent {
        val intent = Intent(context, NoteViewRichEditActivity::class.java)
        intent.putExtra("guid", guid)
        intent.putExtra("view", true)
        intent.putExtra("open_type", 1)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        return PendingIntent.getActivity(
                context,
                NoteAppWidgetViewModel.getInstance(context).openNoteRequestCode,
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    /**
     * Mutable because it serves as a collection template, and fill-in intents from list rows must
     * be merged into it at click time.
     */
    @VisibleForTesting
    fun getClickNoteListPendingIntent(context: Context): PendingIntent {
        val intent = Intent(context, NoteViewRichEditActivity::class.java)
        intent.putExtra("open_type", 1)
        return PendingIntent.getActivity(
                context, REQUEST_CODE_CLICK_NOTE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_MUTABLE
        )
    }
    /**
     * Unlike the open intent, it carries no guid and no view flag, only the widget id under
     * NOTE_WIDGET_ID.
     */
    @VisibleForTesting
    fun getCreateNotePendingIntent(context: Context, widgetId: Int): PendingIntent {
        val intent = Intent(context, NoteViewRichEditActivity::class.java).apply {
            putExtra("open_type", 1)
            putExtra(NOTE_WIDGET_ID, widgetId)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        }
        return PendingIntent.getActivity(
            context,
            NoteAppWidgetViewModel.getInstance(context).createNoteRequestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceive(context: Context, intent: Intent) {
        // The base class first dispatches standard widget actions to onUpdate, onDeleted,
        // onAppWidgetOptionsChanged and the like, so the branches below run in addition to those
        // callbacks.
        super.onReceive(context, intent)
        val action: String? = intent.action
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onReceive[action]: $action")

        // A null or empty action stops here before any widget work.
        if (TextUtils.isEmpty(action)) {
            return
        }
        when (action) {
            ACTION_NOTE_DATA_CHANGED -> {
                // Only the first matching case runs. An intent with NOTE_UPDATE_ALL=true refreshes
                // every widget and ignores any id or guid lists it also carries.
                when {
                    IntentParamsUtil.getBooleanExtra(intent, NOTE_UPDATE_ALL, false) -> {
                        NoteLoggers.untitledLogger.log(
                            3, TAG, "update widget by all"
                        )
                        updateAllAppWidgets(context)
                    }

                    intent.hasExtra(NOTE_WIDGET_ID_ARRAY) -> {
                        NoteLoggers.untitledLogger.log(
                            3, TAG, "update widget by widgetIds"
                        )
                        IntentParamsUtil.getIntegerArrayListExtra(intent, NOTE_WIDGET_ID_ARRAY).forEach {
                            updateNoteWidgetById(context, it)
                        }
                    }

                    intent.hasExtra(NOTE_GUIDS) -> {
                        NoteLoggers.untitledLogger.log(
                            3, TAG, "update widget by guids"
                        )
                        IntentParamsUtil.getStringArrayListExtra(intent, NOTE_GUIDS).forEach {
                            // One guid may be bound to several widgets, so each widget id mapped
                            // to it is laid out again.
                            NoteWidgetInfoMap.getInstance(context).getWidgetIdByNoteGuid(it)
                                .forEach { widgetId ->
                                    updateNoteWidgetById(context, widgetId)
                                }
                        }
                    }

                    intent.hasExtra(NOTE_GUID) -> {
                        NoteLoggers.untitledLogger.log(
                            3, TAG, "update widget by guid"
                        )
                        val noteGuid = IntentParamsUtil.getStringExtra(intent, NOTE_GUID)
                        // An empty guid is skipped so that no lookup is made for it.
                        if (!TextUtils.isEmpty(noteGuid)) {
                            NoteWidgetInfoMap.getInstance(context).getWidgetIdByNoteGuid(noteGuid)
                                .forEach { widgetId ->
                                    updateNoteWidgetById(context, widgetId)
                                }
                        }
                    }

                    else -> {
                        // do nothing
                    }
                }
            }
            ACTION_LAUNCHER_VISIBLE -> {
                updateAllAppWidgets(context)
            }
            // Only logs here; the resize itself is handled in onAppWidgetOptionsChanged, which
            // super.onReceive has already called.
            AppWidgetManager.ACTION_APPWIDGET_OPTIONS_CHANGED -> {
                val widgetId = IntentParamsUtil.getIntExtra(intent, AppWidgetManager.EXTRA_APPWIDGET_ID, 0)
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onReceive mCurrentWidgetId : $widgetId")
            }
            // Re-laying out every widget reformats the date text for the new locale.
            Intent.ACTION_LOCALE_CHANGED -> {
                updateAllAppWidgets(context)
            }
        }
    }

    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onEnabled")
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        super.onUpdate(context, appWidgetManager, appWidgetIds)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onUpdate appWidgetIds=${appWidgetIds.contentToString()}")
        appWidgetIds.forEach { widgetId ->
            layoutWidget(context, appWidgetManager, widgetId)
        }
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDisabled")
    }

    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        super.onDeleted(context, appWidgetIds)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDeleted appWidgetIds ${appWidgetIds.contentToString()}")
        // Drops the bindings so deleted ids are no longer refreshed by guid broadcasts, then
        // records a statistics event.
        NoteWidgetInfoMap.getInstance(context).removeWidgetIds(appWidgetIds)
        StatisticsUtils.setEventDeleteNoteWidget(context)
    }

    override fun onRestored(context: Context, oldWidgetIds: IntArray, newWidgetIds: IntArray) {
        super.onRestored(context, oldWidgetIds, newWidgetIds)
        // After a restore, the widget ids change; the guid bindings are moved from each old id to
        // its new one.
        NoteWidgetInfoMap.getInstance(context).restoredWidgetIds(oldWidgetIds, newWidgetIds)
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onRestored")
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @VisibleForTesting
    fun layoutWidget(context: Context, wm: AppWidgetManager, widgetId: Int) {
        // A fresh RemoteViews is built on every layout, so each update sends a complete set of
        // view actions.
        val remoteViews =
                RemoteViews(context.packageName, R.layout.note_widget_layout)
        val guid = NoteWidgetInfoMap.getInstance(context).getNoteGuidByWidgetId(widgetId)

        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "layoutWidget guid is $guid")
        // The widget has no binding yet. If a note is staged, its localId is bound, e.g. a localId
        // "abc" maps abc to this widget and renders that note. If nothing is staged, id stays
        // empty and the widget renders empty.
        if (TextUtils.isEmpty(guid)) {
            val pendingNote = NoteAppWidgetViewModel.getNoteOfPendingAddToWidget()
            val id = NoteAppWidgetViewModel.getNoteOfPendingAddToWidget()?.richNote?.localId ?: ""
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "save local id: $id")
            if (!TextUtils.isEmpty(id)) {
                NoteWidgetInfoMap.getInstance(context).put(id, widgetId)
                updateWidgetUI(context, wm, remoteViews, pendingNote, widgetId, id)
            } else {
                // no note to bind yet: map the widget to the placeholder guid
                NoteWidgetInfoMap.getInstance(context).put("00000000_0000_0000_0000_000000000000", widgetId)
                updateWidgetUI(context, wm, remoteViews, null, widgetId, id)
            }

            // Clearing the slot means the staged note binds to this widget only; a later unbound
            // widget gets the placeholder unless a note is staged again.
            NoteAppWidgetViewModel.setNoteOfPendingAddToWidget(null)
        } else {
            guid?.run {
                // Database reads run on the disk IO executor, and only the final RemoteViews
                // update is posted back to the main thread.
                AppExecutors.getInstance().executeCommandInDiskIO {
                    var noteInfo: RichNoteWithAttachments? =
                        NoteAppWidgetViewModel.getInstance(context).query(this)
                    // only fall back to the transformed note when no record exists at all
                    if (noteInfo == null && NoteAppWidgetViewModel.getInstance(context)
                            .getRichNoteWithAttachments(this) == null
                    ) {
                        // A transformed note is inserted into the repository so later lookups for
                        // this guid find a stored record.
                        noteInfo = RichNoteTransformer.getRichNoteFromTransform(this)?.also {
                            RichNoteRepository.insert(it)
                        }
                    }
                    // True only when the note's folder is found and marked encrypted; a missing
                    // folder guid or unknown folder counts as not encrypted.
                    val isEncryption =
                        noteInfo?.richNote?.folderGuid?.let {
                            AppDatabase.getInstance()
                                .foldersDao()
                                .findByGuid(it)
                                ?.isEncrypted
                        }
                            ?: false
                    AppExecutors.getInstance().executeOnMainThread {
                        updateWidgetUI(
                            context, wm, remoteViews, if (noteInfo != null && !isEncryption) {
                                noteInfo
                            } else null, widgetId, this
                        )
                    }
                }
            }
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @VisibleForTesting
    fun updateNoteWidgetById(context: Context, widgetId: Int) {
        val appWidgetManager = (AppWidgetManager.getInstance(context))
        // Without a manager nothing can be drawn, so the refresh is logged and dropped.
        if (appWidgetManager == null) {
            NoteLoggers.untitledLogger.error(TAG, "updateNoteWidgetById wm is null")
            return
        }
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateNoteWidgetById widgetId: $widgetId")
        layoutWidget(context, appWidgetManager, widgetId)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @VisibleForTesting
    fun updateAllAppWidgets(context: Context) {
        val wm = AppWidgetManager.getInstance(context)
        if (wm == null) {
            NoteLoggers.untitledLogger.error(TAG, "updateAllAppWidgets wm is null")
            return
        }
        val comp = ComponentName(context, NoteWidgetProvider::class.java)
        // Returns only the widgets hosted for this provider's component.
        val widgetIds: IntArray = wm.getAppWidgetIds(comp)
        if (widgetIds.isEmpty()) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateAllAppWidgets widgetIds is empty")
            return
        }
        for (widgetId in widgetIds) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "updateAllAppWidgets widgetId: $widgetId")
            layoutWidget(context, wm, widgetId)
        }
    }

    @RequiresApi(Build.VERSION_CODES.M)
    @VisibleForTesting
    fun updateWidgetUI(
        context: Context,
        wm: AppWidgetManager,
        rv: RemoteViews,
        noteInfo: RichNoteWithAttachments?,
        widgetId: Int,
        guid: String,
    ) {
        // Empty state: the widget's binding is handed to replaceGuid, the date line is hidden, and
        // tapping the widget starts note creation with this widget's id.
        if (noteInfo == null) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "noteInfo is null widgetId = $widgetId guid = $guid")
            NoteWidgetInfoMap.getInstance(context).replaceGuid(widgetId)
            rv.setViewVisibility(R.id.note_time_title, View.GONE)
            rv.setOnClickPendingIntent(
                R.id.note_widget, getCreateNotePendingIntent(context, widgetId)
            )
        } else {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "noteInfo not null widgetId = $widgetId guid $guid")
            val currentYear = Calendar.getInstance()[Calendar.YEAR]
            // A sort rule of 0 shows the update time; any other value shows the creation time.
            val time =
                    if (SortRule.readSortRule() == 0) noteInfo.richNote.updateTime else noteInfo.richNote.createTime

            // The same time is formatted twice with different flags, once for the visible text and
            // once for the accessibility description.
            rv.setTextViewText(R.id.note_time_title, DateFormatUtils.formatTime(context, time, true))
            rv.setContentDescription(R.id.note_time_title,
                    DateFormatUtils.formatTime(context, time, false))
            rv.setViewVisibility(R.id.note_time_title, View.VISIBLE)
            rv.setOnClickPendingIntent(
                R.id.note_time_title, getOpenNotePendingIntent(context, guid)
            )
            rv.setOnClickPendingIntent(R.id.note_widget, getOpenNotePendingIntent(context, guid))
        }
        // The row-click template is attached only when WidgetUtils reports this widget as
        // clickable; otherwise list rows get no template.
        if (WidgetUtils.isWidgetClickable(context, widgetId)) {
            rv.setPendingIntentTemplate(
                R.id.note_list,
                getClickNoteListPendingIntent(context)
            )
        }
        // The height is recorded here so onAppWidgetOptionsChanged has a value to compare against;
        // a missing option reads as 0.
        val options = wm.getAppWidgetOptions(widgetId)
        val height = options.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        mWidgetHeightArray.put(widgetId, height)
        val adapter = Intent(context, NoteWidgetRemoteViewService::class.java)
        adapter.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)
        adapter.putExtra(NOTE_GUID, guid)
        adapter.putExtra(NOTE_INFO_IS_EMPTY, noteInfo == null)
        // Extras do not count in intent equality, so encoding the whole intent into its data URI
        // makes the adapter intent differ per widget id, guid and empty flag. This keeps the
        // RemoteViewsService from reusing one factory for every widget.
        adapter.data = Uri.parse(adapter.toUri(Intent.URI_INTENT_SCHEME))
        rv.setRemoteAdapter(R.id.note_list, adapter)
        // The list and the empty-text view are mutually exclusive; the adapter is still set while
        // the list is hidden.
        if (noteInfo == null) {
            rv.setViewVisibility(R.id.note_list, View.GONE)
            rv.setViewVisibility(R.id.list_empty_textview, View.VISIBLE)
        } else {
            rv.setViewVisibility(R.id.note_list, View.VISIBLE)
            rv.setViewVisibility(R.id.list_empty_textview, View.GONE)
        }

        // updateAppWidget pushes the new views, then the notify call makes the list factory reload
        // its data so rows match the current note.
        wm.updateAppWidget(widgetId, rv)
        wm.notifyAppWidgetViewDataChanged(widgetId, R.id.note_list)
    }

    override fun onAppWidgetOptionsChanged(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetId: Int,
        newOptions: Bundle
    ) {
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions)
        // Example: a cached 400 and a new 520 update the cache and reload the list data, while the
        // same height skips the notify. An id with no cached value reads 0, so any nonzero new
        // height counts as changed.
        val newHeight: Int = newOptions.getInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT)
        val oldHeight: Int = mWidgetHeightArray[appWidgetId]
        NoteLoggers.untitledLogger.log(
            3,
            TAG,
            "onAppWidgetOptionsChanged appWidgetId=$appWidgetId,newHeight=$newHeight,oldHeight=$oldHeight"
        )
        if (newHeight != oldHeight) {
            mWidgetHeightArray.put(appWidgetId, newHeight)
            appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, R.id.note_list)
        }
        // Every widget of this provider is laid out again, not just the resized one.
        updateAllAppWidgets(context)
    }
}
