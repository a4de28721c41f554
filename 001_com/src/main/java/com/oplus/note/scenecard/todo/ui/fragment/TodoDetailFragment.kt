package com.oplus.note.scenecard.todo.ui.fragment

import android.os.Bundle
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.transition.Fade
import android.transition.TransitionInflater
import android.transition.TransitionSet
import android.util.Log
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.RequiresApi
import androidx.cardview.widget.CardView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.garberex.appcompat.animation.COUIMoveEaseInterpolator
import com.garberex.appcompat.dialog.COUIAlertDialogBuilder
import com.nearme.note.MultiClickListener
import com.nearme.note.activity.richedit.DispatchReceiverCall
import com.nearme.note.main.ObserverDispatcher
import androidx.lifecycle.ViewModelStoreOwner
import com.nearme.note.remind.RemindDialogClickListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.todo.TodoItem
import com.oplus.note.repo.todo.TodoRepoFactory
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.databinding.TodoCardDetailBinding
import com.oplus.note.scenecard.todo.ui.ViewUtils2
import com.oplus.note.scenecard.todo.ui.animation.AnimationState
import com.oplus.note.scenecard.todo.ui.animation.ButtonPanelAnimator
import com.oplus.note.scenecard.todo.ui.animation.CardViewTransition
import com.oplus.note.scenecard.todo.ui.animation.TodoDetailAnimationHelper
import com.oplus.note.scenecard.todo.ui.animation.TransitionEndListener
import com.oplus.note.scenecard.todo.ui.animation.TransitionStartListener
import com.oplus.note.scenecard.todo.ui.controller.TodoResourceController
import com.oplus.note.scenecard.todo.ui.main.TodoListViewModel
import com.oplus.note.scenecard.utils.FontWeightUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@RequiresApi(android.os.Build.VERSION_CODES.R)
class TodoDetailFragment : TodoBaseFragment(), View.OnClickListener {
    override val logTag: String
        get() = "TodoDetailFragment"

    /**
     * Set in onCreateView and read through safe calls everywhere else, so a missing view just
     * skips the binding step.
     */
    private var mBinding: TodoCardDetailBinding? = null
    internal val mViewModel by viewModels<TodoListViewModel>(ownerProducer = { DispatchReceiverCall(this, 9)() as ViewModelStoreOwner })

    // 保存原始数据用于比较
    private var mOriginalItem: TodoItem? = null
    /**
     * Starts as the same reference as mOriginalItem, so nothing counts as changed until the
     * repository emits an item whose content differs.
     */
    private var mEditedItem: TodoItem? = null
    /**
     * True when onViewCreated ran with a saved state. Then no shared-element transition was set
     * up, and checkChangeAndFinish must not play the exit animation.
     */
    private var mRestoredFromState: Boolean = false
    /**
     * Built in onViewCreated on both paths, so it is null only before the view exists.
     */
    private var mAnimationHelper: TodoDetailAnimationHelper? = null

    /**
     * Routes back presses through the change check rather than finishing straight away.
     */
    override fun onBackPressed() {
        checkChangeAndFinish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.todo_card_detail_fragment, container, false)
        // The binding was just assigned, so the non-null assertion holds here.
        return mBinding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 初始化标题
        mBinding?.titleBar?.let {
            it.title.text = ""
            it.title.visibility = View.VISIBLE
            it.back.visibility = View.VISIBLE
            // The title-bar back arrow finishes the activity directly, skipping both the change
            // check and the exit animation.
            it.back.setOnClickListener { v ->
                activity?.finish()
            }
        }

        // 设置按钮监听
        mBinding?.cancelButton?.setOnClickListener(this)
        mBinding?.confirmButton?.setOnClickListener(this)

        // 启用时确认按钮显示语音图标
        if (AnimationState.enabled) {
            mBinding?.confirmButton?.setIconRes(R.drawable.voice)
        }

        // Lets long content scroll inside the TextView itself.
        mBinding?.contentText?.movementMethod = ScrollingMovementMethod.getInstance()

        // 设置返回键处理
        activity?.onBackPressedDispatcher?.addCallback(
            viewLifecycleOwner,
            TodoDetailBackCallback(this)
        )

