package com.nearme.note.activity.richedit

import android.content.Context
import android.graphics.Color
import android.text.SpannableStringBuilder
import android.view.MenuItem
import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.garberex.appcompat.toolbar.COUIActionMenuView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.itgsa.opensdk.wm.ActivityMultiWindowAllowance
import com.itgsa.opensdk.wm.MultiWindowTrigger
import com.nearme.note.DialogFactory
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.NoteTimeLinearLayout
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.nearme.note.activity.richedit.entity.isEmpty
import com.nearme.note.activity.richedit.entity.isEmptyWithoutCover
import com.nearme.note.main.FolderPanelHostFragment
import com.nearme.note.model.absolutePath
import com.nearme.note.ocr.OcrConverterActivity
import com.nearme.note.paint.coverdoodle.CoverDoodlePresenter
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.FileUtil
import com.nearme.note.util.StatusBarUtil
import com.nearme.note.util.notNullAndExists
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLogger
import com.oplus.note.repo.note.entity.Attachment
import com.oplus.note.repo.note.entity.RichNoteWithAttachments
import com.oplus.richtext.editor.view.CoverPaintView
import kotlinx.coroutines.l0
import kotlinx.coroutines.launch
import java.lang.ref.WeakReference

open class NoteViewEditFragment : FolderPanelHostFragment(),
    DialogFactory.DialogOnClickListener {

    companion object {
        private const val TAG = "NoteViewEditFragment"

    }

    private var saveingNoteAndDoodle = false

    private fun updateAlarmTimePlaceholderGuard() = Unit

    fun updateAlarmTime() {
        // A missing note or missing metadata shows as 0 for both the alarm time and the top time.
        mNoteTimeLinearLayout?.updateAlarmTime(mViewModel.mRichData?.metadata?.alarmTime ?: 0)
        mNoteTimeLinearLayout?.updateTopTime(mViewModel.mRichData?.metadata?.topTime ?: 0)
    }

    private var mToolBar : COUIToolbar? = null
    private var mSkinContentColor : Int = 0
    private var mEncryptBtn: MenuItem? = null

    private var mRemindBtn: MenuItem? = null
    private var mTopNoteBtn: MenuItem? = null

    private var mShareBtn: MenuItem? = null
    private var mAddQuickNote: MenuItem? = null
    private var mAddWidgetBtn: MenuItem? = null

    private var mDeleteNoteBtn: MenuItem? = null
    private var mMoveFolder : MenuItem? = null
    private var mSavedState: Boolean = false
    private var mCoverDoodlePresenter: CoverDoodlePresenter? = null
    var mPaintView: CoverPaintView? = null
    private var mIsTextDark: Boolean = false
    private var mNoteTimeLinearLayout: NoteTimeLinearLayout? = null

    private var isFirstChanged: Boolean = true
    private var twoPane = false
    private var mMenuColor: Int = 0

    /**
     * Holds the fragment only weakly, so a registered split-screen listener does not keep a
     * destroyed fragment alive; once the fragment is collected, clicks are ignored.
     */
    class WeakSplitScreenListener(fragment: NoteViewEditFragment):SplitScreenListener {
        @JvmField
        val fragmentRef = WeakReference(fragment)

        override fun onClickSplitScreen(allowance: ActivityMultiWindowAllowance, trigger: MultiWindowTrigger) {
            fragmentRef.get()?.splitScreen(allowance,trigger)
        }

    }


    /**
     * Runs its body at most once per fragment, and only for a newly created note that has content.
     * After the first run, isFirstChanged stays false, so later edits do not restyle the bar
     * again.
     */
    fun updateBackBtn() {
        if (mViewModel.mIsCreateNote
            && isFirstChanged
            && !mViewModel.mRichData.isEmpty()
        ) {
            // A dark skin colour gets black status bar content and a black back arrow, and a light
            // one gets white, so they stay readable on the skin.
            val isDark = StatusBarUtil.getIsDarkColor(mSkinContentColor)
            val menuColor = if (isDark) {
                Color.BLACK
            } else {
                Color.WHITE
            }
            mMenuColor = menuColor
            activity?.let { activityContext ->
                StatusBarUtil.translucentStatusBar(
                    activityContext.window,
                    true,
                    isDark
                )
            }

            // Only the most recently added activity is checked. When it is a quick-note or OCR
            // activity, the navigation icon is left as it is.
            var isQuickNote = false

            MyApplication.myApplication.activities.lastOrNull()?.let {
                NoteLogger.common.i("ActivityUtil","activity:$it")
                if (it is QuickNoteViewRichEditActivity){
                    isQuickNote = true
                }
            }
            if (!isQuickNote) {
                MyApplication.myApplication.activities.lastOrNull()?.let {
                    NoteLogger.common.i("ActivityUtil","activity:$it")
                    if (it is OcrConverterActivity){
                        isQuickNote = true
                    }
                }
            }

            if (!isQuickNote) {
                // The arrow is auto-mirrored and follows the current layout direction, so it
                // points the right way in right-to-left languages.
                AppCompatResources.getDrawable(requireContext(), R.drawable.coui_back_arrow_normal)?.apply {
                    isAutoMirrored = true
                    setLayoutDirection(resources.configuration.layoutDirection)
                    setTint(menuColor)

                }?.let {
                    mToolBar?.navigationIcon = it
                }
            }
            isFirstChanged = false
        }
      }

    open fun updateRedDot() {
        val context = this.activity ?: return
        val menuView : COUIActionMenuView? = mToolBar?.menuView
        if (menuView != null) {
            // Needs both an attached activity and an inflated menu view; otherwise no red-dot work
            // is started.
            lifecycleScope.launch(l0.b_3, block = redDotCoroutine(
                context,
                menuView
            ))
        }
    }

    /**
     * Does nothing unless the device supports overlay paint and the presenter has finished
     * initializing.
     */
    fun updateCoverDoodle() {
        NoteLogger.common.d(TAG,"updateCoverDoodle")
        if(!ConfigUtils.isSupportOverlayPaint()){
            return
        }
        if(mCoverDoodlePresenter?.initialized != true){
            return
        }
        NoteLogger.common.d(TAG,"savedState$mSavedState")
        // After a state restore, the cached image and data files are used, but only when both
        // exist. Otherwise the doodle is rebuilt from the note's attachments.
        if(mSavedState
            && mViewModel.cacheImageFile().notNullAndExists()
            && mViewModel.cacheDataFile().notNullAndExists()){
            NoteLogger.common.d(TAG,"updateCoverDoodle cache")
            mPaintView?.load(
                mViewModel.cacheImageFile().absolutePath,
                mViewModel.cacheDataFile().absolutePath)
        }else{
            NoteLogger.common.d(TAG,"updateCoverDoodle new")
            val ctx: Context = context ?: return
            var (coverPicPath, coverPaintPath) = Pair(
                mViewModel.mRichData?.coverPictureAttachment?.absolutePath(ctx),
                mViewModel.mRichData?.findSunAttachmentCover()?.absolutePath(ctx))
            NoteLogger.common.d(TAG,"load coverPicPath:$coverPicPath")
            NoteLogger.common.d(TAG,"load coverPaintPath:$coverPaintPath")
            // Without both the cover picture and the cover paint attachment there is no doodle to
            // show, so the view is cleared.
            if (coverPicPath == null || coverPaintPath == null){
                mPaintView?.clear()
                NoteLogger.common.d(TAG,"load coverPaintPath clear")
                return
            }
            mPaintView?.visibility = View.VISIBLE
            if(FileUtil.isFileExist(coverPicPath) && FileUtil.isFileExist(coverPaintPath)){
                mPaintView?.load(coverPicPath, coverPaintPath)
                NoteLogger.common.d(TAG,"load coverPaintPath ok")
            }else{
                NoteLogger.common.d(TAG,"load coverData is not exist")
                // The attachment files are missing on disk, so the doodle is looked up again. Any
                // attachments found are written back into the current rich data before loading.
                mViewModel.reFindDoodle { data ->
                    var (coverPicAttachment, coverPaintAttachment) = Pair(
                        data?.coverPictureAttachment,
                        data?.findSunAttachmentCover())
                    if (coverPicAttachment != null && coverPaintAttachment != null){
                        mViewModel.mRichData?.coverPictureAttachment = coverPicAttachment
                        mViewModel.mRichData?.subAttachments?.add(coverPaintAttachment)
                        coverPicPath = coverPicAttachment.absolutePath(ctx)
                        coverPaintPath = data?.findSunAttachmentCover()?.absolutePath(ctx)
                    }
                    if (coverPicPath == null || coverPaintPath == null){
                        NoteLogger.common.d(TAG,"load coverPaintPath reFindDoodle coverDataPath is null")
                    }else{
                        // Clears first so the reloaded doodle does not draw over whatever the view
                        // showed before.
                        mPaintView?.clear()
                        mPaintView?.load(coverPicPath, coverPaintPath!!)
                        NoteLogger.common.d(TAG,"load coverPaintPath reFindDoodle ok")
                    }
                }
            }
        }
    }

    open fun updateQuickToolbar() {
        if (!isAdded) {
            return
        }
        // A hidden quick-note item keeps its icon unchanged. Only a visible item is retinted.
        mAddQuickNote?.apply {
            if (!isVisible) {
                return
            }
        }?.let {
            val vectorDrawable =
                VectorDrawableCompat.create(resources, R.drawable.ic_oplus_add, activity?.theme)!!
            // Enabled items follow the text colour, black on dark text and white otherwise.
            // Disabled items use the shared disabled menu colour.
            if (it.isEnabled) {
                vectorDrawable.setTint(if (mIsTextDark) Color.BLACK else Color.WHITE)
            } else {
                context?.apply {
                    vectorDrawable.setTint(getColor(R.color.note_menu_normal_disable_color))
                }
            }
            it.icon = vectorDrawable
        }
    }

    /**
     * A null argument leaves the current data and the menu state untouched.
     */
    fun updateRichData(data: RichData?) {
        if (data != null) {
            // Copy the new items and attachments so the current data does not share them with the given one
            val items = ArrayList<Data>()
            for (item in data.items) {
                items.add(item.copy())
            }
            val subAttachments = ArrayList<Attachment>()
            for (attachment in data.subAttachments) {
                subAttachments.add(attachment.copy())
            }
            // When there is no current rich data, the result stays null and the given data is not
            // adopted.
            mViewModel.mRichData = mViewModel.mRichData?.let { current ->
                // The new metadata keeps the timestamp of the current note
                val timestamp = current.metadata.timestamp
                val note = data.metadata.copy()
                note.timestamp = timestamp
                val title = current.title
                // The title object is reused and only its text is replaced, so holders of the
                // current title see the new text.
                title.text = SpannableStringBuilder(data.title.text)
                val currentItems = current.items
                // The current lists are refilled in place rather than replaced, so references to
                // them held elsewhere stay valid.
                currentItems.clear()
                currentItems.addAll(items)
                val currentSubAttachments = current.subAttachments
                currentSubAttachments.clear()
                currentSubAttachments.addAll(subAttachments)
                current.copy(note, title, currentItems, currentSubAttachments)
            }
            updateToolBarMenuEnable()
        }
    }

    open fun updateToolBarMenuEnable() {
        var disable = false
        // During voice input, the language button is hidden and the menu is kept enabled.
        if (mViewModel.isVoiceInput()) {
            displayAzureLanguageBtn(false)
            setToolBarMenuDisable(false)
        } else {
            displayAzureLanguageBtn(true)
            // Empty content, apart from the cover, with no strokes only disables the menu in the
            // cases listed below. Otherwise the menu is re-enabled.
            if (mViewModel.mRichData.isEmptyWithoutCover() && isStrokeEmpty()) {
                if (twoPane && mViewModel.mRichData == null || mViewModel.isVoiceAttachment()
                    || !isStrokeEmpty()) {
                    disable = true
                }
                setToolBarMenuDisable(disable)
                NoteLogger.common.d(TAG, "updateToolBarMenuEnable $disable")
            } else {
                // Sharing stays disabled while the split-screen helper asks for it.
                mShareBtn?.isEnabled = !mSplitScreenHelper.mDisableWhenSplitScreen
                // Notes in the recycle bin do not get the reminder, encrypt, move, top, widget or
                // delete items back.
                if (!isRecycledNote()) {
                    mRemindBtn?.isVisible = true
                    mEncryptBtn?.isVisible = true
                    mMoveFolder?.isVisible = isMoveMenuVisible()
                    mTopNoteBtn?.isVisible = true
                    updateAddWidgetBtnEnabled(true)
                    mDeleteNoteBtn?.isVisible = true
                    mAddWidgetBtn?.isVisible = true
                }
                updateAddWidgetMenuVisible()
            }
        }
    }

    open fun updateToolbarMenuVisible() {
        ToolbarMenuItemUtils.updateToolbarMenuVisible(this@NoteViewEditFragment, mViewModel.mCurrentUiMode.isViewMode())
    }

    fun voiceDestroy() {
        NoteLogger.common.d(TAG, "voiceDestroy in")
        audioPlayerHelper.releasePlay()
    }

    fun saveNote(backToMain: Boolean, delNote: Boolean, saveInBackground: Boolean,savedAttachments: RichNoteWithAttachments?) {
        activity?.apply {
            // Only new notes are checked against recycled data before saving.
            if(mViewModel.mIsCreateNote){
                mViewModel.verifyDataForRecycle()
            }
            // The presenter is expected to exist here, since both results are dereferenced with !!
            // when passed to save.
            val cdChanged = mCoverDoodlePresenter?.isCoverPaintChangedWithNodeUnRedo()
            val cdIsEmpty = mCoverDoodlePresenter?.isCoverPaintEmpty()

            mViewModel.save(
                this,
                cdIsEmpty!!,
                cdChanged!!,
                saveInBackground,
                backToMain,
                delNote,
                savedAttachments
            )
            // The flag is cleared once the save request has been handed to the view model, whether
            // or not it ran in the background.
            saveingNoteAndDoodle = false
        }
    }

}
