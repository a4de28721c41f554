package com.nearme.note.paint

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.PointF
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope

import com.garberex.appcompat.animation.COUIEaseInterpolator
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.tips.def.COUIDefaultTopTips
import com.nearme.note.MyApplication
import com.nearme.note.main.ActivitySharedViewModel
import com.nearme.note.paint.handAction.HandPaintActionHelper
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.OsConfigurations
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.note.entity.PaintAttachment
import com.valberen.vfxsdk.doodleengine.PaintView

import java.io.File

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.launch

class HandPaintNoteFragment : Fragment() {

    private var adapter: HandPaintNoteBgAdapter? = null
    private var paintView: PaintView? = null

    var noteId: String? = null
    var folderId: String? = null

    val viewModel: HandPaintNoteViewModel by viewModels()
    private var isHigherVersion: Boolean = false

    var recyclerCallback: ((String, Boolean) -> Unit)? = null

    val sharedViewModel: ActivitySharedViewModel by activityViewModels<ActivitySharedViewModel>()

    private lateinit var notebookHelper: HandPaintNotebookHelper
    var twoPane = false
    private lateinit var transLateAnimation: TranslateAnimation
    var mDiffCOUIToolTips: COUIDefaultTopTips? = null
    private var handPaintActionHelper: HandPaintActionHelper? = null

    fun deleteCurrentPage() {
        val currentPos = getCurrentPageIndex()
        // If there is no adapter, nothing is deleted.
        val totalCount = adapter?.getDataSize() ?: return

        NoteLoggers.untitledLogger.i(TAG, "deleteCurrentPage currentPos:$currentPos totalCount:$totalCount")

        // A negative or too-large index is ignored, so an empty adapter or a stale position never
        // reaches the delete calls.
        if (currentPos < 0 || currentPos >= totalCount) return

        when {
            // The single-page case takes its own path, because there is no neighbouring page to
            // move focus to.
            totalCount == 1 -> {
                lifecycleScope.launch { deleteSinglePage(currentPos) }
            }
            else -> {
                // Pick the page that takes focus after deletion: the next page if one exists,
                // otherwise the previous one. With 3 pages and index 2 deleted, the new position
                // is 1.
                var newEditPosition = if (currentPos < totalCount - 1) {
                    currentPos + 1
                } else {
                    currentPos - 1
                }
                adapter?.getItem(newEditPosition)?.let { loadItem ->
                    // The following page moves up into the deleted page's position
                    newEditPosition.takeIf { it > currentPos }?.let {
                        // The item was read before the index is shifted. Once the current page is
                        // removed, the following page takes its index, so editing continues at
                        // currentPos.
                        newEditPosition = currentPos
                    }

                    // A rect is captured only when focus moves back to an earlier page, whose
                    // index is unaffected by the deletion. Otherwise it is null.
                    val preRect = if (newEditPosition < currentPos) {
                        getItemRect(newEditPosition)
                    } else null

                    lifecycleScope.launch {
                        deleteMultiPage(currentPos, loadItem, newEditPosition, preRect)
                    }
                }
            }
        }
    }

    fun diffViewStubInflate(isGalnoliaDevice : Boolean, callback: (() -> Unit)?) {
        NoteLoggers.untitledLogger.d(TAG, "diffViewStubInflate")

        // Returns early while the tip is already shown, so a repeated call does not re-inflate it
        // or restart the slide-in animation.
        if (mDiffCOUIToolTips?.isVisible == true) {
            NoteLoggers.untitledLogger.d(TAG, "diffViewStubInflate isVisible")
            return
        }
        val rootView = this.view ?: return

        // The stub is inflated only on the first call. On later calls it has already been
        // replaced, so the tip is then looked up directly by id. A failed inflate is swallowed,
        // and the lookup below may then return null.
        if (mDiffCOUIToolTips == null) {
            runCatching { rootView.findViewById<ViewStub>(R.id.view_stub_error_des).inflate() }
        }

        val description = rootView.findViewById<COUIDefaultTopTips>(R.id.tips_des)
        mDiffCOUIToolTips = description

        description?.apply {

            if (isGalnoliaDevice) {
                this.setTipsText(MyApplication.getAppContext().resources.getString(R.string.paint_not_support_edit_update_version))
            } else {
                this.setTipsText(MyApplication.getAppContext().resources.getString(R.string.hand_paint_note_not_support_edit))
            }


            // The tip stretches across the full width with equal 24dp margins on both sides.
            val layoutParams = this.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            val resources = this.resources
            layoutParams.marginStart = resources.getDimensionPixelSize(R.dimen.dp_24)
            layoutParams.marginEnd = resources.getDimensionPixelSize(R.dimen.dp_24)
            this.layoutParams = layoutParams
            val icon = ContextCompat.getDrawable(this.context, R.drawable.ic_information)
            icon?.setTint(COUIContextUtil.getAttrColor(this.context, R.attr.couiColorSecondNeutral))
            this.setStartIcon(icon)


            if (isGalnoliaDevice) {
                setPositiveButton(getString(R.string.update_button_text));
                setPositiveButtonListener {
                    NoteLoggers.untitledLogger.d(TAG, "update paint app")
                }
                // Passing an empty label for the negative button leaves only the update action.
                setNegativeButton("")
            } else {
                setCloseDrawable(
                    ContextCompat.getDrawable(
                        this.context,
                        R.drawable.coui_ic_toptips_close
                    )
                )
                setCloseBtnListener {
                    updateDiffErrorTipsShow(false)
                }
            }


            // transLateAnimation is lateinit, so it must be assigned before this runs; otherwise
            // the access throws.
            transLateAnimation.duration = 250
            transLateAnimation.interpolator = COUIEaseInterpolator()
            transLateAnimation.setAnimationListener(object : Animation.AnimationListener {
                // The tip is marked as shown, and the caller's callback runs, when the animation
                // starts rather than when it ends.
                override fun onAnimationStart(animation: Animation) {
                    updateDiffErrorTipsShow(true)
                    if (callback != null) callback()
                }

                override fun onAnimationEnd(animation: Animation) {
                }

                override fun onAnimationRepeat(animation: Animation) {}
            })
            this.startAnimation(transLateAnimation)
        }
    }

