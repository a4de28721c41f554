/*
 * Gathers the UI work for third-log image attachments in a ThirdLogDetailFragment: grid sizing,
 * drag shadows, the floating menu on an image and system drag-and-drop. onMenuItemClick is the
 * menu entry point. It reads the fragment's DataOperatorController and hands copy, save and share
 * straight to it, while delete first passes a confirm dialog and then clickDEL. Save reports back
 * through showSaveResult, which shows a snackbar. startDrag builds a shadow with
 * getLocationDropShadow, starts a global drag, and then notifies the drag listener and
 * SysDragManager.
 */
package com.nearme.note.activity.richedit.thirdlog

import androidx.core.view.WindowInsetsCompat
import androidx.core.view.ViewCompat
import android.content.Context
import android.graphics.BitmapFactory
import android.os.Build
import android.text.TextUtils
import android.util.Log
import android.view.View
import androidx.annotation.RequiresApi
import androidx.annotation.VisibleForTesting
import com.nearme.note.ConfirmDialogFactory
import com.nearme.note.activity.richedit.DataOperatorController
import com.nearme.note.drag.DragClipDataHelper
import com.nearme.note.drag.DragView
import com.nearme.note.drag.ThirdLogImageDragListener
import com.nearme.note.drag.shadow.NoteCommonDragShadow
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.ExternalHelper
import com.nearme.note.util.StatisticsUtils
import com.nearme.note.view.helper.UiHelper
import com.ixlalor.note.R
import com.oplus.note.data.third.ThirdLogScreenShot
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.utils.SysDragManager
import com.oplus.note.view.floatingmenu.FloatingMenuItem
import com.oplus.note.view.snackbar.SnackBarHelper
import com.oplus.note.view.snackbar.SnackBarParams
import java.io.File
import java.util.Locale

/**
 * These are the span thresholds in dp for getGridSpanCount: wider than DP_640 gives six columns,
 * narrower than DP_420 gives one, and 420 to 640 inclusive gives four.
 */
private const val DP_640 = 640

private const val DP_420 = 420

object ThirdLogUiHelper {
    private const val TAG = "ThirdLogHelper"

    const val SPAN_COUNT_1 = 1
    private const val SPAN_COUNT_4 = 4
    private const val SPAN_COUNT_6 = 6

    /**
     * Deletes the attachment through the fragment once the delete dialog is confirmed; a null
     * controller makes it a silent no-op.
     */
    internal fun clickDEL(
        attachmentId: String,
        dataPosition: Int,
        detailPosition: Int,
        dataOperatorController: DataOperatorController?,
        fragment: ThirdLogDetailFragment,
    ) {
        if (dataOperatorController != null) {
            fragment.deleteAttachmentItem(dataOperatorController, attachmentId, dataPosition, detailPosition)
        }
    }

    /**
     * Gives the x position of the drag badge on the shadow: dp_16 under a right-to-left locale,
     * otherwise dp_10 in from the shadow's realWidth. The builder must be a NoteCommonDragShadow,
     * because the !! throws NullPointerException for any other builder in either direction.
     */
    private fun getThirdLogImgSysDragBadgeOffsetX(shadowBuilder: View.DragShadowBuilder, context: Context): Int {
        val realWidth = (shadowBuilder as? NoteCommonDragShadow)?.realWidth!!
        return if (TextUtils.getLayoutDirectionFromLocale(Locale.getDefault()) == View.LAYOUT_DIRECTION_RTL) {
            UiHelper.dp2px(context.resources.getDimension(R.dimen.dp_16), UiHelper.getDensity())
        } else {
            realWidth - UiHelper.dp2px(
                context.resources.getDimension(R.dimen.dp_10),
                UiHelper.getDensity()
            )
        }
    }

