package com.nearme.note.activity.richedit

import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import androidx.core.view.children
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.encrypt.EncryptedActivityResultProcessor
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.CurrentPen
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.DensityHelper
import com.nearme.note.util.IntentParamsUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.FolderInfo
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.CoverPaintView
import com.oplus.richtext.editor.view.RichEditText
import com.oplus.richtext.editor.view.RichRecyclerView
import com.valberen.vfxsdk.doodleengine.Paint
import java.lang.ref.WeakReference

open class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    private var mRichEditor: RichEditor? = null


    private var mBlankView: View? = null
    private var mRichRecyclerView: RichRecyclerView? = null


    private lateinit var mTitleLayoutChangeListener: View.OnLayoutChangeListener
    private lateinit var mDialogFactory: Lazy<DialogFactory>
    private var mCurrentFocusPosition: Int = 0

    private var mPaintView: CoverPaintView? = null

    companion object {
        private const val mTag: String = "NoteViewEditFragment"
        /**
         * Shared across all instances through the companion object, so the last paint seen by any
         * fragment is reused by the next one.
         */
        private var mCurrentPaint: Paint? = null
        /**
         * Shared default pen used before any pen arrives by intent, so the paint button always has
         * a pen to show.
         */
        private var currentPen: CurrentPen? = CurrentPen(0f, 0f, 0f, "BALLPEN")
    }

    internal fun addAttachmentItem(
        pos: Int,
        type: Int,
        data: Data,
        attachment: Attachment,
        attachmentIndex: Int,
        needScaleAnim: Boolean = false,
        inserted: Boolean = false
    ) {
        mUiHelper.addAttachmentItem(this, pos, type, data, attachment, attachmentIndex, needScaleAnim, inserted)
    }

    /**
     * Holds the fragment weakly so the split screen callback can't keep a destroyed fragment
     * alive. After collection, clicks do nothing.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment) :
        SplitScreenListener {
        val fragmentRef: WeakReference<NoteViewEditFragment> =
            WeakReference(fragment)

        override fun onClickSplitScreen(
            allowance: ActivityMultiWindowAllowance,
            trigger: MultiWindowTrigger
        ) {
            fragmentRef.get()?.splitScreen(allowance, trigger)
        }
    }

    private fun blankViewShowDefault() {
        val defaultWidth = DensityHelper.getDefaultConfigDimension(R.dimen.toolbar_normal_blank_width)
        val layoutParams = mBlankView?.layoutParams
        // Layout params are reassigned only when the width differs, which avoids a needless
        // relayout. With null params nothing changes.
        if (!(layoutParams!=null && defaultWidth == layoutParams.width)) {
            layoutParams?.width = defaultWidth
            mBlankView?.layoutParams = layoutParams
        }
    }

    private fun clearEditTextFocus() {
        // Clears focus only when the focused row is still bound to a holder. Once scrolled off
        // screen, the holder is null and nothing happens.
        val viewHolder = mRichRecyclerView?.findViewHolderForAdapterPosition(mCurrentFocusPosition)
        when (viewHolder) {
            is RichAdapter.TextRichViewHolder -> viewHolder.editText.clearFocus()
            is RichAdapter.TitleRichViewHolder -> viewHolder.title.clearFocus()
        }
    }

    private fun addTitleLayoutChangeListener() {
        // Only children that are attached now are visited, so rows recycled in later need the
        // listener added again.
        mRichRecyclerView?.children?.forEach { child ->
            when (child) {
                is FrameLayout -> child.findViewById<RichEditText>(R.id.text)?.let { richEditText ->
                    if (richEditText.resources.getResourceTypeName(richEditText.id) == "id" && richEditText.resources.getResourceEntryName(richEditText.id) == "title") {
                        richEditText.addOnLayoutChangeListener(mTitleLayoutChangeListener)
                    }
                }
                is RichEditText -> if (child.resources.getResourceTypeName(child.id) == "id" && child.resources.getResourceEntryName(child.id) == "title") {
                    child.addOnLayoutChangeListener(mTitleLayoutChangeListener)
                }
            }
        }
    }

    private fun checkShowDialog(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) {
            mViewModel.isCreateDialog = savedInstanceState.getBoolean("dialog_rebuild_tag", false)
            NoteLogger.logger.d(
                mTag,
                "checkShowDialog: isCreateDialog :${mViewModel.isCreateDialog}   closeRebuildDialog: ${mViewModel.closeRebuildDialog}"
            )
            // The dialog is rebuilt only when the saved state says one was showing and it wasn't
            // closed on purpose. The listener is reattached because the old fragment instance is
            // gone.
            if (mViewModel.isCreateDialog && !mViewModel.closeRebuildDialog) {
                mDialogFactory.value.rebuildAlertDialog(true, mViewModel.dialogType, mViewModel.dialogExtra, true)
                mDialogFactory.value.updateListener(this)
            }
            // Reset the rebuild flags.
            mViewModel.isCreateDialog = false
            mViewModel.closeRebuildDialog = false
        }
    }

    private lateinit var encryptedActivityResultProcessor: EncryptedActivityResultProcessor<NoteViewEditFragment>
    private var encryptType: Int = 0

    private var isPadOrExport: Boolean = false

    private fun changeSkin(view: View, skinId: String, skipTitle: Boolean, skipBackground: Boolean = false) {
        // Returns early when detached, since requireActivity below would throw.
        if (!isAdded) {
            return
        }
        NoteLogger.logger.d(mTag, "skinId:$skinId")
        mViewModel.mRichData?.metadata?.skinId = skinId
        var targetSkinId = skinId
        // In pad or export mode, fall back to the white skin unless manual skins are on and the skin is embedded
        if (isPadOrExport && (!SkinData.isAddManualSkin || !SkinManager.isEmbedSkin(skinId))) {
            targetSkinId = "color_skin_white"
        }
        SkinManager.getEditPageConfiguration(requireActivity(), targetSkinId) {
            renderSkin(view, it, targetSkinId, skipTitle, skipBackground)
        }
    }

    private fun checkSearchEncryptedNote() {
        val intent = activity?.intent ?: return
        val searchText = IntentParamsUtil.getStringExtra(intent, "user_query")
        val hasSearchText = !searchText.isNullOrEmpty()
        val encrypted = mViewModel.mRichData?.metadata?.encrypted == 1 ||
                (mViewModel.mRichData?.metadata?.folderGuid == FolderInfo.FOLDER_GUID_ENCRYPTED)
        if (encrypted && hasSearchText) {
            // Guarding on the current type keeps repeated calls from starting the encrypt flow
            // twice for the same search entry.
            if (encryptType != 2) {
                encryptType = 2
                encryptedActivityResultProcessor.startEncrypt()
            }
        }
    }

    private fun checkNotificationEncryptedNote() {
        val intent = activity?.intent ?: return
        val fromNotification = IntentParamsUtil.getBooleanExtra(intent, "data_from_notification", false)
        val folderGuid = IntentParamsUtil.getStringExtra(intent, "note_folder_guid")
        // Type 0 marks the notification and call summary paths, so once set, neither check starts
        // the encrypt flow again.
        if (fromNotification && noteBookViewModel.isEncryptedNote(folderGuid) && encryptType != 0) {
            encryptType = 0
            encryptedActivityResultProcessor.startEncrypt()
        }
    }

    private fun checkCallSummaryEncryptedNote() {
        val intent = activity?.intent ?: return
        val isCallSummary = IntentParamsUtil.getBooleanExtra(intent, "is_call_summary", false)
        val folderGuid = mViewModel.mRichData?.metadata?.folderGuid
        if (folderGuid != null) {
            NoteLogger.logger.d(mTag, "checkCallSummaryEncryptedNote folderGuid=${kotlin.text.n.c0(folderGuid)}")
            val encrypted = noteBookViewModel.isEncryptedNote(folderGuid)
            if (isCallSummary && encrypted && encryptType != 0) {
                encryptType = 0
                encryptedActivityResultProcessor.startEncrypt()
            }
        }
    }

    private var richToolBarBottomOffset: Int = 0

    private fun calculateRichToolBarBottomOffset() {
        richToolBarBottomOffset = resources.getDimensionPixelSize(R.dimen.coui_tool_navigation_item_height)
    }

    private fun changePaintButton(useCurrentPaint: Boolean = false) {
        /* 更新画笔UI */
        if (!useCurrentPaint || mCurrentPaint == null) {
            if (mPaintView?.currentPaint != null) {
                mCurrentPaint = mPaintView?.currentPaint
            }
        }
        val paint = mCurrentPaint
        if (paint != null) {
            mRichEditor?.mToolbar?.getPaintButton()?.updatePaintIcon(
                mUiHelper.transformPaintType(paint.mType),
                paint.mRed,
                paint.mGreen,
                paint.mBlue
            )
        }
    }

    private fun changePaintButtonLightOS(intent: Intent?) {
        intent?.extras?.let {
            // An intent with extras but no "key_current_pen" entry sets the shared pen to null,
            // and the icon update below is then skipped.
            currentPen = it.getParcelable("key_current_pen")
            NoteLogger.logger.d(mTag, "changePaintButtonLightOS currentPen=$currentPen")
        }
        currentPen?.let {pen ->
            mRichEditor?.mToolbar?.getPaintButton()?.updatePaintIcon(
                mUiHelper.transformPaintTypeLightOS(pen.penType),
                pen.red,
                pen.green,
                pen.blue)
        }
    }

    private suspend fun createNewIntent(isAudioPlay: Boolean): Intent {
        NoteLogger.logger.d(mTag, "createNewIntent in...$isAudioPlay")
        // These arguments must be present, since each `!!` throws if one is missing from the
        // arguments bundle.
        val intent = requireArguments().getParcelable<Parcelable>("note")!! as RichNoteWithAttachments
        val folderGuid = requireArguments().getString("note_folder_guid")!!
        val folderName = requireArguments().getString("note_folder")!!
        var searchText = requireArguments().getString("search_text")!!
        // A search text is dropped when the shared view model is no longer in search mode, so the
        // new page doesn't highlight stale matches.
        if (!TextUtils.isEmpty(searchText) && sharedViewModel.isSearch.value == false) {
            searchText = ""
        }
        NoteLogger.logger.d(mTag, "finishInternal searchText.length: ${searchText.length} searchText: $searchText")
        // Unsaved edits take priority over the note passed in the arguments, and the folder from
        // live data takes priority over the argument folder.
        val richNote = mViewModel.covertRichData() ?: intent
        return NoteViewRichEditActivity.createIntentByPlayUUID(
            requireContext(),
            richNote,
            mViewModel.mRichNoteFolderLiveData.value?.first ?: folderGuid,
            mViewModel.mRichNoteFolderLiveData.value?.second ?: folderName,
            if (isAudioPlay) {
                // The play UUID is passed only for audio playback, otherwise it's an empty string.
                audioPlayViewModel.uuid
            } else {
                ""
            },
            searchText
        )
    }


}
