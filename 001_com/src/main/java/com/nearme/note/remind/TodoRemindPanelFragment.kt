package com.nearme.note.remind

import android.app.Activity
import android.content.Intent
import android.view.View
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.garberex.appcompat.toolbar.COUIActionMenuItemView
import com.nearme.note.util.MultiClickFilter
import com.nearme.note.view.TodoModalDialog
import com.nearme.note.viewmodel.TodoSharedViewModel

class TodoRemindPanelFragment : COUIPanelFragment {

    private var hostActivity: Activity? = null
    private var todoViewModel: TodoSharedViewModel? = null
    private var dismissListener: TodoModalDialog.OnRemindDialogDismissListener? = null
    private var mTodoRemindContentFragment: TodoRemindFragment? = null

    /**
     * Retained like the parent sheet so the references given to the constructor outlive
     * configuration changes.
     */
    init {
        retainInstance = true
    }

    /**
     * With this constructor the content fragment stays null, so initContent adds nothing and every
     * forwarding call does nothing.
     */
    constructor()

    constructor(
        activity: Activity,
        todoViewModel: TodoSharedViewModel?,
        dismissListener: TodoModalDialog.OnRemindDialogDismissListener?
    ) {
        hostActivity = activity
        this.todoViewModel = todoViewModel
        this.dismissListener = dismissListener
        mTodoRemindContentFragment = TodoRemindFragment(activity, todoViewModel)
    }

    /**
     * Dismisses only when the parent fragment is a COUIBottomSheetDialogFragment, but the listener
     * is notified in either case.
     */
    private fun dismissPanel() {
        (parentFragment as? COUIBottomSheetDialogFragment)?.dismiss()
        dismissListener?.onRemindDialogDismiss()
    }

    private fun initContent() {
        mTodoRemindContentFragment?.let {
            // replace rather than add, so running initView again still leaves a single content
            // fragment in contentResId.
            childFragmentManager.beginTransaction().replace(contentResId, it)
                .commit()
        }
    }

    private fun initToolBar() {
        hideDragView()
        toolbar.run {
            setVisibility(View.VISIBLE)
            setTitle(com.ixlalor.note.R.string.todo_set_reminder)
            setIsTitleCenterStyle(true)
            inflateMenu(com.ixlalor.note.R.menu.menu_panel_edit)

            // Both menu items take the popup primary text color from the theme; when an item view
            // is not found the call is skipped.
            findViewById<COUIActionMenuItemView>(com.ixlalor.note.R.id.cancel)?.setTextColor(
                COUIContextUtil.getAttrColor(
                    context,
                    com.ixlalor.note.R.attr.couiColorPrimaryTextOnPopup
                )
            )
            findViewById<COUIActionMenuItemView>(com.ixlalor.note.R.id.save)?.setTextColor(
                COUIContextUtil.getAttrColor(
                    context,
                    com.ixlalor.note.R.attr.couiColorPrimaryTextOnPopup
                )
            )

            menu.findItem(com.ixlalor.note.R.id.cancel).setOnMenuItemClickListener {
                dismissPanel()
                true
            }
            menu.findItem(com.ixlalor.note.R.id.save).setOnMenuItemClickListener {
                // MultiClickFilter drops repeated taps, so a rapid double tap saves and dismisses
                // once; a filtered tap still returns true, marking the click as handled.
                if (MultiClickFilter.isEffectiveClick()) {
                    mTodoRemindContentFragment?.saveAlarmTimeAndRefresh()
                    dismissPanel()
                }
                true
            }
        }
    }

    override fun initView(view: View?) {
        initToolBar()
        initContent()
        // Hidden with INVISIBLE, which keeps its space in the layout, in addition to hideDragView
        // in initToolBar.
        draggableLinearLayout.dragView.visibility = View.INVISIBLE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mTodoRemindContentFragment?.onActivityResult(requestCode, resultCode, data)
    }

    fun onDialogClickNegative() {
        mTodoRemindContentFragment?.onDialogClickNegative()
    }

    override fun onShow(isShowOnFirstPanel: Boolean?) {
        super.onShow(isShowOnFirstPanel)
        ((parentFragment as? COUIBottomSheetDialogFragment)?.dialog as? COUIBottomSheetDialog)?.run {
            setPanelBackgroundTintColor(
                COUIContextUtil.getAttrColor(
                    this@TodoRemindPanelFragment.context,
                    com.ixlalor.note.R.attr.couiColorSurfaceWithCard
                )
            )
        }
    }

    fun setCheckPermissionCallback(callback: TodoModalDialog.CheckPermissionCallback?) {
        mTodoRemindContentFragment?.setCheckPermissionCallback(callback)
    }
}
