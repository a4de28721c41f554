/*
 * Starts system drag-and-drop of selected notes or to-do items from the list into other apps. For
 * notes, checkCanDrag first checks the feature flag, doc export support, an empty selection and a
 * selection of more than 99. Storage is then checked, each note becomes a content URI built on the
 * IO dispatcher, and all URIs go into one ClipData. For to-dos, only the selected entries are
 * packed as plain text. Both paths build a NoteCommonDragShadow, start the drag, place a count
 * badge through SysDragManager and register its receiver, and each return path reports to
 * DragResultCallback once.
 */
package com.nearme.note.drag

import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Environment
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.list.entity.ToDoItem
import com.nearme.note.activity.richlist.RichNoteItem
import com.nearme.note.drag.shadow.NoteCommonDragShadow
import com.nearme.note.export.attachmentSize
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.migrate.backuprestore.NoteXmlParser
import com.oplus.note.NoteFileProvider
import com.oplus.note.export.doc.DocUtils
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusBuildProxy
import com.oplus.note.utils.IntegrationFeatures
import com.oplus.note.utils.SysDragManager
import com.nearme.note.view.TextViewSnippet
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Has no mutable fields of its own, so both drag paths share only the constants below.
 */
internal object NoteListDragHelper {
    /**
     * Inclusive limit: 99 items may be dragged, while 100 or more shows the plural toast and
     * fails.
     */
    private const val MAX_DRAG_COUNT = 99
    private const val WECHAT_PACKAGE_NAME = "com.tencent.mm"

