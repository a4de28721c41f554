package com.nearme.note.activity.richedit.webview

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.RectF
import android.view.Surface
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.lifecycleScope
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.NoteDetailSkinWindow
import com.nearme.note.activity.richedit.NoteViewRichEditActivity
import com.nearme.note.activity.richedit.ToolbarMenuItemHelper
import com.nearme.note.activity.richedit.thirdlog.NoteBinder
import com.nearme.note.main.BaseFragment
import com.nearme.note.main.MainActivity
import com.nearme.note.util.ScreenUtil
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.os.ResponsiveUiHelper2
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.note.repo.note.util.NoteFeatureUtil
import com.oplus.notes.webview.container.api.NoteEditorCallback
import com.oplus.richtext.editor.view.toolbar.ToolbarState
import com.oplus.richtext.editor.view.toolbar.editor.RichTextToolPanel
import com.valberen.vfxsdk.doodleengine.font.IDownloadListener
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class WVNoteViewEditFragment : BaseFragment(), NoteEditorCallback, WVDragCallback,
    DialogFactory.DialogOnClickListener, IDownloadListener {

    var isDevicePad = false
    private var isHigherFeatureListVersion = false
    private var mQuickInputMenuImgPad: ImageView? = null

    private var mRichEditor: WVRichEditor? = null

    private var mRichMenuImgPad: ImageView? = null

    private var mToolBarLayout: RelativeLayout? = null
    private var mUnFoldState = false
    var richTextToolPanel: RichTextToolPanel? = null
    var skinWindow: NoteDetailSkinWindow? = null
    suspend fun createNewIntent(needKeepPlaying: Boolean = false): Intent? {
        val args = arguments
        if (args == null) {
            NoteLoggers.untitledLogger
                .d(3, "WVNoteViewEditFragment", "createNewIntent arguments is null")
            return null
        }
        // The note can arrive as a parcelable or wrapped in a NoteBinder under the same "note"
        // key. The parcelable is tried first, and the binder is only a fallback.
        var note = args.getParcelable<RichNoteWithAttachments>("note")
        if (note == null) {
            note = (args.getBinder("note") as? NoteBinder)?.bitMap
            if (note == null) {
                NoteLoggers.untitledLogger
                    .d(3, "WVNoteViewEditFragment", "createNewIntent originalNote is null")
            }
        }
        val folderGuid = args.getString("note_folder_guid", "")
        val folderName = args.getString("note_folder", "")
        var searchText = args.getStringArrayList("search_text") ?: arrayListOf()
        val searchImgId= args.getString("search_attachment_id", "")
        // Search highlights are carried into the new intent only while the shared view model is
        // still in search mode. Otherwise they are dropped so the new screen shows no stale
        // matches.
        if (searchText.isNotEmpty() && getSharedViewModel().isSearch().value == false) {
            searchText = arrayListOf()
        }
        NoteLoggers.untitledLogger
            .d(3, "WVNoteViewEditFragment", "finishInternal searchText.size: ${searchText.size} $needKeepPlaying")

        // Prefers the editor's current converted data over the note from the arguments, so unsaved
        // edits go into the new intent. When both are null, no intent is built and the method
        // returns null.
        val changedNote = getMViewModel().covertRichData() ?: note
        if (changedNote != null) {
            // The folder currently shown in detail overrides the folder passed in the arguments.
            // The argument values, defaulting to "", are used only when no detail folder is set.
            val newFolderGuid = getNoteBookViewModel().getCurrentDetailFolder()?.guid ?: folderGuid
            val newFolderName = getNoteBookViewModel().getCurrentDetailFolder()?.name ?: folderName
            // An empty play id means the new screen starts without resuming the current audio.
            val audioPlayId = if (needKeepPlaying) getAudioPlayViewModel().uuid else ""
            return NoteViewRichEditActivity.createIntentByPlayUUID(
                requireContext(), changedNote, newFolderGuid, newFolderName, audioPlayId,
                searchText, searchImgId
            )
        }
        return null
    }

    private fun dealCoverPaint() {
        // The flag starts false and is handed to the IO job, which may set it. The method returns
        // without launching anything when there are no arguments.
        val isCoverPaint = Ref.BooleanRef()
        val argRef = arguments ?: return
        lifecycleScope.launch(Dispatchers.IO) {
            dealCoverPaintJob(argRef, isCoverPaint, this@WVNoteViewEditFragment)
        }
    }

    private fun dealInFoldChange() {
        NoteLoggers.untitledLogger.d(3, "WVNoteViewEditFragment", "dealInFoldChange")
        skinWindow?.switchLayoutType(mUnFoldState)
        val context = activity
        if (context is NoteViewRichEditActivity) {
            val isOne = context.isOnlyOneInWVDetail(context)
            val isEffect = context.isOnlyInWVDetailEffective(context)
            // Small-screen handling applies only when the edit screen is small and the device also
            // reports itself as folded.
            val isSmallScreen = ScreenUtil.isEditScreenSmallScreen(activity)
                    && ResponsiveUiHelper2.isFolded(activity)
            disableRecord(false)
            NoteLoggers.untitledLogger
                .d(
                    3,
                    "WVNoteViewEditFragment",
                    "isOnlyOneInWVDetail：$isOne isOnlyInWVDetailEffective:$isEffect isSmallScreen:$isSmallScreen}"
                )
            // On a folded small screen, content is hidden unless this detail is the only one shown
            // or is marked effective. Effective takes priority over only-one, and only-one
            // restores content only on a mid-size screen.
            if (isSmallScreen) {
                if (isEffect || isOne) {
                    if (isEffect) {
                        setToolBarIcon(false)
                        NoteLoggers.untitledLogger.d(3, "WVNoteViewEditFragment", "is unfold so dealInFoldChange")
                    } else if (isOne && ScreenUtil.isMidScreen(requireActivity())) {
                        NoteLoggers.untitledLogger.d(
                            3,
                            "WVNoteViewEditFragment",
                            "is unfold setContentVisibility dealInFoldChange"
                        )
                        context.setContentVisibility(View.VISIBLE)
                    }
                } else {
                    NoteLoggers.untitledLogger.d(3, "WVNoteViewEditFragment", "is fold so dealInFoldChange")
                    context.setContentVisibility(View.GONE)
                }
            } else {
                if (isEffect) {
                    setToolBarIcon(false)
                    NoteLoggers.untitledLogger.d(3, "WVNoteViewEditFragment", "is unfold so dealInFoldChange")
                } else if (isOne && ScreenUtil.isMidScreen(requireActivity())) {
                    NoteLoggers.untitledLogger.d(
                        3,
                        "WVNoteViewEditFragment",
                        "is unfold setContentVisibility dealInFoldChange"
                    )
                    context.setContentVisibility(View.VISIBLE)
                }
            }
            // Any running AIGC rewrite is abandoned on a fold change, whichever activity hosts the
            // fragment.
            if (checkIsDoingAigc()) {
                getAigcTextHelper().quitRewrite()
            }
        } else if (context is MainActivity) {
            if (checkIsDoingAigc()) {
                getAigcTextHelper().quitRewrite()
            }
        }
    }

    private fun dealInSplitStateChangeOrInZoom() {
        val context = activity
        if (context is NoteViewRichEditActivity) {
            NoteLoggers.untitledLogger.d(3, "WVNoteViewEditFragment", "dealInSplitStateChangeOrInZoom")
            // A split-screen or zoom change always hides the content and stops recording in the
            // rich-edit activity. Other hosts are left untouched.
            context.setContentVisibility(View.GONE)
            disableRecord(false)
        }
    }

    private fun dealMenuImgInPad() {
        if (isDevicePad && isHigherFeatureListVersion) {
            // On a tablet with the newer feature list, only landscape (90 or 270 degrees) gets
            // enabled large menu images. Every other rotation disables them.
            if (mRotation == Surface.ROTATION_90 || mRotation == Surface.ROTATION_270) {
                NoteLoggers.untitledLogger.d(3, "WVNoteViewEditFragment", "dealMenuImgInPad")
                mToolBarLayout?.post {
                    updateMenuImgPadEnabled(this)
                }
            } else {
                mToolBarLayout?.post { updateMenuImgPadDisabled(this) }
            }
        } else {
            NoteLoggers.untitledLogger
                .d(3, "WVNoteViewEditFragment", "dealMenuInPad not in condition")
        }
    }

    private fun dealMenuImgInPadWithDiff() {
        // 255 is full opacity, so every large menu image looks active and shares the same click
        // listener.
        ToolbarMenuItemHelper.updateLargeImgMenuAlpha(this, 255)
        mRichMenuImgPad?.imageAlpha = 255
        mQuickInputMenuImgPad?.imageAlpha = 255
        ToolbarMenuItemHelper.setLargeImgMenuClickListener(this, mLargeMenuImgClickListener)
        mRichMenuImgPad?.setOnClickListener(mLargeMenuImgClickListener)
        mQuickInputMenuImgPad?.setOnClickListener(mLargeMenuImgClickListener)
    }

    private fun dealOperationType() {
        // A missing argument reads as 0. Only types 1 and 2 start an AI paint action, and other
        // values are only logged.
        val operationType = arguments?.getInt("operation_type") ?: 0
        when (operationType) {
            1, 2 -> doAiPaintAction(operationType)
        }
        NoteLoggers.untitledLogger
            .d(3, "WVNoteViewEditFragment", "dealOperationType operationType = $operationType")
    }

    private fun dealPanel() {
        // The panel counts as shown only when it has a positive width and is visible. Only then
        // does the UI switch back to view mode.
        val isValidPanel = (richTextToolPanel?.layoutParams?.width ?: 0) > 0
                && richTextToolPanel?.visibility == View.VISIBLE
        NoteLoggers.untitledLogger
            .d(3, "WVNoteViewEditFragment", "isValidPanel:" + isValidPanel)
        if (isValidPanel) {
            getMViewModel().getMCurrentUiMode().enterViewMode()
        }
    }

    private fun dealToolbar(largeScreen: Boolean, fullScreen: Boolean) {
        NoteLoggers.untitledLogger.d(
            3,
            "WVNoteViewEditFragment",
            "dealToolbar:largeScreen:$largeScreen fullScreen:$fullScreen"
        )
        getMViewModel().getMFullScreenMode().value = fullScreen
        mRichEditor?.getMToolbar()?.updateSpecialState(
            ToolbarState(4, fullScreen, null)
        )
        updateLargeMenu(largeScreen)
    }

    private fun dealViewModelRichData() {
        // Feature tags are split out of the raw text. The first value becomes the cleaned raw text
        // and the second becomes the feature list.
        val result = getMViewModel().getMRichData()?.metadata?.rawText?.let {
            NoteFeatureUtil.getFeatureListInRawTextInEdit(it)
        }
        if (result != null) {
            getMViewModel().getMRichData()?.metadata?.rawText = result.first
            getMViewModel().getMRichData()?.metadata?.extra?.featureList = result.second
            val args = arguments
            // The feature list is also written onto the note passed in the arguments, from either
            // the parcelable or the binder form, so both copies agree before saving.
            var richNote = args?.get("note") as? RichNoteWithAttachments
            if (richNote == null) {
                richNote = (args?.get("note") as? NoteBinder)?.bitMap
            }
            richNote?.richNote?.extra?.featureList = result.second
        }
        saveNote(false, false, false, null, false, true)
    }

    companion object {
        private fun dealAIPaintResult(
            fragment: WVNoteViewEditFragment,
            dragRectF: RectF,
            rotation: Int,
            bitmap: Bitmap?
        ) {
            // A null bitmap means the selection could not be rendered. The result is logged and
            // nothing is launched.
            if (bitmap != null) {
                fragment.lifecycleScope.launch(Dispatchers.IO) {
                    dealAIPaintJob(fragment, bitmap, dragRectF, rotation)
                }
            } else {
                NoteLoggers.untitledLogger.e("WVNoteViewEditFragment", "dealAIPaint: saveSelectObjToBitmap returned null bitmap")
            }
        }

        private fun updateMenuImgPadEnabled(fragment: WVNoteViewEditFragment) {
            ToolbarMenuItemHelper.updateLargeImgMenuEnabled(
                fragment,
                true,
                true,
                true,
                true,
                true
            )
            fragment.mQuickInputMenuImgPad?.isEnabled = true
            fragment.mRichMenuImgPad?.isEnabled = true
            // An alpha of 76 out of 255, about 30 percent, dims the images while they stay
            // enabled. Clicks go to the listener for the newer feature-list version.
            ToolbarMenuItemHelper.updateLargeImgMenuAlpha(
                fragment,
                76
            )
            fragment.mRichMenuImgPad?.imageAlpha = 76
            fragment.mQuickInputMenuImgPad?.imageAlpha = 76
            ToolbarMenuItemHelper.setLargeImgMenuClickListener(
                fragment,
                fragment.mHigherVersionLargeMenuImgClickListener
            )
            fragment.mRichMenuImgPad?.setOnClickListener(
                fragment.mHigherVersionLargeMenuImgClickListener
            )
            fragment.mQuickInputMenuImgPad?.setOnClickListener(
                fragment.mHigherVersionLargeMenuImgClickListener
            )
        }

        private fun updateMenuImgPadDisabled(fragment: WVNoteViewEditFragment) {
            ToolbarMenuItemHelper.updateLargeImgMenuEnabled(
                fragment,
                false,
                false,
                false,
                false,
                false
            )
            fragment.mRichMenuImgPad?.isEnabled = false
            fragment.mQuickInputMenuImgPad?.isEnabled = false
            // When the newer feature list is present, the visible toolbar buttons and the menu are
            // disabled. Without it, both stay enabled. Tool clicks are intercepted in both cases.
            fragment.setToolBarVisibleButtonEnable(!fragment.isHigherFeatureListVersion)
            fragment.setMenuIsEnable(!fragment.isHigherFeatureListVersion)
            fragment.interceptToolClickDiff(true)
            fragment.setRichEditMenuItemClickAble(false)
        }
    }

    private var mRotation = 0
    private val mLargeMenuImgClickListener: View.OnClickListener
    private val mHigherVersionLargeMenuImgClickListener: View.OnClickListener
}
