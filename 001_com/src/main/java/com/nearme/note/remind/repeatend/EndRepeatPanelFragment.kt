/*
 * Shows the "end repeat" editing panel inside a bottom sheet and hosts an EndRepeatFragment as its
 * content. The toolbar back arrow and the back key run the same step: the child fragment saves
 * first, then the listener is asked. Only when the listener returns true does the parent bottom
 * sheet go back to its first panel. initView sets up the toolbar, then the content, then the key
 * listener. The no-argument constructor leaves every field null, so the content and the save step
 * are then skipped.
 */
package com.nearme.note.remind.repeatend

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.view.KeyEvent
import android.view.View
import androidx.core.content.ContextCompat
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.garberex.appcompat.panel.COUIBottomSheetDialog
import com.garberex.appcompat.panel.COUIBottomSheetDialogFragment
import com.garberex.appcompat.panel.COUIPanelFragment
import com.nearme.note.remind.bean.RepeatData
import com.nearme.note.remind.bottomsheetdialog.MenuItemListener
import com.ixlalor.note.R

class EndRepeatPanelFragment : COUIPanelFragment {

    private var activity: Activity? = null
    private var repeatData: RepeatData? = null
    private var endRepeatFragment: EndRepeatFragment? = null
    private var menuItemListener: MenuItemListener? = null

    /**
     * retainInstance keeps this instance when the activity is recreated, so the fields set by the
     * other constructor are kept too.
     */
    constructor() {
        retainInstance = true
    }

    @SuppressLint("ValidFragment")
    constructor(
        activity: Activity,
        repeatData: RepeatData?,
        menuItemListener: MenuItemListener
    ) : this() {
        this.activity = activity
        this.repeatData = repeatData
        this.menuItemListener = menuItemListener
        // The child is only created here, so with the no-argument constructor initContent attaches
        // nothing.
        endRepeatFragment = EndRepeatFragment(activity, repeatData)
    }

    private fun backToFirstPanel() {
        val parent = parentFragment
        if (parent is COUIBottomSheetDialogFragment) {
            parent.backToFirstPanel()
        }
    }

    private fun initContent() {
        endRepeatFragment?.let {
            // replace swaps the child into the panel's content container, dropping any fragment
            // already there.
            childFragmentManager.beginTransaction().replace(contentResId, it).commit()
        }
    }

    private fun initOnBackKeyListener() {
        setDialogOnKeyListener(
            DialogInterface.OnKeyListener { _: DialogInterface?, keyCode: Int, event: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event?.action == KeyEvent.ACTION_UP
                ) {
                    // Reacting only to ACTION_UP runs the save once per press, rather than on both
                    // key down and key up.
                    endRepeatFragment?.onSaveItemClicked()
                    // A null listener makes this comparison false, so the panel stays open.
                    if (menuItemListener?.saveMenuItemClicked() == true) {
                        backToFirstPanel()
                    }
                    // The back key is consumed even when saving is rejected, so the dialog does
                    // not run its own back handling for it.
                    return@OnKeyListener true
                }
                // Returning false leaves other key events unconsumed, so the dialog's default
                // handling still runs for them.
                false
            })
    }

    private fun initToolBar() {
        val toolBar = toolbar
        toolBar.visibility = View.VISIBLE
        hideDragView()
        toolBar.setIsTitleCenterStyle(false)
        toolBar.setTitle(R.string.end_repeat)
        val d= ContextCompat.getDrawable(toolBar.context, R.drawable.coui_back_arrow)
        toolBar.setNavigationIcon(d)
        toolBar.setNavigationOnClickListener {
            endRepeatFragment?.onSaveItemClicked()
            if (menuItemListener?.saveMenuItemClicked() == true) {
                backToFirstPanel()
            }
        }
    }

    override fun initView(panelView: View) {
        initToolBar()
        initContent()
        initOnBackKeyListener()
        draggableLinearLayout.dragView.visibility = View.INVISIBLE
    }

    override fun onShow(isShowOnFirstPanel: Boolean?) {
        super.onShow(isShowOnFirstPanel)
        // The safe casts skip the tint when the parent is not a COUIBottomSheetDialogFragment or
        // its dialog is not a COUIBottomSheetDialog.
        val dialog = (parentFragment as? COUIBottomSheetDialogFragment)?.dialog as? COUIBottomSheetDialog
        dialog?.setPanelBackgroundTintColor(COUIContextUtil.getAttrColor(context, R.attr.couiColorBackgroundElevatedWithCard))
    }
}