    /**
     * This is a suspend function because URI creation runs on Dispatchers.IO. The views are
     * touched after withContext returns, back on the caller's dispatcher. When checkCanDrag fails
     * it has already called the callback, so this method returns without calling it again.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    suspend fun startDragNoteItem(
        context: Context,
        notes: MutableList<RichNoteItem>,
        container: View?,
        viewHolder: NoteViewHolder?,
        dragView: View,
        sysDragManager: SysDragManager,
        dragResultCallback: DragResultCallback
    ) {
        if (!NoteListDragHelper.checkCanDrag(context, notes, dragView, dragResultCallback)) {
            return
        }

        val fileNameCounts = DocUtils.fileNameCounts
        // The storage estimate is the summed attachment size of the whole selection. A shortfall
        // records drag-out statistic code 3 and reports false.
        if (!DocUtils.hasEnoughStorage(notes.attachmentSize(), context)) {
            Toast.makeText(
                context,
                context.getString(R.string.doc_export_storage_not_enough),
                Toast.LENGTH_LONG
            ).show()
            StatisticsUtils.setEventNoteDragOut(notes.size, 3)
            NoteLoggers.untitledLogger.log(
                3,
                NoteListDragHelper.TAG,
                "Drag Storage not enough"
            )

            dragResultCallback.onDragResult(false)
            return
        }
        var clipData: ClipData? = null
        DocUtils.fileNameCounts.clear()

        // Null entries are skipped. The first URI creates the ClipData with label "Note" and MIME
        // types taken from the content resolver, and later URIs are appended. For example, three
        // notes give one ClipData with three items in list order.
        notes.forEach { note ->
            note?.let {
                val uri = withContext(Dispatchers.IO) {
                    NoteFileProvider.createNoteUri(
                        context.applicationContext,
                        it,
                        false
                    )
                }
                // Each URI gets read and persistable read permission for the single package in
                // WECHAT_PACKAGE_NAME, so that app can open the note after the drop.
                context.grantUriPermission(
                    NoteListDragHelper.WECHAT_PACKAGE_NAME,
                    uri,
                    Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                )
                if (clipData == null) {
                    clipData = ClipData.newUri(context.contentResolver, "Note", uri)
                } else {
                    clipData?.addItem(ClipData.Item(uri))
                }
            }
        }

        clipData?.let {
            NoteLoggers.untitledLogger.log(
                3,
                NoteListDragHelper.TAG,
                "startDragAndDrop"
            )
            // With a container, the shadow is drawn from the container after the holder's title
            // and date are copied into it. Without one, it is drawn from dragView itself.
            val sourceView: View? = initAISpaceView(
                dragView,
                container,
                viewHolder
            )

            val startTime = System.currentTimeMillis()
            val shadowBuilder = sourceView?.let { shadowView ->
                createDragShadow(
                    shadowView,
                    notes.size,
                    false,
                    false
                )
            }
            val result =
                dragView.startDragAndDrop(
                    it,
                    shadowBuilder,
                    null,
                    NoteListDragHelper.DRAG_FLAG
                )
            NoteLoggers.untitledLogger.log(
                3,
                NoteListDragHelper.TAG,
                "startDragAndDrop result:$result cost time ${(System.currentTimeMillis() - startTime)}"
            )
            // Statistic code 4 marks a drag that failed to start, and code 5 below marks a
            // selection that produced no clip data.
            if (!result) {
                StatisticsUtils.setEventNoteDragOut(
                    notes.size,
                    4
                )
            }
            // The badge and receiver are only set up after a successful start with a shadow. X
            // depends on layout direction, and Y is the dp_9 dimension passed through
            // UiHelper.dp2px.
            if (result && shadowBuilder != null) {
                val badgeOffsetX: Int = getNoteListSysDragBadgeOffsetX(shadowBuilder, context)
                val badgeOffsetY = UiHelper.dp2px(context.resources.getDimension(R.dimen.dp_9))
                sysDragManager.updateDragBadge(
                    dragView,
                    shadowBuilder,
                    notes.size,
                    badgeOffsetX,
                    badgeOffsetY,
                    2
                )
                sysDragManager.registerSysDragReceiver()
            }
            dragResultCallback.onDragResult(result)

        } ?: run {
            NoteLoggers.untitledLogger.log(
                3,
                NoteListDragHelper.TAG,
                "startDragNoteItem no data"
            )
            StatisticsUtils.setEventNoteDragOut(
                notes.size,
                5
            )
            dragResultCallback.onDragResult(false)
        }
    }

    /**
     * This function is not a suspend function; clip text is built on the caller's thread. The
     * over-max check counts the whole list, including unselected entries, before filtering.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun startDragTodoItem(
        context: Context,
        totoItems: List<ToDoItem>,
        view: View,
        sysDragManager: SysDragManager,
        dragResultCallback: DragResultCallback
    ) {
        if (!IntegrationFeatures.DRAG_OUT.isOn()) {
            dragResultCallback.onDragResult(false)
            return
        }
        if (totoItems.isEmpty()) {
            dragResultCallback.onDragResult(false)
            return
        }
        if (totoItems.size > MAX_DRAG_COUNT) {
            showDragCountOverMax(context)
            StatisticsUtils.setEventTodoDragOut(
                totoItems.size,
                2
            )
            dragResultCallback.onDragResult(false)
            return
        }
        val todoItems = mutableListOf<ToDoItem>()
        var dragCount = 0
        totoItems
            .forEach {
                // Only entries with itemType 1 that are selected are dragged. For example, five
                // entries with two selected of type 1 give two clip items and a dragCount of 2.
                if (it.itemType == 1 && it.isSelected()) {
                    todoItems.add(it)
                }
            }
        var clipData: ClipData? = null
        todoItems.forEach { t ->
            dragCount += 1
            if (clipData == null) {
                clipData = ClipData.newPlainText("Note", t.getClipString(context))
            } else {
                clipData?.addItem(ClipData.Item(t.getClipString(context)))
            }
        }
        clipData?.let {
            val startTime = System.currentTimeMillis()
            val dragView: View = view
            val shadowBuilder = createDragShadow(dragView, dragCount, true, true)
            val result =
                view.startDragAndDrop(
                    it,
                    shadowBuilder,
                    null,
                    NoteListDragHelper.DRAG_FLAG
                )
            NoteLoggers.untitledLogger.log(
                3,
                NoteListDragHelper.TAG,
                "startDragAndDrop result:$result cost time ${(System.currentTimeMillis() - startTime)}"
            )
            if (!result) {
                Toast.makeText(
                    context,
                    R.string.note_reach_folder_name_lenth_limit,
                    Toast.LENGTH_LONG
                ).show()
                StatisticsUtils.setEventTodoDragOut(totoItems.size, 4)
            }
            // Unlike the note path, the badge update and receiver registration run whether or not
            // the drag started.
            val badgeOffsetX: Int = getNoteListSysDragBadgeOffsetX(shadowBuilder, context)
            val badgeOffsetY = UiHelper.dp2px(context.resources.getDimension(R.dimen.dp_9))
            sysDragManager.updateDragBadge(
                view,
                shadowBuilder,
                dragCount,
                badgeOffsetX,
                badgeOffsetY,
                2
            )
            sysDragManager.registerSysDragReceiver()
            dragResultCallback.onDragResult(result)
        } ?: run {
            StatisticsUtils.setEventTodoDragOut(totoItems.size, 4)
            dragResultCallback.onDragResult(false)
        }
    }

    /**
     * Copies the holder's title and date text into the container's views when both exist. It
     * returns the container if one is given, otherwise the passed view. A null holder sets both
     * texts to null.
     */
    private fun initAISpaceView(
        view: View,
        container: View?,
        viewHolder: NoteViewHolder?
    ): View? {
        var dragView: View? = null
        container?.let {
            val title: TextViewSnippet? = it.findViewById(R.id.tv_title_r)
            title?.setText(viewHolder?.mTextTitle?.text)
            val date: TextView? = it.findViewById(R.id.tv_list_date)
            date?.setText(viewHolder?.mListDate?.text)
            dragView = container

        } ?: run { dragView = view }
        return dragView
    }

