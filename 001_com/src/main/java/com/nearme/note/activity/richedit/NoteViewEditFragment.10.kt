package com.nearme.note.activity.richedit

import com.nearme.note.DialogFactory
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.richtext.editor.RichEditor
import com.oplus.richtext.editor.view.RichRecyclerView

class NoteViewEditFragment : FolderPanelHostFragment(), DialogFactory.DialogOnClickListener {

    var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null
    var mSkinBoardDialog: SkinBoardDialog? = null
    var mRichRecyclerView: RichRecyclerView? = null
    var mRichEditor: RichEditor? = null
    var mCoverDoodlePresenter: CoverDoodlePresenter? = null

    private fun initSkinBoard() {
        // Bail out when detached, since requireContext() below would throw.
        if (!isAdded) {
            return
        }
        // level 3 is the debug level
        NoteLogger.DEFAULT.log(3, "NoteViewEditFragment", "initSkinBoard")
        mSkinBoardDialog = SkinBoardDialog(
            requireContext(),
            R.style.SkinDialogStyle,
            this
        ).also {
            it.setInitSkin(mViewModel.mRichData?.metadata?.skinId)
            it.setOnSkinApplyListener { view, skin ->
                val isChange = SkinData.isManualSkin(skin.id)
                var scrollY = 0F
                // Only manual skins shift the scroll offset; for others scrollY stays 0 and
                // mRectScrollY keeps its previous value.
                if (isChange) {
                    mCoverDoodlePresenter?.let { presenter ->
                        presenter.updateListHeightRecycler()
                        scrollY = presenter.getSkinViewOffset().toFloat()
                        // Stored negated, e.g. an offset of 120 gives mRectScrollY = -120.
                        mRectScrollY = -scrollY
                    }
                }
                changeSkin(view, skin.id, true)
            }
        }

        // Observed with viewLifecycleOwner, so it runs again on each skin list change while the
        // view exists; the first delivery can come before any dialog interaction.
        SkinManager.getSkinList()
            .observe(viewLifecycleOwner) { skinSummaries ->
                mSkinBoardDialog?.refresh(skinSummaries)
                //update suggest
                mViewModel.mRichData?.metadata?.skinId?.let {
                    updateQuickBackground(it)
                }

                //update background
                if (mViewModel.mOriginalRichNote?.skinId == mViewModel.mRichData?.metadata?.skinId) {
                    if (!SkinManager.isEmbedSkin(mViewModel.mOriginalRichNote?.skinId)) {
                        for (i in skinSummaries.indices) {
                            val summary = skinSummaries[i]
                            // A skin counts only once its summary is downloaded, so an
                            // undownloaded original skin leaves the selection and background
                            // unchanged until a later list update.
                            if (mViewModel.mOriginalRichNote != null &&
                                summary.id == mViewModel.mOriginalRichNote!!.skinId && summary.isDownloaded
                            ) {
                                mSkinBoardDialog?.updateSelected(i)
                                changeSkin(null, mViewModel.mOriginalRichNote!!.skinId, false)
                                break
                            }
                        }
                    }
                }
            }
    }

    private fun initToolbarObserve() {
        sharedViewModel.mainMenuHeight.observe(viewLifecycleOwner) {
            mRichEditor?.mRichRecyclerView?.post(RichEditDelayedAction(this, 11))
        }
    }

    private fun initiateFolderViews() {
        mViewModel.mRichNoteFolderLiveData.observe(viewLifecycleOwner) { h ->
            val guid = h.first as String

            // A deleted encrypted note shows no folder name and keeps its old folderGuid, but the
            // folder observer is still refreshed.
            if (isDeletedEncryptedNote()) {
                mNoteTimeLinearLayout?.updateFolderName(null)
            } else {
                mNoteTimeLinearLayout?.updateFolderName(h)
                mViewModel.mRichData?.metadata?.let {
                    it.folderGuid = guid
                }
            }

            noteBookViewModel.updateCurrentDetailFolderAndObserver(
                viewLifecycleOwner, guid, CursorAnimationCallback(this)
            )
        }
    }

}
