/*
 * Takes the edit fragment through a screen capture used to share a note as an image.
 * onCaptureStart switches the fragment into capture mode: it turns off doodle line adding, shows a
 * progress dialog, hides the canvas bounds and removes foreground colour spans when a search term
 * is set. It then lays a captured bitmap over the live editor in a placeholder image view.
 * onCaptureEnd turns those switches back, packs the note, skin, layout and cover data into an
 * intent for SaveImageAndShare, and records share statistics. The companion helper shows the live
 * views again and drops the snapshot. Both callbacks return at once when the fragment is detached.
 */
package com.nearme.note.activity.richedit

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import com.heytap.usercenter.accountsdk.utils.GsonUtil
import com.nearme.note.MyApplication
import com.nearme.note.activity.edit.SaveImageAndShare
import com.nearme.note.util.CaptureScreenHelper
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.data.third.ThirdLog
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.view.dialog.DialogRunnerFactory
import com.oplus.richtext.editor.view.skin.SkinHeightCache
import com.oplus.statistics.OplusTrack

/**
 * paths goes unchanged into the coverPicUrlList extra. phoneHistoryInfo is optional and is
 * serialized only when it is non-null.
 */
class DoPictureCaptureCallback(
    private val fragment: NoteViewEditFragment,
    private val paths: ArrayList<String>,
    private val phoneHistoryInfo: ThirdLog?
) : CaptureScreenHelper.CaptureViewCallback {

    companion object {

        /** Shows the editor views again and hides the captured screen snapshot. */
        fun onCaptureEndLambda(fragment: NoteViewEditFragment) {
            val fakeCurrentScreen = fragment.mFakeCurrentScreen
            // When there is no placeholder image view, nothing changes, so the skin and rich
            // layouts keep their current visibility.
            if (fakeCurrentScreen != null) {
                val skinLayout = fragment.mSkinLayout
                if (skinLayout != null) {
                    skinLayout.visibility = View.VISIBLE
                }

                val richLinearLayout = fragment.mRichLinearLayout
                if (richLinearLayout != null) {
                    richLinearLayout.visibility = View.VISIBLE
                }

                fakeCurrentScreen.visibility = View.GONE
                // Clearing the bitmap means the image view no longer holds the captured snapshot.
                fakeCurrentScreen.setImageBitmap(null)
            }

        }
    }

    override fun onCaptureStart() {
        val logger = NoteLoggers.logger
        logger.log(6, "NoteViewEditFragment", "onCaptureStart")
        // Returning early when detached matters because later steps call getString and
        // requireContext, which throw on a fragment that is not attached.
        if (!fragment.isAdded) {
            return
        } else {
            val coverDoodlePresenter = fragment.mCoverDoodlePresenter
            // Each switch set here (line adding, capture share, canvas bounds) is set back the
            // other way in onCaptureEnd, and the progress shown here is dismissed there.
            coverDoodlePresenter?.setEnableAddLine(false)
            val runner = fragment.runner
            if (runner != null) {
                runner.showProgress(fragment.getString(R.string.save_share_image))
            }

            val adapter = fragment.mAdapter
            if (adapter != null) {
                adapter.setToCaptureShare(false)
            }

            val paintView = fragment.mPaintView
            paintView?.showCanvasBounds(false)
            // This branch runs only when a search term is active. It reports edit completion with
            // true, restores the view status, marks the adapter for picture sharing and strips the
            // foreground colour spans, all before the screen is captured.
            if (!TextUtils.isEmpty(fragment.mSearchText)) {
                val onEditCompleteListener = fragment.mOnEditCompleteListener
                if (onEditCompleteListener != null) {
                    onEditCompleteListener.invoke(true)
                }

                fragment.restoreViewStatus()
                val searchAdapter = fragment.mAdapter
                if (searchAdapter != null) {
                    searchAdapter.setSharePicture(true)
                }

                fragment.removeForegroundColorSpan()
                logger.log(3, "NoteViewEditFragment", "onCaptureStart ")
            }

            // The capture happens after the search spans are removed, so their colouring is gone
            // when the edit frame is drawn into the bitmap.
            val bitmap = fragment.mCaptureScreenHelper.captureCurrentScreen(fragment.mEditFrame)
            val richEditor = fragment.mRichEditor
            if (richEditor != null) {
                val toolbar = richEditor.mToolbar
                if (toolbar != null) {
                    val toolbarLayout = toolbar.getToolbarLayout()
                    if (toolbarLayout != null) {
                        toolbarLayout.setBackgroundColor(fragment.requireContext().getColor(R.color.note_navigation_bar_color))
                    }
                }
            }

            // If there is no bitmap or no placeholder view, the live layouts stay visible.
            // INVISIBLE, unlike GONE, keeps their layout space while the snapshot covers them.
            if (bitmap != null) {
                val fakeCurrentScreen = fragment.mFakeCurrentScreen
                if (fakeCurrentScreen != null) {
                    val skinLayout = fragment.mSkinLayout
                    skinLayout?.setVisibility(View.INVISIBLE)
                    val richLinearLayout = fragment.mRichLinearLayout
                    richLinearLayout?.setVisibility(View.INVISIBLE)
                    fakeCurrentScreen.setImageBitmap(bitmap)
                    fakeCurrentScreen.setVisibility(View.VISIBLE)
                }
            }

            val resetAdapter = fragment.mAdapter
            resetAdapter?.resetLastForecastHeight()
        }
    }

    override fun onCaptureEnd(itemCount: Int) {
        NoteLoggers.logger.log(6, "NoteViewEditFragment", "onCaptureEnd")
        // This is the same detached guard as in onCaptureStart, because requireContext and
        // requireActivity below would throw.
        if (!fragment.isAdded) {
            return
        } else {
            val coverDoodlePresenter = fragment.mCoverDoodlePresenter
            coverDoodlePresenter?.setEnableAddLine(true)
            val runner = fragment.runner
            runner?.dismiss(true)
            val adapter = fragment.mAdapter
            adapter?.setToCaptureShare(true)
            val paintView = fragment.mPaintView
            paintView?.showCanvasBounds(true)
            val offsetAdapter = fragment.mAdapter
            // With no adapter, the content offset is sent as 0.
            val horizontalOffset: Int = offsetAdapter?.contentHorizontalOffset ?: 0
            val intent = Intent(fragment.requireContext(), SaveImageAndShare::class.java)
            intent.putExtra("guid", fragment.mViewModel.mGUID)
            intent.putExtra("itemCount", itemCount)
            val richData = fragment.mViewModel.mRichData
            val skinId = richData?.metadata?.skinId
            intent.putExtra("skinID", skinId)
            val coverRichData = fragment.mViewModel.mRichData
            val coverPictureAttachment = coverRichData?.coverPictureAttachment
            // A note without a cover picture attachment sends a null coverPicUrl.
            val coverPicUrl = if (coverPictureAttachment != null) {
                coverPictureAttachment.absolutePath(fragment.requireContext())
            } else {
                null
            }

            intent.putExtra("coverPicUrl", coverPicUrl)
            intent.putExtra("keyLogoColor", fragment.mSkinTimeColor)
            intent.putStringArrayListExtra("coverPicUrlList", paths)
            val richEditor = fragment.mRichEditor
            val layoutParams = richEditor?.layoutParams as ViewGroup.MarginLayoutParams
            val paddingEditor = fragment.mRichEditor
            // topPadding takes the rich editor's top padding.
            intent.putExtra("topPadding", paddingEditor?.paddingTop ?: layoutParams.topMargin)
            intent.putExtra("infoDarkMode", DarkModeUtil.isDarkMode(MyApplication.appContext))
            intent.putExtra("isTextDark", fragment.mIsTextDark)
            val backGround = fragment.mBackGround
            intent.putExtra("key_background_width", backGround?.measuredWidth)
            val titleContext = fragment.context
            // Title and line heights are looked up by the fragment context's hash code, or by key
            // 0 when the fragment has no context.
            intent.putExtra("key_title_height", SkinHeightCache.titleHeights[titleContext?.hashCode() ?: 0])
            val lineContext = fragment.context
            intent.putExtra("key_line_height", SkinHeightCache.lineHeights[lineContext?.hashCode() ?: 0])
            intent.putExtra("key_end_is_picture", fragment.mCaptureScreenHelper.endIsPicture)
            intent.putExtra("content_horizontal_offset", horizontalOffset)
            intent.putExtra("ONLY_PHONE_HISTORY", false)
            val thirdLog = phoneHistoryInfo
            if (thirdLog != null) {
                // The phone history paragraph is sent as a Gson JSON string only when history info
                // was given.
                intent.putExtra("content_phone_history", GsonUtil.gson.toJson(thirdLog.thirdLogParagraph))
            }

            val speechLogInfo = fragment.mViewModel.sPeechLogInfo
            intent.putExtra("content_speech_type", speechLogInfo?.speechType)
            // The share screen is not opened while a dialog is showing. The delayed action and the
            // statistics below still run.
            if (!DialogRunnerFactory.isDialogShowing) {
                // Android delivers the result to the fragment's onActivityResult with request code
                // 6.
                fragment.startActivityForResult(intent, 6)
                fragment.requireActivity().overridePendingTransition(R.anim.coui_open_slide_enter, R.anim.coui_open_slide_exit)
            }

            val view = fragment.view
            // This posts RichEditDelayedAction with argument 10 to run 300 ms later. It is skipped
            // when the fragment has no view.
            view?.postDelayed(RichEditDelayedAction(fragment, 10), 300L)
            // A paintShareTime of 0 means no start time was recorded, so no timing event is sent.
            // For example, a start of 1000 ms and a current time of 3500 ms sends "2500".
            if (fragment.paintShareTime != 0L) {
                val appContext = MyApplication.appContext
                val useTime: Long = System.currentTimeMillis() - fragment.paintShareTime
                val map = HashMap<String, String>()
                map.put("key_paint_share_use_pic_time", useTime.toString())
                OplusTrack.onCommon(appContext, "2001033", "event_paint_share_use_pic_time", map)
            }

            // The share-by-picture statistic is recorded on every attached capture end.
            StatisticsUtils.setEventShareNoteByPic(MyApplication.appContext, 0)
        }
    }
}