    /**
     * On builds where isVersionAtLeast37 is true, the three selection checkboxes are made
     * transparent only while NoteCommonDragShadow is built. Afterwards they are set back to alpha
     * 1 whatever their earlier alpha was.
     */
    @VisibleForTesting
    internal fun createDragShadow(
        view: View,
        size: Int,
        hasRadius: Boolean,
        isTodoItem: Boolean
    ): NoteCommonDragShadow {
        if (!OplusBuildProxy.isVersionAtLeast37()) {
            return NoteCommonDragShadow(view, size, hasRadius, isTodoItem)
        }
        val gridCheckBox = view.findViewById<View>(R.id.cb_grid_select)
        val listCheckBox = view.findViewById<View>(R.id.cb_list_select)
        val todoCheckbox = view.findViewById<View>(R.id.select_checkbox)
        gridCheckBox?.alpha = 0f
        listCheckBox?.alpha = 0f
        todoCheckbox?.alpha = 0f
        val shadowBuilder = NoteCommonDragShadow(view, size, hasRadius, isTodoItem)
        gridCheckBox?.alpha = 1f
        listCheckBox?.alpha = 1f
        todoCheckbox?.alpha = 1f
        return shadowBuilder
    }

    @VisibleForTesting
    internal fun showDragCountOverMax(context: Context) {
        Toast.makeText(
            context,
            context.resources.getQuantityString(
                R.plurals.drag_over_max,
                MAX_DRAG_COUNT,
                MAX_DRAG_COUNT
            ),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * The checks run in a fixed order: feature flag, doc export support (a null exporter counts as
     * unsupported), empty list, then more than 99. Each failure reports false to the callback and
     * returns false. Only the over-max case shows a toast and records statistic code 2.
     */
    private suspend fun checkCanDrag(
        context: Context,
        noteList: MutableList<RichNoteItem>,
        view: View,
        dragExportResult: DragResultCallback
    ): Boolean {
        if (!IntegrationFeatures.DRAG_OUT.isOn()) {
            NoteLoggers.untitledLogger.log(
                3,
                NoteListDragHelper.TAG,
                "DRAG_OUT isOn is ture"
            )

            dragExportResult.onDragResult(false)
            return false
        }
        if (NoteXmlParser.docExporter?.isSupported(context, true) != true) {
            NoteLoggers.untitledLogger.log(
                3,
                NoteListDragHelper.TAG,
                "Drag notes is not support doc"
            )

            dragExportResult.onDragResult(false)
            return false
        }
        if (noteList.isEmpty()) {
            NoteLoggers.untitledLogger.log(
                3,
                NoteListDragHelper.TAG,
                "Drag notes is Empty"
            )
            dragExportResult.onDragResult(false)
            return false
        }
        if (noteList.size > MAX_DRAG_COUNT) {
            NoteLoggers.untitledLogger.log(
                3,
                NoteListDragHelper.TAG,
                "Drag number over 99"
            )
            showDragCountOverMax(context)
            StatisticsUtils.setEventNoteDragOut(
                noteList.size,
                2
            )
            dragExportResult.onDragResult(false)
            return false
        }
        return true
    }

    /**
     * In RTL locales the badge X offset is the dp_16 dimension passed through UiHelper.dp2px.
     * Otherwise it is the shadow's realWidth minus the converted dp_10 dimension. For example,
     * realWidth 300 and an inset of 30 give 270.
     */
    private fun getNoteListSysDragBadgeOffsetX(
        shadowBuilder: View.DragShadowBuilder,
        context: Context
    ): Int {
        val shadowWidth = (shadowBuilder as? NoteCommonDragShadow)?.realWidth!!
        return if (TextUtils.getLayoutDirectionFromLocale(java.util.Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            UiHelper.dp2px(context.resources.getDimension(R.dimen.dp_16), UiHelper.getDensity())
        } else {
            (shadowWidth - UiHelper.dp2px(context.resources.getDimension(R.dimen.dp_10), UiHelper.getDensity()))
        }
    }

    /**
     * Returns true only for the MEDIA_MOUNTED state, so read-only or absent storage returns false.
     */
    @VisibleForTesting
    fun isMounted(): Boolean {
        return Environment.MEDIA_MOUNTED == Environment.getExternalStorageState()
    }

    @VisibleForTesting
    const val TAG = "NoteListDragHelper"
    const val DRAG_LABEL = "Note"
    const val DRAG_FLAG = 835
}
