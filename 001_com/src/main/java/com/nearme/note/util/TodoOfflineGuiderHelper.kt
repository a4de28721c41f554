package com.nearme.note.util

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.Log
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.lifecycle.lifecycleScope

import com.garberex.appcompat.tooltips.COUIToolTips
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.main.note.NoteListFragment
import com.ixlalor.note.R
import com.oplus.cloud.utils.PrefUtils
import com.oplus.note.logger.NoteLoggers

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One helper per list fragment; the popup, block view and flags below are per-instance state
 * shared by all three methods.
 */
class TodoOfflineGuiderHelper(val fragment: NoteListFragment) {

    companion object {
        private const val TAG = "TodoOfflineGuideTipHelper"

        /**
         * Milliseconds between posting and actually measuring and showing the popup.
         */
        private const val DELAY_SHOW_TIPS_TIME = 250L

        /**
         * Vertical offset passed to showWithDirection only when the adapter's header state is 0 or
         * 1.
         */
        private const val OFFSET_Y = 25

        private const val OFFSET_X = 0

        /** The tooltip's blocking layer (TodoTouchListener): every touch is consumed. */
        @JvmStatic
        fun onBlockTouch(view: View?, event: MotionEvent?): Boolean = true
    }

    /**
     * Fragment.getString resolves through the fragment's context, so the helper must be created
     * while the fragment is attached.
     */
    private val todoNoteTitle = fragment.getString(R.string.todo_list_title_text)

    /**
     * Set before the popup is shown; cleared by the "got it" click and by onDestroy.
     */
    private var todoOfflineGuideTips : COUIToolTips? = null
    /**
     * Reloaded from preferences on every tryShowNoteGuideTips call, and set true once a show is
     * scheduled.
     */
    private var hasShowedGuideTips: Boolean = false
    private var isShowingGuideTips: Boolean = false
    private var tipAnchorView: View? = null
    /**
     * Transparent MATCH_PARENT view that sits over the decor view while the tip is up; it is
     * removed on popup dismissal and in onDestroy.
     */
    private var blockView: View? = null

