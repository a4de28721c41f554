/*
 * Shows a bottom-sheet panel where the user picks hand-paint pages, then passes the picked pages'
 * image paths to the platform share flow. The constructors or updateDataPaintData fill
 * handPaintChooseItem (at most 500 entries) and set the title. showChooseShareNoteDialog inflates
 * the panel and wires its clicks; once the recycler view has been laid out, it builds the
 * selection adapter on that list. The adapter reports selection changes through
 * onChooseItemChange, which switches the select-all and deselect-all labels and enables or
 * disables the share button. Every dismissal runs releaseData, which clears the item list, so the
 * data must be set again before the panel is shown again.
 */
package com.nearme.note.paint.share

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.button.COUIButton
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.dialog.COUIRotatingDialogBuilder
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.textview.COUITextView
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.nearme.note.paint.HandPaintItem
import com.nearme.note.util.FileUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.utils.ShareUtil
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One instance is both the adapter's selection listener and the click handler for the panel's four
 * controls; onClick tells them apart by view id.
 */
class ShareHandPaintHelper(
    var context: Context,
    var activity: Activity,
    var coroutineScope: CoroutineScope
) : ChooseItemChangeListener, View.OnClickListener {

    companion object {
        private const val TAG = "ShareHandPaintHelper"

        private const val COLUMN_THREE = 3
        private const val COLUMN_FOUR = 4

        /**
         * Minimum gap, in milliseconds, between two accepted taps on the share button.
         */
        private const val INTERVAL_TIME = 500L
        /**
         * Share-type keys that exportSelectedHandPaintPic compares against to choose between image
         * sharing and zip export.
         */
        private const val SHARE_IN_PIC = "share_in_pic"
        private const val SHARE_IN_ZIP = "share_in_zip"

        /**
         * Name of the subfolder under the app cache directory that is passed to the zip exporter.
         */
        private const val HAND_PAINT_SHARE_DIR = "hand_paint_share"
    }

    /**
     * An empty title is replaced by the memo_handwriting string; this value is the base name for
     * the zip file and its entries.
     */
    var shareNoteTitle: String = ""

    private var chooseNoteDialog: COUIBottomSheetDialog? = null
    private var chooseShareNoteLayoutView: View? = null
    /**
     * Holds at most 500 items after restrictUpdateItems; releaseData empties it on dismiss.
     */
    private var handPaintChooseItem: MutableList<HandPaintItem> = ArrayList()
    private var shareNoteChooseAdapter: ShareNoteChooseAdapter? = null

    private var cancelChoose: COUITextView? = null
    private var allChoose: COUITextView? = null
    private var allDeselect: COUITextView? = null
    private var title: COUITextView? = null

    private var shareInPic: COUIButton? = null

    /**
     * Time of the last accepted share tap. It starts at zero, so the first tap always passes the
     * interval check.
     */
    private var curTime = 0L
    /**
     * Built on the first show and reused for later shows.
     */
    private var exportLoadingDialog: AlertDialog? = null

    /**
     * Delegates to the four-argument constructor, then caps and copies the given list.
     */
    constructor(
        context: Context,
        activity: Activity,
        coroutineScope: CoroutineScope,
        updatedHandPaintItemList: List<HandPaintItem>,
        noteTitle: String = ""
    ) : this(context, activity, coroutineScope, noteTitle) {
        this.shareNoteTitle =
            noteTitle.ifEmpty { context.getString(R.string.memo_handwriting) }
        restrictUpdateItems(updatedHandPaintItemList)
    }

    constructor(
        context: Context,
        activity: Activity,
        coroutineScope: CoroutineScope,
        noteTitle: String
    ) : this(context, activity, coroutineScope) {
        this.shareNoteTitle = noteTitle.ifEmpty { context.getString(R.string.memo_handwriting) }
        handPaintChooseItem.addAll(handPaintChooseItem)
    }

    /**
     * Registered as the dialog's dismiss listener, so it runs whether the panel closes by cancel,
     * by share or by any other dismissal.
     */
    private fun releaseData() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releaseData.")
        releaseHandPaintChoosePanelView()
        releaseHandPaintChooseAdapter()
        handPaintChooseItem.clear()
        chooseNoteDialog = null
    }

    private fun releaseHandPaintChooseAdapter() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releaseHandPaintChooseAdapter.")
        shareNoteChooseAdapter?.removeChooseItemChangeListener()
        shareNoteChooseAdapter?.clearData()
        shareNoteChooseAdapter = null
    }

    /**
     * Clears the four controls' click listeners and drops the view references, so the inflated
     * layout is not held after dismissal.
     */
    private fun releaseHandPaintChoosePanelView() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "releaseHandPaintChoosePanelView.")
        cancelChoose?.setOnClickListener(null)
        allChoose?.setOnClickListener(null)
        allDeselect?.setOnClickListener(null)
        shareInPic?.setOnClickListener(null)
        chooseShareNoteLayoutView = null
        cancelChoose = null
        allChoose = null
        allDeselect = null
        shareInPic = null
    }

    /**
     * Clearing before addAll makes repeated updates replace the list rather than append to it. For
     * example, 620 pages keep indices 0 to 499, 120 pages are kept whole, and an empty list leaves
     * the panel empty.
     */
    private fun restrictUpdateItems(updatedHandPaintItemList: List<HandPaintItem>) {
        // Only the first 500 pages are offered for sharing
        val items =
            updatedHandPaintItemList.take(500)
        handPaintChooseItem.clear()
        handPaintChooseItem.addAll(items)
    }

    @SuppressLint("InflateParams")
    fun showChooseShareNoteDialog() {
        NoteLoggers.untitledLogger.log(Log.INFO, TAG, "showChooseShareNoteDialog.")
        // Inflated with no parent because setContentView on the bottom sheet attaches it later.
        val layoutInflater = context.getSystemService("layout_inflater") as LayoutInflater
        chooseShareNoteLayoutView =
            layoutInflater.inflate(R.layout.dialog_hand_paint_note, null as ViewGroup?)
        // Must follow the inflate, since it looks up views in chooseShareNoteLayoutView; the
        // adapter itself is created later, in a posted block.
        initHandPaintChoosePanelView()
        chooseNoteDialog = COUIBottomSheetDialog(
            context,
            R.style.DefaultBottomSheetDialog_MaxHeight
        ).apply {
            setContentView(chooseShareNoteLayoutView!!)
            // Hooks releaseData to every way the sheet can close.
            setOnDismissListener { releaseData() }
            setCanPullUp(true)
            setDraggable(false)
            setGlobalDrag(false)
            hideDragView()
        }
        chooseNoteDialog?.show()
        chooseNoteDialog?.setPanelBackgroundTintColor(
            COUIContextUtil.getAttrColor(
                context, R.attr.couiColorBackgroundElevatedWithCard
            )
        )
    }

    /**
     * Dismissing fires the dismiss listener, which runs releaseData and drops the adapter.
     */
    fun dismissShareDialog() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "dismissShareDialog.")
        chooseNoteDialog?.dismiss()
        chooseNoteDialog = null
    }

    /**
     * If the adapter already exists, the capped list is pushed to it. Otherwise the list is picked
     * up when the adapter is built on the next show.
     */
    fun updateDataPaintData(
        updatedHandPaintItemList: List<HandPaintItem>,
        noteTitle: String
    ) {
        restrictUpdateItems(updatedHandPaintItemList)
        this.shareNoteTitle = noteTitle.ifEmpty { context.getString(R.string.memo_handwriting) }
        shareNoteChooseAdapter?.updateDataList(handPaintChooseItem)
    }

    override fun onChooseItemChange(chooseItemNumber: Int, isAllSelected: Boolean) {
        updateHandPaintChoosePanelView(chooseItemNumber, isAllSelected)
    }

    /**
     * For example, 3 of 5 selected shows "select all", enables sharing and sets the plural title
     * for 3. With 0 selected, sharing is disabled and the generic title is shown.
     */
    private fun updateHandPaintChoosePanelView(chooseItemNumber: Int, isAllSelected: Boolean) {
        if (isAllSelected) {
            allChoose?.visibility = View.GONE
            allDeselect?.visibility = View.VISIBLE
        } else {
            allChoose?.visibility = View.VISIBLE
            allDeselect?.visibility = View.GONE
        }
        if (chooseItemNumber == 0) {
            shareInPic?.isEnabled = false
            title?.text = context.getString(R.string.hand_paint_note_select_page)
        } else {
            shareInPic?.isEnabled = true
            title?.text =
                context.resources.getQuantityString(
                    R.plurals.hand_paint_note_select_page_nums,
                    chooseItemNumber,
                    chooseItemNumber
                )
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.cancel_choose -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "cancel.")
                dismissShareDialog()
            }

            R.id.all_deselect -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "deselectAll.")
                shareNoteChooseAdapter?.deselectAll()
            }

            R.id.all_choose -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "selectAll.")
                shareNoteChooseAdapter?.selectAll()
            }

            R.id.share_in_pic -> {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "share selected hand paint items.")

                // Debounce example: a tap at 10,000 ms is accepted, a tap at 10,300 ms is ignored
                // (300 < 500), and a tap at 10,600 ms is accepted.
                if (System.currentTimeMillis() - curTime < INTERVAL_TIME) {
                    return
                }
                curTime = System.currentTimeMillis()

                // If the adapter is null, for example before the posted setup has run, the result
                // is an empty list, which exportSelectedHandPaintPic rejects.
                val selectedHandPaintPicPath = shareNoteChooseAdapter?.getSelectedHandPaintPicPath()
                    ?: arrayListOf()

                // The selection is read first because dismissing runs releaseData, which clears
                // the adapter and the item list.
                dismissShareDialog()
                exportSelectedHandPaintPic(selectedHandPaintPicPath, SHARE_IN_PIC)
            }
        }
    }

    private fun initHandPaintChoosePanelView() {
        chooseShareNoteLayoutView?.let { views ->
            val couiRecyclerView =
                views.findViewById<COUIRecyclerView>(R.id.hand_paint_choose_view)
            cancelChoose = views.findViewById(R.id.cancel_choose)
            allChoose = views.findViewById(R.id.all_choose)
            allDeselect = views.findViewById(R.id.all_deselect)
            COUITextViewCompatUtil.setPressRippleDrawable(cancelChoose)
            COUITextViewCompatUtil.setPressRippleDrawable(allChoose)
            COUITextViewCompatUtil.setPressRippleDrawable(allDeselect)

            title = views.findViewById(R.id.title)
            shareInPic = views.findViewById(R.id.share_in_pic)
            // post defers the setup until the view has been laid out, so the logged width and
            // height are the real laid-out size.
            couiRecyclerView?.post {
                NoteLoggers.untitledLogger.log(
                    Log.INFO,
                    TAG,
                    "initHandPaintChoosePanelView ,couiRecyclerView width${couiRecyclerView.width} ,couiRecyclerView height${couiRecyclerView.height}"
                )
                // A compact window gets 3 columns and any other window gets 4. The same count goes
                // to both the adapter and the GridLayoutManager so they agree.
                val gridColumnSize =
                    if (ResponsiveUiHelper2.isCompactActivityWindow(activity)) {
                        COLUMN_THREE
                    } else {
                        COLUMN_FOUR
                    }
                val context = views.context
                shareNoteChooseAdapter =
                    ShareNoteChooseAdapter(
                        context,
                        handPaintChooseItem,
                        couiRecyclerView,
                        gridColumnSize
                    )
                couiRecyclerView.adapter = shareNoteChooseAdapter
                couiRecyclerView.layoutManager =
                    GridLayoutManager(views.context, gridColumnSize, RecyclerView.VERTICAL, false)
                val context3 = views.context
                couiRecyclerView.addItemDecoration(HandPaintItemDecoration(context3))
                // Selection callbacks reach this helper only from this point on.
                shareNoteChooseAdapter?.setChooseItemChangeListener(this)
            }
            // These listeners are set at once, before the posted block has run, so a select-all or
            // deselect-all tap in that gap reaches a null adapter and does nothing.
            cancelChoose?.setOnClickListener(this)
            allChoose?.setOnClickListener(this)
            allDeselect?.setOnClickListener(this)
            shareInPic?.setOnClickListener(this)
        }
    }

    private fun exportSelectedHandPaintPic(
        shareHandPaintFileList: List<HandPaintItem>,
        shareType: String,
    ) {
        // An empty selection returns without showing any share sheet.
        if (shareHandPaintFileList.isEmpty()) {
            NoteLoggers.untitledLogger
                .log(Log.DEBUG, TAG, "exportSelectedHandPaintPic no item selected.")
            return
        }
        when (shareType) {
            SHARE_IN_ZIP -> {
                shareToZipFile(shareHandPaintFileList)
            }

            SHARE_IN_PIC -> {
                shareToPics(shareHandPaintFileList)
            }

            else -> {
                NoteLoggers.untitledLogger
                    .log(Log.DEBUG, TAG, "exportSelectedHandPaintPic unknow share type:${shareType}.")
            }
        }
    }

    /**
     * Reads refreshSkinPicturePath. Items whose path is null or empty are dropped, so fewer images
     * than selected pages may be shared.
     */
    private fun shareToPics(shareHandPaintFileList: List<HandPaintItem>) {
        val list = shareHandPaintFileList.mapNotNull { item ->
            val path = item.refreshSkinPicturePath
            if (!path.isNullOrEmpty()) path else null
        }
        ShareUtil.shareImages(context, list)
    }

    /**
     * Launched on Main because it shows and hides dialogs; zipToZipFile moves the archiving to IO
     * itself. A null zip result dismisses the loading dialog and skips sharing.
     */
    private fun shareToZipFile(shareHandPaintFileList: List<HandPaintItem>) {
        coroutineScope.launch(Dispatchers.Main) {
            showLoadingDialog()
            val shareHandPaintZipFile =
                zipToZipFile(shareHandPaintFileList, shareNoteTitle)
            dismissLoadingDialog()
            shareHandPaintZipFile?.let {
                shareHandPaintFile(it)
            }
        }
    }

    private fun dismissLoadingDialog() {
        exportLoadingDialog?.run {
            dismiss()
        }
    }

    /**
     * Creates the rotating dialog on first use, or shows the kept instance again.
     */
    private fun showLoadingDialog() {
        val title = context.getString(R.string.save_share_image)
        if (this.exportLoadingDialog == null) {
            exportLoadingDialog = COUIRotatingDialogBuilder(context)
                .setDialogTitle(title)
                .setCancelButton(com.ixlalor.note.R.string.cancel, null)
                .show()
        } else {
            exportLoadingDialog?.show()
        }
    }

    private fun shareHandPaintFile(shareHandPaintZipFile: File) {
        ShareUtil.shareFile(context, null, shareHandPaintZipFile)
    }

    /**
     * Builds two parallel lists, in which the file path and the zip entry name at the same index
     * belong to the same item. Items with a null or empty refreshPicturePath are skipped in both
     * lists, so the lists stay aligned. The target path is worked out before switching to IO.
     */
    private suspend fun zipToZipFile(
        shareHandPaintItemList: List<HandPaintItem>,
        shareNoteName: String
    ): File? {
        val targetZipFilePath =
            FileUtil.createShareNameZipPath(
                context,
                shareNoteName
            )
        var zipFile: File? = null
        withContext(Dispatchers.IO) {
            val zipFileEntries = ArrayList<String>()

            val filePaths = ArrayList<String>()
            shareHandPaintItemList.forEach { it ->
                it.refreshPicturePath?.run {
                    if (this.isNotEmpty()) {
                        filePaths.add(this)
                        val sharePicName =
                            FileUtil.createSharePicName(
                                context,
                                this,
                                shareNoteName,
                                it.index
                            )
                        // A null name from createSharePicName would throw here and end the
                        // coroutine.
                        zipFileEntries.add(sharePicName!!)
                    }
                }
            }

            // The cache subfolder is passed to the exporter as its first argument.
            val shareCacheFile = File(context.cacheDir, HAND_PAINT_SHARE_DIR)
            zipFile = ZipExportHelper.exportToZip(
                shareCacheFile.absolutePath,
                filePaths,
                zipFileEntries,
                targetZipFilePath!!
            )
        }
        // Holds whatever exportToZip returned, or null if the IO block assigned nothing.
        return zipFile
    }

}
