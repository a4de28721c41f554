/*
 * Shows an empty-page placeholder with a message, an optional sub-message, a sync button and a
 * Lottie image, chosen per State. The caller drives it through display, which skips repeated
 * calls, rewrites the texts for the state and plays the animation. Until initFinished is true, a
 * shown page is laid out but kept INVISIBLE. initImgEmptyContent hands the inflated layout and
 * edit-mode sizes to an ImageHelper, whose finish callback later reveals the page. Clicks on the
 * sync button are forwarded to pageClickListener.
 */
package com.oplus.note.view

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.garberex.appcompat.textviewcompatutil.COUITextViewCompatUtil
import com.nearme.note.activity.richedit.coverpaint.ViewDispatchFunction1
import com.nearme.note.util.AndroidVersionUtils
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.ImageHelper
import com.nearme.note.util.RealMeUtils
import com.ixlalor.note.R
import com.oplus.note.compat.os.OsCompat
import com.oplus.note.logger.NoteLoggers

class EmptyContentView(
    context: Context,
    attrs: AttributeSet?
) : FrameLayout(
    context,
    attrs
), View.OnClickListener {

    /**
     * Implemented by the host page; onSwitch is called only from a click on the sync button.
     */
    interface PageClickListener {
        fun onSwitch()
    }

    /**
     * Each value selects a set of texts in display; STATE_HIDE is also the starting state, so a
     * first display(STATE_HIDE, false) returns at the same-state check.
     */
    enum class State {
        STATE_HIDE,
        NO_NOTES_CONTENT,
        NO_TODO_CONTENT,
        SYNC_SWITCH,
        PULL_RECOVERY_NOTE,
        PULL_RECOVERY_TODO,
        NO_SEARCH_RESULT,
        STATE_ENCRYPT_NOTE
    }

    private val messageText: TextView?
    private val syncButton: TextView?
    var currentIsRecentDelete = false
    var imgEmptyContent: LottieAnimationView? = null
    private val subMessageText: TextView?
    // 编辑态默认高度
    private var editModalHeight = 0
    // 编辑态底部padding
    private var editBottomPadding = 0

    var pageClickListener: PageClickListener? = null
    /**
     * Read by display: while false, any shown state becomes INVISIBLE rather than VISIBLE, so the
     * page keeps its layout size without being seen.
     */
    var initFinished = false

    var currentState = State.STATE_HIDE

    /**
     * Kept nullable, so every tablet check in display is guarded by a null test and is skipped
     * when it is null.
     */
    private val mContext: Context? = context

    companion object {
        const val DEFAULT_FLAG = 0
    }

    fun setIsNoteFragment(isNoteFragment: Boolean) {

    }

    fun setEmptyImg(isNight: Boolean) {

    }

    /**
     * Inflates the layout into this frame and then looks up its children; the findViewById calls
     * depend on the inflate running first.
     */
    init {
        LayoutInflater.from(context).inflate(
            R.layout.page_empty_content,
            this,
            true
        )
        syncButton = findViewById(R.id.msg_sync_btn)
        COUITextViewCompatUtil.setPressRippleDrawable(syncButton)
        messageText = findViewById(R.id.empty_content_message)
        subMessageText = findViewById(R.id.empty_content_message_sub)
        // Keeps the layout's extra line spacing and sets the spacing multiplier to 1.2.
        messageText?.setLineSpacing(messageText.lineSpacingExtra, 1.2f)
        imgEmptyContent = findViewById(R.id.empty_content_lottie)
        syncButton?.setOnClickListener(this)
        if (ConfigUtils.isToDoDeprecated()) {
            messageText?.setText(R.string.memo_empty_sync_message_rm_above_OS16)
        } else {
            messageText?.setText(R.string.memo_empty_sync_message_rm)
        }

        // Both sizes are read once here and are only used when passed to the helper in
        // initImgEmptyContent.
        editModalHeight =
            resources.getDimensionPixelOffset(R.dimen.todo_edit_modal_default_height)
        editBottomPadding =
            resources.getDimensionPixelOffset(R.dimen.note_edit_mode_padding_bottom)

        imgEmptyContent?.alpha = 1f
        imgEmptyContent?.setAnimation(R.raw.empty_data_animation)
        // Starts GONE; only display makes it visible.
        visibility = GONE
    }

    override fun onClick(v: View) {
        // Only the sync button is registered with this listener, so the id check ignores any other
        // view.
        if (R.id.msg_sync_btn == v.id) {
            pageClickListener?.onSwitch()
        }
    }

    fun display(state: State, isRecentDelete: Boolean) {
        NoteLoggers.defaultLogger.log(
            3,
            "EmptyContentPage",
            "display: state=$state ,mInitFinished=${initFinished},isRecentDelete=$isRecentDelete"
        )
        // For example, calling display(NO_NOTES_CONTENT, true) twice updates the views once;
        // calling it again with false re-renders and hides the 30-day sub-message.
        if (this.currentState == state && this.currentIsRecentDelete == isRecentDelete) {
            NoteLoggers.defaultLogger.log(Log.DEBUG, "EmptyContentPage", "display: break by same state")
            return
        }
        this.currentState = state
        this.currentIsRecentDelete = isRecentDelete
        var isNeedPlay = false
        // Set before the when so that STATE_HIDE can override it with GONE.
        this.visibility = if (initFinished) VISIBLE else INVISIBLE
        // Reset on every call so a sub-message from the previous state does not carry over; states
        // that need it turn it back on.
        subMessageText?.visibility = GONE
        when (state) {
            State.STATE_HIDE -> {
                visibility = GONE
            }
            State.NO_NOTES_CONTENT -> {
                syncButton?.visibility = GONE
                messageText?.setText(R.string.memo_sync_toast_no_note)
                if (isRecentDelete) {
                    subMessageText?.visibility = VISIBLE
                    subMessageText?.setText(R.string.memo_delete_in_30_days_v2)
                }
                isNeedPlay = true
            }
            State.NO_TODO_CONTENT -> {
                syncButton?.visibility = GONE
                messageText?.setText(R.string.todo_sync_toast_no_todo)
                isNeedPlay = true
            }
            State.NO_SEARCH_RESULT -> {
                syncButton?.visibility = GONE
                messageText?.setText(R.string.search_no_note)
                // Replaces the animation set in init; no other branch sets it again.
                imgEmptyContent?.setAnimation(R.raw.no_search_results)
                isNeedPlay = true
            }
            State.SYNC_SWITCH -> {
                // Off tablets this branch changes no text or button, leaving what the previous
                // state set, but still marks the animation to play.
                if (mContext != null && OsCompat.get().isTablet(mContext)) {
                    syncButton?.visibility = VISIBLE
                    syncButton?.setText(R.string.note_auto_sync_btn_msg)
                    if (RealMeUtils.IS_REALME) {
                        if (ConfigUtils.isToDoDeprecated()) {
                            messageText?.setText(R.string.memo_note_auto_sync_tips_msg_rm_above_OS16)
                        } else {
                            messageText?.setText(R.string.memo_note_auto_sync_tips_msg_rm)
                        }
                    } else {
                        if (ConfigUtils.isToDoDeprecated()) {
                            messageText?.setText(R.string.memo_heytap_note_auto_sync_tips_msg_above_OS16)
                        } else {
                            if (AndroidVersionUtils.isHigherAndroidQ()) {
                                messageText?.setText(R.string.memo_heytap_note_auto_sync_tips_msg)
                            } else {
                                messageText?.setText(R.string.memo_auto_sync_tips_msg)
                            }
                        }
                    }
                }
                isNeedPlay = true
            }
            State.PULL_RECOVERY_NOTE -> {
                syncButton?.visibility = GONE
                subMessageText?.visibility = GONE
                messageText?.setText(R.string.memo_sync_toast_no_note)
                // The sub-message text set here stays hidden unless isRecentDelete is true, in
                // which case the next block overwrites it with the 30-day text and shows it.
                if (mContext != null && OsCompat.get().isTablet(mContext)) {
                    if (ConfigUtils.isToDoDeprecated()) {
                        subMessageText?.setText(R.string.memo_empty_sync_message_rm_above_OS16)
                    } else {
                        subMessageText?.setText(R.string.memo_empty_sync_message_rm)
                    }
                }
                if (isRecentDelete) {
                    subMessageText?.visibility = VISIBLE
                    subMessageText?.setText(R.string.memo_delete_in_30_days_v2)
                }
                isNeedPlay = true
            }
            State.PULL_RECOVERY_TODO -> {
                syncButton?.visibility = GONE
                subMessageText?.visibility = GONE
                messageText?.setText(R.string.todo_sync_toast_no_todo)
                // As in the note case, but with no recent-delete branch the sub-message always
                // stays GONE here.
                if (mContext != null && OsCompat.get().isTablet(mContext)) {
                    if (ConfigUtils.isToDoDeprecated()) {
                        subMessageText?.setText(R.string.memo_empty_sync_message_rm_above_OS16)
                    } else {
                        subMessageText?.setText(R.string.memo_empty_sync_message_rm)
                    }
                }
                isNeedPlay = true
            }
            State.STATE_ENCRYPT_NOTE -> {
                // Off tablets this state only plays the animation and keeps the prior texts.
                if (mContext != null && OsCompat.get().isTablet(mContext)) {
                    messageText?.setText(R.string.memo_sync_toast_no_note)
                    syncButton?.visibility = GONE
                }
                isNeedPlay = true
            }
        }
        imgEmptyContent?.let {
            // Every state except STATE_HIDE sets isNeedPlay, so whether it plays depends on the
            // image view's own visibility, not on this page being INVISIBLE.
            if (it.visibility == VISIBLE && isNeedPlay) {
                it.playAnimation()
            }
        }
    }

    /**
     * Does nothing with a null helper; from is only logged and passed through.
     */
    fun initImgEmptyContent(helper: ImageHelper?, from: String) {
        imgEmptyContent?.let { lottieAnimationView ->
            NoteLoggers.defaultLogger.log(Log.DEBUG, "EmptyContentPage", "init imgEmptyContent from=$from")
            // getChildAt(0) is the first view that the inflate in init added to this frame.
            helper?.init(
                this, getChildAt(0), lottieAnimationView, editModalHeight,
                editBottomPadding, from
            )
        }
        // Once the helper has finished its size calculation, the page that display left INVISIBLE
        // is shown (ViewDispatchFunction1 kind 8) and the image is laid out again.
        helper?.calculateFinishCallBack = {
            ViewDispatchFunction1(this, 8).invoke(it)
            imgEmptyContent?.requestLayout()
        }
    }
}