    fun showTodoNoteGuideTips(view: View){
        val context: Context? = fragment.context
        val contentView = LayoutInflater.from(context).inflate(R.layout.floating_popup_todo_guide, null)
        // The decor view is the host for the block view, so the overlay covers the whole activity
        // window.
        val window = fragment.requireActivity().window.decorView as ViewGroup
        blockView = View(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            setBackgroundColor(Color.TRANSPARENT)
            setOnTouchListener(TodoTouchListener())
        }
        val popup = COUIToolTips(context, 0x01)
        popup.setContent(contentView)
        // The popup is not focusable and ignores outside touches. It therefore closes only through
        // the "got it" button, the size check below, or onDestroy.
        popup.setFocusable(false)
        popup.setTouchable(true)
        popup.setOutsideTouchable(false)
        popup.setDismissOnTouchOutside(false)
        popup.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        contentView.findViewById<TextView>(R.id.floating_todo_got_it).setOnClickListener {
            popup.dismiss()
            // Persisting this flag makes later tryShowNoteGuideTips calls compute needShow as
            // false.
            PrefUtils.putBoolean(context, "todo_note_tips_show", true)
            tipAnchorView = null;
            todoOfflineGuideTips = null
        }
        // Every dismissal path, including the size-check dismissal and onDestroy, runs this
        // removal of the block view.
        popup.setOnDismissListener {
            window.removeView(blockView)
        }
        fixCOUIToolTipsLeaks(view, popup)
        todoOfflineGuideTips = popup
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showTodoNoteGuideTips init todoOfflineGuideTips")

        tipAnchorView = view
        // The popup was just created, so it is not yet showing; a null context skips scheduling
        // entirely.
        if (context != null && todoOfflineGuideTips?.isShowing() == false) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showTodoNoteGuideTips show")
            hasShowedGuideTips = true
            view.postDelayed({
                // UNSPECIFIED specs let the content report its natural size before the popup is
                // positioned.
                contentView.measure(
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                )
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showTodoNoteGuideTips mIsShowHeader: ${fragment.adapter.mIsShowHeader}")
                // Header states 0 and 1 use the overload with a true flag and the (OFFSET_X,
                // OFFSET_Y) = (0, 25) offsets; every other value uses the two-argument form.
                when (fragment.adapter.mIsShowHeader) {
                    0,
                    1 ->{
                        todoOfflineGuideTips?.showWithDirection(
                                view,
                                128,
                                true,
                                OFFSET_X,
                                OFFSET_Y
                        )
                    }else -> {
                        todoOfflineGuideTips?.showWithDirection(view, 128)
                    }
                }
                todoOfflineGuideTips?.contentView?.apply {
                    // Decides whether the tip stays. Width and height must both exceed the dp_116
                    // pixel size and the popup must be showing. For example, if dp_116 resolves to
                    // 348 px, a 400×360 content view adds the block view, while a 400×300 one
                    // dismisses the popup.
                    val checkAddBlockAndShowDoAction: (v: View?, isShowing : Boolean) -> Unit = fun(v: View?, isShowing : Boolean){
                        val w = v?.width ?: 0
                        val h = v?.height ?: 0
                        NoteLoggers.untitledLogger.log(
                                3, TAG, "showTodoNoteGuideTips doOnLayout w = $w, h = $h, isShowing = $isShowing"
                        )
                        val intArray = intArrayOf(0, 0)
                        v?.getLocationOnScreen(intArray)
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showTodoNoteGuideTips contentView xy = ${intArray.joinToString()}")
                        // The same array is overwritten with the window's position; both positions
                        // are only logged.
                        window.getLocationOnScreen(intArray)
                        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "showTodoNoteGuideTips rootView xy = ${intArray.joinToString()}")
                        val minShowSize = context.resources.getDimensionPixelSize(R.dimen.dp_116)
                        if(w > minShowSize && h > minShowSize && isShowing){
                            //当宽高都大于了限定大小且显示了popupWindow之后才能添加blockView
                            window.addView(blockView)
                        }else{
                            todoOfflineGuideTips?.dismiss()
                        }
                    }
                    // If layout is already done, the check runs now. Otherwise it waits for the
                    // next layout pass, and the listener removes itself so the check runs only
                    // once.
                    if (isLaidOut && !isLayoutRequested) {
                        checkAddBlockAndShowDoAction(this, todoOfflineGuideTips != null && todoOfflineGuideTips!!.isShowing())
                    }else {
                        addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                            override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                                v.removeOnLayoutChangeListener(this)
                                checkAddBlockAndShowDoAction(v, todoOfflineGuideTips != null && todoOfflineGuideTips!!.isShowing())
                            }
                        })
                    }
                }
            }, DELAY_SHOW_TIPS_TIME)
        }
    }

    fun onDestroy(){
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "onDestroy")
        (blockView?.parent as? ViewGroup)?.removeView(blockView)
        tipAnchorView = null
        todoOfflineGuideTips?.let {
            if(it.isShowing){
                it.dismiss()
            }
        }
        todoOfflineGuideTips = null
    }

    fun tryShowNoteGuideTips(viewHolder: NoteViewHolder){
        // No shown code resets this flag, so after one accepted call every later call on this
        // instance returns here.
        if(isShowingGuideTips){
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "tryShowNoteGuideTips return")
            return
        }
        hasShowedGuideTips = PrefUtils.getBoolean(
            fragment.context, "todo_note_tips_show", false
        )
        val needShow = hasShowedGuideTips.not() && ConfigUtils.isToDoDeprecated()
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "tryShowNoteGuideTips needShow=$needShow hasShowedGuideTips=$hasShowedGuideTips")
        if(needShow.not()) return
        val text = viewHolder.mTextTitle.text
        if (text.contains(todoNoteTitle)){
            //先置为true，避免异步显示期间重复进入
            isShowingGuideTips = true
            // The coroutine lives in the fragment's lifecycleScope and switches straight to Main,
            // because the popup and views must be touched on the main thread.
            fragment.lifecycleScope.launch(context = Dispatchers.IO) {
                withContext(Dispatchers.Main) {
                    // The fragment may have been removed between launch and dispatch; showing a
                    // popup then would use a detached context.
                    if (!fragment.isAdded || fragment.isDetached) return@withContext
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "tryShowNoteGuideTips viewHolder.mGuid: ${viewHolder.mGuid}")
                    showTodoNoteGuideTips(viewHolder.itemView)
                    val guid = viewHolder.mGuid
                    // In two-pane mode with a non-empty guid, the highlighted note is also opened
                    // in the detail pane.
                    if(fragment.getTwoPane() && !guid.isNullOrEmpty()){
                        fragment.openNote(guid)
                    }
                }
            }
        }
    }
}