    /**
     * Runs after a save finishes: success and failure pick different messages, and both offer a
     * Check action. Nothing is shown when context is null or attachmentId is empty.
     */
    private fun ThirdLogDetailFragment.showSaveResult(
        context: Context?,
        attachmentId: String,
        dataPosition: Int,
        isSuccess: Boolean = false,
    ) {
        if (context != null && attachmentId.isNotEmpty()) {
            val message = if (isSuccess) {
                context.resources.getString(R.string.save_share_img)
            } else {
                context.resources.getString(R.string.save_todo_failed)
            }
            val actionText = context.getString(R.string.check)
            // In mode 3 the snackbar is lifted above the soft keyboard
            val offset = if (adapter?.currentModel == 3) {
                // This is the bottom IME inset of the root window, or 0 when the view or its
                // insets are absent. dp_56 is added on top, so with a hidden keyboard the offset
                // is still dp_56.
                val imeHeight = view?.let { ViewCompat.getRootWindowInsets(it) }?.getInsets(WindowInsetsCompat.Type.ime())?.bottom ?: 0
                imeHeight + resources.getDimensionPixelOffset(R.dimen.dp_56)
            } else {
                0
            }
            val container = binding?.snackBarContainer
            if (container != null) {
                val snackBar = SnackBarHelper.create(SnackBarParams(container, message, 5000, offset), 0)
                // The action opens the file manager on its image category, using the context
                // captured when the snackbar was built.
                snackBar.setOnAction(actionText) {
                    ExternalHelper.jumpToFileManager(context, ExternalHelper.TYPE.IMG)
                }
                snackBar.show()
            } else {
                // Reached when the binding or its snackBarContainer is null; the result is then
                // only logged.
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "showSaveResult message is null,attachmentId:$attachmentId")
            }
        }
    }

    /**
     * Wraps the arguments in a NoteCommonDragShadow with its fourth flag fixed to false; it is
     * public and marked VisibleForTesting.
     */
    @VisibleForTesting
    fun constructShadowBuilder(
        view: View,
        dragDropCount: Int,
        hasRadius: Boolean,
        shadowRadius: Float?,
        parentScale: Float,
        bgColor: Int?,
    ): View.DragShadowBuilder {
        return NoteCommonDragShadow(
            view,
            dragDropCount,
            hasRadius,
            false,
            shadowRadius,
            parentScale,
            bgColor
        )
    }

    /**
     * Converts the pixel width to dp, then picks the span. At density 3, 1500 px is 500 dp and
     * gives 4, 2100 px is 700 dp and gives 6, and 1200 px is 400 dp and gives 1.
     */
    fun getGridSpanCount(context: Context, panelWidth: Int): Int {
        val dpWidth: Int = DensityHelper.px2dip(context, panelWidth.toFloat())
        return when {
            dpWidth > DP_640 -> SPAN_COUNT_6
            dpWidth < DP_420 -> SPAN_COUNT_1
            else -> SPAN_COUNT_4
        }
    }

    /**
     * Splits the panel width evenly after count - 1 gaps of dp_10. With a 30 px gap, 1000 px and 4
     * columns give (1000 - 90) / 4 = 227, and the remainder is dropped. count must be at least 1,
     * since 0 throws ArithmeticException.
     */
    fun getImageWidth(context: Context, panelWidth: Int, count: Int): Int {
        val spaceItem: Int = context.resources.getDimension(R.dimen.dp_10).toInt()
        val spaceAll = spaceItem * (count - 1)
        return (panelWidth - spaceAll) / count
    }

    fun getLocationDropShadow(
        view: View,
        parentScale: Float = 1f,
        bgColor: Int? = null,
    ): View.DragShadowBuilder {
        // A view that is not yet laid out gets the platform's default shadow instead of a
        // NoteCommonDragShadow.
        if (view.width <= 0) {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "getLocationDropShadow invalid size")
            return View.DragShadowBuilder(view)
        }

        val radius = view.resources.getDimensionPixelOffset(R.dimen.dp_12).toFloat()
        // The drag count is 1 and hasRadius is false, while the dp_12 radius is still passed as
        // shadowRadius.
        return constructShadowBuilder(
            view,
            1,
            hasRadius = false,
            shadowRadius = radius,
            parentScale,
            bgColor
        )
    }

    /**
     * Reads only the image header via inJustDecodeBounds, so no bitmap is allocated. It returns
     * [width, height], which BitmapFactory sets to -1 when the file cannot be decoded.
     */
    fun getPicWidthAndHeight(path: String): IntArray {
        val bitmapSize = IntArray(2)
        val opts = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeFile(File(path).absolutePath, opts)
        bitmapSize[0] = opts.outWidth
        bitmapSize[1] = opts.outHeight
        return bitmapSize
    }

    /**
     * Routes a floating menu choice on an image: each known id first records a statistics event
     * and then acts. Unknown ids are only logged, and a fragment with no context stops before any
     * event.
     */
    fun onMenuItemClick(
        fragment: ThirdLogDetailFragment,
        menuItem: FloatingMenuItem,
        attachmentId: String,
        dataPosition: Int,
        richNoteId: String,
        detailPosition: Int,
    ) {
        val context = fragment.context
        if (context == null) {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "onMenuItemClick context is null")
            return
        }
        // This is null when the fragment has no viewModel; copy, save and share then do nothing,
        // and delete does nothing after confirmation.
        val dataOperatorController = fragment.viewModel?.getDataController()
        // Menu ids: 1 copy, 8 delete, 4 save, 5 share
        when (menuItem.itemId) {
            1 -> {
                StatisticsUtils.setEventPictureCombinationOperation(
                    context.applicationContext,
                    "picture_copy"
                )
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "clickCopy")
                clickCopy(attachmentId, dataPosition, richNoteId, dataOperatorController, fragment)
            }

            8 -> {
                StatisticsUtils.setEventPictureCombinationOperation(
                    context.applicationContext,
                    "picture_delete"
                )
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "clickDEL")
                // Dialog type 1 is the delete image confirmation
                fragment.activity?.let {
                    ConfirmDialogFactory(
                        it, object : ConfirmDialogFactory.DialogOnClickListener {
                            override fun onDialogClickNegative(dialogId: Int) {
                                when (dialogId) {
                                    1 -> { NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "delete image cancel") }
                                }
                            }

                            // Any positive dialog id deletes, since dialogId is not checked here.
                            override fun onDialogClickPositive(dialogId: Int) {
                                clickDEL(attachmentId, dataPosition, detailPosition, dataOperatorController, fragment)
                            }
                        }
                    ).showDialog(1)
                } ?: NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "onMenuItemClick context is null")
            }

            4 -> {
                StatisticsUtils.setEventPictureCombinationOperation(context.applicationContext, "picture_save")
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "clickSave")
                clickSave(attachmentId, dataPosition, richNoteId, dataOperatorController, fragment)
            }

            5 -> {
                StatisticsUtils.setEventPictureCombinationOperation(context.applicationContext, "picture_share")
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "clickShare")
                clickShare(attachmentId, dataPosition, richNoteId, dataOperatorController, fragment)
            }

            else -> NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "onMenuItemClick unknown id:${menuItem.itemId}")
        }
    }

    /**
     * Copy, save and share each pass the fragment's current context to the controller and skip
     * everything when the controller is null.
     */
    private fun clickCopy(
        attachmentId: String,
        dataPosition: Int,
        noteId: String,
        dataOperatorController: DataOperatorController?,
        fragment: ThirdLogDetailFragment,
    ) {
        dataOperatorController?.copyThirdLogImage(fragment.context, attachmentId, noteId, dataPosition)
    }

    /**
     * Save differs in taking a result callback, which shows the snackbar through showSaveResult
     * with the same attachmentId.
     */
    private fun clickSave(
        attachmentId: String,
        dataPosition: Int,
        noteId: String,
        dataOperatorController: DataOperatorController?,
        fragment: ThirdLogDetailFragment,
    ) {
        dataOperatorController?.saveThirdLogImage(
            fragment.context,
            attachmentId,
            noteId,
            dataPosition
        ) { isSuccess -> fragment.showSaveResult(fragment.context, attachmentId, dataPosition, isSuccess) }
    }

    /** The save's result callback in [clickSave], as SwitchedBoundFunction1 (kind 0) calls it. */
    @JvmStatic
    fun notifySaveResult(fragment: ThirdLogDetailFragment, dataPosition: Int, attachmentId: String, isSuccess: Boolean): Any =
        fragment.showSaveResult(fragment.context, attachmentId, dataPosition, isSuccess)

    private fun clickShare(
        attachmentId: String,
        dataPosition: Int,
        noteId: String,
        dataOperatorController: DataOperatorController?,
        fragment: ThirdLogDetailFragment,
    ) {
        dataOperatorController?.shareThirdLogImage(fragment.context, attachmentId, noteId, dataPosition)
    }

    fun setOnDragListener(dragOnView: View, mDragListener: ThirdLogImageDragListener) {
        dragOnView.setOnDragListener(mDragListener)
    }

    /**
     * Starts a system drag for a third-log screenshot held in the view's tag. It returns early
     * without calling dragResult when the tag is missing, is not a ThirdLogScreenShot, or yields
     * no clip data, and also when startDragAndDrop refuses. dragResult(true) is the only result it
     * ever sends.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    fun startDrag(
        view: DragView,
        richNoteId: String,
        parentScale: Float = 1f,
        mOnDragListener: ThirdLogImageDragListener,
        sysDragManager: SysDragManager,
        dragResult: (Boolean) -> Unit
    ) {
        val data = view.dragView.getTag(R.id.tag_pic_attr)
        if (data == null) {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "view-data   is   null")
            return
        } else {
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "view-data is :$data")
        }
        if (data is ThirdLogScreenShot) {
            val shaderBuilder = getLocationDropShadow(view.dragView, parentScale)
            NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "shaderBuilder is :$shaderBuilder")
            val clipData = DragClipDataHelper.getClipDataFromThirdLog(
                view.dragView.context,
                data,
                richNoteId
            )
            if (clipData == null) {
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "clipData   is   null")
                return
            } else {
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "clipData is :$clipData")
            }

            // The global flags let other apps receive the drop and get read, write and persistable
            // access to the clip's URIs; the opaque flag asks for an opaque shadow. The Any()
            // local state carries no data.
            if (view.dragView.startDragAndDrop(
                    clipData,
                    shaderBuilder,
                    Any(),
                    View.DRAG_FLAG_GLOBAL or View.DRAG_FLAG_GLOBAL_URI_READ or View.DRAG_FLAG_GLOBAL_URI_WRITE or
                        View.DRAG_FLAG_GLOBAL_PERSISTABLE_URI_PERMISSION or View.DRAG_FLAG_OPAQUE
                )
            ) {
                NoteLoggers.DEFAULT.log(Log.DEBUG, TAG, "startDragAndDrop success, onDragStart")
                // The listener hears onDragStart at position 0 before the badge is drawn and the
                // receiver is registered.
                mOnDragListener.onDragStart(data, 0, view)
                sysDragManager.updateDragBadge(
                    view.dragView,
                    shaderBuilder,
                    1,
                    getThirdLogImgSysDragBadgeOffsetX(shaderBuilder, view.dragView.context),
                    UiHelper.dp2px(
                        view.dragView.context.resources.getDimension(R.dimen.dp_9)
                    ),
                    0
                )
                // The receiver is registered only after a drag has actually started.
                sysDragManager.registerSysDragReceiver()
                dragResult(true)
            }
        }
    }
}
