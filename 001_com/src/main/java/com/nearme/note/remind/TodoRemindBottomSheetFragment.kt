package com.nearme.note.remind

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import com.garberex.appcompat.panel.COUIBottomSheetBehavior
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.nearme.note.util.ScreenUtil
import com.nearme.note.view.NoteCOUIBottomSheetDialogFragment
import com.nearme.note.view.TodoModalDialog
import com.nearme.note.view.helper.UiHelper
import com.nearme.note.viewmodel.TodoSharedViewModel
import com.oplus.note.logger.NoteLoggers

class TodoRemindBottomSheetFragment : NoteCOUIBottomSheetDialogFragment {

    private var todoViewModel: TodoSharedViewModel? = null
    private var dismissListener: TodoModalDialog.OnRemindDialogDismissListener? = null
    private var mTodoRemindPanelFragment: TodoRemindPanelFragment? = null
    private var hostActivity: FragmentActivity? = null

    /**
     * Retained across configuration changes so the fields set by the full constructor, which the
     * framework cannot restore, survive rotation.
     */
    init {
        retainInstance = true
    }

    constructor() : super()

    constructor(
        activity: FragmentActivity,
        todoViewModel: TodoSharedViewModel?,
        dismissListener: TodoModalDialog.OnRemindDialogDismissListener?
    ) : super() {
        hostActivity = activity
        this.todoViewModel = todoViewModel
        this.dismissListener = dismissListener
        mTodoRemindPanelFragment = TodoRemindPanelFragment(activity, todoViewModel, dismissListener)
        setMainPanelFragment(mTodoRemindPanelFragment)
    }

    /**
     * A fragment without a view model, as after the no-argument constructor, cannot drive the
     * panel, so it removes itself from its parent manager instead of showing an empty sheet.
     */
    private fun revealViewModelIsNull() {
        if (todoViewModel == null) {
            parentFragmentManager.beginTransaction().apply {
                remove(this@TodoRemindBottomSheetFragment)
                commit()
            }
        }
    }

    private fun showAllowingStateLoss(manager: FragmentManager?, tag: String?) {
        // Sets DialogFragment's private dismissed and shown flags by reflection, as show() would,
        // then commits with commitAllowingStateLoss so adding after state is saved does not throw;
        // any failure is only logged and the fragment is not added.
        kotlin.runCatching {
            // mDismissed
            val mDismissed = DialogFragment::class.java.getDeclaredField("mDismissed")
            mDismissed.isAccessible = true
            mDismissed[this] = false
            // mShownByMe
            val mShownByMe = DialogFragment::class.java.getDeclaredField("mShownByMe")
            mShownByMe.isAccessible = true
            mShownByMe[this] = true
            manager?.beginTransaction()?.run {
                add(this@TodoRemindBottomSheetFragment, tag)
                commitAllowingStateLoss()
            }
        }.onFailure {
            NoteLoggers.untitledLogger.error(REMIND_TAG, "showAllowingStateLoss Error:" + it.message)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        mTodoRemindPanelFragment?.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return (super.onCreateDialog(savedInstanceState) as COUIBottomSheetDialog).run {
            (behavior as COUIBottomSheetBehavior<*>).apply {
                // A sheet created in the hidden state would not appear, so it is forced to
                // expanded.
                if (state == BottomSheetBehavior.STATE_HIDDEN) {
                    setPanelState(BottomSheetBehavior.STATE_EXPANDED)
                }
            }
            // Reads the flag set in show, so show must run before the dialog is created; hiding
            // the touch_outside view removes the outside mask layer.
            if (mWithoutMaskLayer) {
                window?.findViewById<View?>(com.ixlalor.note.R.id.touch_outside)?.visibility = View.GONE
            }
            this
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        revealViewModelIsNull()
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    fun onDialogClickNegative() {
        mTodoRemindPanelFragment?.onDialogClickNegative()
    }

    fun setCheckPermissionCallback(callback: TodoModalDialog.CheckPermissionCallback?) {
        mTodoRemindPanelFragment?.setCheckPermissionCallback(callback)
    }

    private var mWithoutMaskLayer = false
    fun show(context: Context, withoutMaskLayer: Boolean) {
        mWithoutMaskLayer = withoutMaskLayer
        // Does nothing when no host activity was given, as with the no-argument constructor.
        hostActivity?.let {
            val isLandscape = ScreenUtil.getMineScreenHeight(
                it
            ) > ScreenUtil.getMineScreenWidth(
                hostActivity
            )
            // On a pad with the computed flag true, the sheet takes a fixed height from
            // dialog_fragment_panel_height; in every other case it may grow to its maximum height.
            if (UiHelper.isDevicePad() && isLandscape) {
                this.setHeight(context.resources.getDimension(com.ixlalor.note.R.dimen.dialog_fragment_panel_height).toInt())
                this.setIsShowInMaxHeight(false)
            } else {
                this.setIsShowInMaxHeight(true)
            }
            showAllowingStateLoss(it.supportFragmentManager, REMIND_TAG)
        }
    }

    companion object {
        private const val REMIND_TAG = "remind_tag"
    }
}