        // 初始化数据
        val item = arguments?.getParcelable<TodoItem>("data")
        // With no item in the arguments, nothing is bound or queried, and onClick later returns
        // early because mOriginalItem stays null.
        item?.let {
            mOriginalItem = it
            bindItem(mOriginalItem)
            mEditedItem = mOriginalItem
            // 观察数据变化
            lifecycleScope.launch(Dispatchers.IO) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "initData observe...")
                val result = TodoRepoFactory.get()?.queryTodo(it.localId ?: "")
                withContext(Dispatchers.Main) {
                    if (result == null) {
                        // No result from the repository means there is nothing to show, so the
                        // screen closes without animation.
                        directFinishActivity()
                    } else {
                        result.observe(viewLifecycleOwner) { item ->
                            val newItem = item ?: return@observe
                            // A copy is stored, so later emissions are compared by content against
                            // the original rather than sharing its instance.
                            mEditedItem = newItem.copy()
                            bindItem(mEditedItem)
                        }
                    }
                }
            }
        }

        // 处理动画初始化和设置
        mRestoredFromState = savedInstanceState != null
        val context = requireContext()

        val animationHelper = TodoDetailAnimationHelper(context, mBinding)
        mAnimationHelper = animationHelper
        // Restore path: the animation overlays (contentAnimText, timeAnimText) are hidden and the
        // real content, date and title bar are made fully opaque. This is the state a finished
        // enter transition would leave behind.
        if (mRestoredFromState) {
            // 从状态恢复：直接设置为最终状态，不使用动画
            mBinding?.contentAnimText?.alpha = 0.0f
            mBinding?.timeAnimText?.alpha = 0.0f
            mBinding?.backgroundView?.alpha = 1.0f
            mBinding?.run {
                cancelButton?.visibility = View.VISIBLE
                confirmButton?.visibility = View.VISIBLE
                cancelButton?.let {
                    ButtonPanelAnimator(context, it, confirmButton!!).resetToDetail()
                }
            }
            // The shared buttons in AnimationState are reset only when both exist and
            // AnimationState.enabled is true. Otherwise they are left untouched.
            AnimationState.leftButton?.let {
                if (AnimationState.rightButton == null || !AnimationState.enabled) {
                    return@let
                }
                it.visibility = View.VISIBLE
                ButtonPanelAnimator(it.context, AnimationState.leftButton!!, AnimationState.rightButton!!).resetToDetail()
            }
            mBinding?.contentText?.alpha = 1.0f
            mBinding?.dateLayout?.alpha = 1.0f
            mBinding?.titleBar?.rootLayout?.alpha = 1.0f
            return
        }

        val activity = activity
        // This flag lives on the helper's companion, so it is shared across instances and set
        // before the transition can start.
        TodoDetailAnimationHelper.shouldAnimate = true
        val window = activity?.window
        // 设置转场动画
        val transitionSet: TransitionSet = TransitionInflater.from(context)
            .inflateTransition(android.R.transition.move) as TransitionSet
        transitionSet.duration = 400L
        transitionSet.interpolator = COUIMoveEaseInterpolator()
        // The stock move transition is combined with CardViewTransition, which is limited to
        // CardView targets.
        val cardTransition = CardViewTransition()
        cardTransition.addTarget(CardView::class.java)
        transitionSet.addTransition(cardTransition)

        // Both listeners get the same helper instance that checkChangeAndFinish later uses for the
        // exit animation.
        transitionSet.addListener(TransitionStartListener(animationHelper))
        transitionSet.addListener(TransitionEndListener(animationHelper))


        // The same set is used for entering and exiting, so the return runs the same move and card
        // transition. Non-shared views fade.
        window?.sharedElementEnterTransition = transitionSet
        window?.sharedElementExitTransition = transitionSet
        window?.enterTransition = Fade()
        window?.exitTransition = Fade()
    }

    /** The to-do shown was done here; the list plays the completion as it comes back. */
    fun onTodoCompleted() {
        directFinishActivity()
    }

    fun onTodoDeleted() {
        directFinishActivity()
    }

    /**
     * Posts finish to the UI thread so it can be called from any thread. If the fragment is
     * already detached, activity is null and nothing happens.
     */
    fun directFinishActivity() {
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "directFinishActivity")
        activity?.runOnUiThread { activity?.finish() }
    }

    private fun checkChangeAndFinish() {
        val originalItem = mOriginalItem
        val editedItem = mEditedItem
        // Counts as changed only when both items exist and their content differs. With either one
        // null, the result is false.
        var hasChanged = originalItem != null && editedItem != null && !editedItem.contentSame(originalItem)
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "checkItemChanged hasChanged=$hasChanged")
        // Example: content unchanged and a fresh start leads to the animated exit. Content edited,
        // or a restored state, leads to an immediate finish with no animation.
        if (!hasChanged && !mRestoredFromState) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "finishWithAnimation")
            mAnimationHelper?.animate {
                (activity)?.finish()
            }
        } else {

            directFinishActivity()
        }
    }

    override fun onStop() {
        super.onStop()
        // When the activity stops mid-animation, it is finished at once and the shared flag is
        // cleared after 400 ms. The delay is posted on AnimationState.leftButton, so it only runs
        // if that button exists.
        if (TodoDetailAnimationHelper.isAnimating) {
            activity?.finish()
            AnimationState.leftButton?.postDelayed({ TodoDetailAnimationHelper.isAnimating = false }, 400L)
        }
    }

    override fun onClick(v: View) {
        // Both buttons act on the item passed in the arguments, not on the latest repository copy.
        val item = mOriginalItem ?: return
        v.let { view ->
            when (view.id) {
                R.id.btn_confirm -> {
                    val observer = ObserverDispatcher(this, 6)
                    mViewModel.doneTodo(item, observer)
                }

                R.id.btn_cancel -> {
                    val activity = activity ?: return
                    // A bottom-anchored dialog with a delete (neutral) button and a cancel
                    // (negative) button.
                    val dialog =
                        COUIAlertDialogBuilder(activity, com.support.dialog.R.style.COUIAlertDialog_Bottom)
                            .setNeutralButton(
                                R.string.scene_btn_delete,
                                MultiClickListener(this, item, 1)
                            )
                            .setNegativeButton(
                                R.string.scene_btn_cancel,
                                RemindDialogClickListener(1)
                            )
                            .setWindowGravity(Gravity.BOTTOM)
                            .setWindowAnimStyle(com.support.dialog.R.style.Animation_COUI_Dialog)
                    dialog.show()
                }
            }
        }
    }

    fun bindItem(item: TodoItem?) {
        // Selects the style of the animated text. Without arguments, style is null and falls into
        // the else branch.
        val style = arguments?.getInt("title_type_in_list", 1)
        item?.let {
            // 设置内容
            mBinding?.contentText?.let { textView ->
                textView.text = it.content
            }
            // contentText shows the full scrollable content, while contentAnimText gets a styled
            // copy used by the transition. Each style sets weight, size and line limit. Style 1
            // uses weight 1000, the large size and 4 lines. Styles 2, 3 and other values use
            // weight 750 with one line at the medium, normal and small size respectively.
            mBinding?.contentAnimText?.let { textView ->
                textView.text = it.content
                when (style) {
                    1 -> {
                        // runCatching keeps a typeface failure from stopping the rest of the
                        // binding. The size and line limits below are applied anyway.
                        runCatching {
                            val weightValue = 1000
                            val typeface = FontWeightUtils.getTypeface2(textView, weightValue)
                            val paint = textView.paint
                            paint.typeface = typeface
                        }
                        textView.textSize =
                            textView.resources.getDimension(R.dimen.todo_content_large)
                        textView.maxLines = 4
                        textView.ellipsize = TextUtils.TruncateAt.END
                    }

                    2 -> {
                        runCatching {
                            val weightValue = 750
                            val typeface = FontWeightUtils.getTypeface2(textView, weightValue)
                            val paint = textView.paint
                            paint.typeface = typeface
                        }
                        textView.textSize =
                            textView.resources.getDimension(R.dimen.todo_content_large) * 0f + textView.resources.getDimension(
                                R.dimen.todo_content_medium
                            ) * 1f
                        textView.maxLines = 1
                        textView.ellipsize = TextUtils.TruncateAt.END

                    }

                    3 -> {
                        runCatching {
                            val weightValue = 750
                            val typeface = FontWeightUtils.getTypeface2(textView, weightValue)
                            val paint = textView.paint
                            paint.typeface = typeface
                        }
                        textView.textSize =
                            textView.resources.getDimension(R.dimen.todo_content_medium) * 0f + textView.resources.getDimension(
                                R.dimen.todo_content_normal
                            ) * 1f
                        textView.maxLines = 1
                        textView.ellipsize = TextUtils.TruncateAt.END

                    }

                    else -> {
                        runCatching {
                            val weightValue = 750
                            val typeface = FontWeightUtils.getTypeface2(textView, weightValue)
                            val paint = textView.paint
                            paint.typeface = typeface
                        }
                        textView.textSize =
                            textView.resources.getDimension(R.dimen.todo_content_normal) * 0f + textView.resources.getDimension(
                                R.dimen.todo_content_small
                            ) * 1f
                        textView.maxLines = 1
                        textView.ellipsize = TextUtils.TruncateAt.END

                    }
                }

            }
            // 获取详情页文字颜色
            val index = it.colorIndex
            // Derived from colorIndex and used only for the static date text. The animated time
            // text uses the fixed list color instead.
            val textColor = TodoResourceController.getDetailPageTextColor(index)
            // 设置时间
            val alarmTime = it.alarmTime
            // A null or non-positive alarm time hides both the date row and the animated time
            // text.
            if (alarmTime != null && alarmTime > 0L) {
                mBinding?.run {
                    dateLayout.visibility = View.VISIBLE
                    // Both date views take the same expired color, so they change to it together
                    // when the alarm has passed.
                    ViewUtils2.updateDateTextStyleInDetailPage(
                        tvDetailDate,
                        it,
                        textColor,
                        R.color.color_alarm_time_expired_red
                    )
                    ViewUtils2.updateDateTextStyleInDetailPage(
                        timeAnimText,
                        it,
                        R.color.color_alarm_time_normal_list,
                        R.color.color_alarm_time_expired_red
                    )
                    runCatching {
                        val weightValue = 750
                        val typeface = FontWeightUtils.getTypeface2(timeAnimText, weightValue)
                        val paint = timeAnimText.paint
                        paint.typeface = typeface
                    }
                    timeAnimText.textSize = timeAnimText.context.resources.getDimension(
                        R.dimen.dimen_time_large
                    )
                }
            } else {
                mBinding?.dateLayout?.visibility = View.GONE
                mBinding?.timeAnimText?.visibility = View.GONE
            }
            val colorIndex = it.colorIndex
        }
    }

    companion object {
        /**
         * DEFAULT_STATE is defined as this value, so both constants are 0.
         */
        const val FLAG_NONE: Int = 0
        /** The name that the Java dispatcher reads the companion's constant under. */
        const val DEFAULT_STATE = FLAG_NONE
    }
}