    fun doPickPhoto() {
        handPaintActionHelper?.doPickPhoto()
    }

    fun doTakePhoto() {
        handPaintActionHelper?.doTakePhoto()
    }

    fun encryptOrDecrypt() {
        notebookHelper.encryptOrDecrypt()
    }

    fun getCurrentBitmapCount(): Int {
        return paintView?.getCurrentBitmapCount() ?: 0
    }

    fun hideKeyboard() {
        NoteLoggers.untitledLogger.d(TAG, "hideKeyboard")
        activity?.apply {
            val inputMethodManager =
                getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager

            // When nothing has focus, a new unattached View is used for its window token, so there
            // is always a non-null receiver for the call.
            inputMethodManager?.hideSoftInputFromWindow(
                (currentFocus ?: View(this)).windowToken,
                0
            )
        }
    }

    fun insertPaintImageAction(attachment: PaintAttachment, pastePoint: PointF?) {
        checkActivePage {
            NoteLoggers.untitledLogger.d(
                TAG,
                "insertPaintImageAction: checkActivePage lambda entered, currentPos=${getCurrentPageIndex()}, adapter.size=${adapter?.getDataSize()}"
            )
            // The insert runs on the fragment's lifecycle scope, so it is cancelled if the view
            // lifecycle ends first.
            lifecycleScope.launch(CoroutineName("paint_paste")) {
                if (pastePoint != null) {
                    NoteLoggers.untitledLogger.d(
                        TAG,
                        "insertPaintImageAction: pastePoint provided, calling insertPaintImageAtPoint"
                    )
                    insertPaintImageAtPoint(attachment, pastePoint, null)
                    NoteLoggers.untitledLogger.d(
                        TAG,
                        "insertPaintImageAction: insertPaintImageAtPoint returned, current bitmap count: ${paintView?.getCurrentBitmapCount() ?: 0}"
                    )
                } else {
                    NoteLoggers.untitledLogger.d(
                        TAG,
                        "insertPaintImageAction: pastePoint is null, calling insertPaintImage (default position)"
                    )
                    // With no paste point, the paint view chooses where the image goes.
                    paintView?.insertPaintImage(attachment)
                    NoteLoggers.untitledLogger.d(
                        TAG,
                        "insertPaintImageAction: insertPaintImage returned, current bitmap count: ${paintView?.getCurrentBitmapCount() ?: 0}"
                    )
                }
            }

        }
    }

    internal fun insertPaintImageAtPoint(
        attachment: PaintAttachment,
        pastePoint: PointF,
        afterInsert: (() -> Unit)?
    ) {
        NoteLoggers.untitledLogger.d(
            TAG,
            "insertPaintImageAtPoint: attachment=$attachment, pastePoint=$pastePoint"
        )
        val absX = pastePoint.x
        val absY = pastePoint.y
        // The point is copied, so the insert never holds the caller's PointF.
        val targetPoint = PointF(absX, absY)
        insertIntoPaintView(
            attachment = attachment,
            insertPoint = targetPoint,
            useExactPosition = true,
            afterInsert = afterInsert
        )
    }

    /**
     * Auto-save is allowed only when the paint view permits it and no span is being edited. A null
     * paintView yields false.
     */
    fun isCanAutoSave() =
        paintView?.canAutoSave() == true && paintView?.isSpanEditing() == false

    fun isCreateNote() = viewModel.isCreateNote()
    fun isInMultiWindowMode(): Boolean {
        return OplusFlexibleWindowManagerProxy.isInMultiWindowMode(activity)
    }
    /**
     * Paint-view mode needs the AIGC text feature and isHigherVersion to be false.
     */
    internal fun isPaintViewMode() = OsConfigurations.isAigcTextEnabled() && !isHigherVersion

    fun loadBitmapFromPath(imagePath: String): Bitmap? {
        return kotlin.runCatching {
            val imageFile = File(imagePath)
            // A missing file returns null straight away. This return leaves the whole function,
            // not just the runCatching block.
            if (!imageFile.exists()) {
                NoteLoggers.untitledLogger.e(TAG, "File does not exist: $imagePath")
                return null
            }

            val options = BitmapFactory.Options().apply {
                // The first pass reads only the image dimensions into options, without allocating
                // pixels.
                inJustDecodeBounds = true
            }
            BitmapFactory.decodeFile(imagePath, options)

            options.inJustDecodeBounds = false
            // The image is downsampled so that decoding fits roughly within 4096x4096.
            options.inSampleSize = calculateInSampleSize(options, 4096, 4096)

            // The second pass does the real decode. It returns null if the data cannot be decoded,
            // and any thrown error is logged and also turned into null.
            BitmapFactory.decodeFile(imagePath, options)
        }.getOrElse { error ->
            NoteLoggers.untitledLogger.e(TAG, "Error loading bitmap: ${error.message}")
            null
        }
    }

    fun notifyNoteDataChanged(noteId: String?) {
        NoteLoggers.untitledLogger.d(TAG, "notifyNoteDataChanged:$noteId")
    }

    fun notifySortRuleChanged(sortRule: Int) {
        NoteLoggers.untitledLogger.d(TAG, "notifySortRuleChanged:$sortRule")
    }

}
