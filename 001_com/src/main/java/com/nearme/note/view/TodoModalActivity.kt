package com.nearme.note.view

import android.app.Activity
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import com.garberex.appcompat.contextutil.COUIContextUtil
import com.ixlalor.note.R
import com.nearme.note.BaseActivity
import com.nearme.note.viewmodel.ToDoViewModel
import com.nearme.note.viewmodel.TodoSharedViewModel

/**
 * Holds the to-do edit panel on its own, for callers outside the to-do list (a time recognised in
 * a note offers "create to-do"): the panel opens on a new to-do, its reminder preset from the
 * "alarm_time" extra, and the screen closes with the panel.
 */
class TodoModalActivity : BaseActivity() {

    private var dialog: TodoModalDialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val viewModel = ViewModelProvider(this)[TodoSharedViewModel::class.java]
        val toDoViewModel = ViewModelProvider(this)[ToDoViewModel::class.java]
        viewModel.attachToDoViewModel(toDoViewModel)
        if (savedInstanceState == null && intent.getBooleanExtra(EXTRA_CREATION_MODE, true)) {
            viewModel.createToDoForEditing(null, intent.getLongExtra(EXTRA_ALARM_TIME, 0L))
        }
        val color = COUIContextUtil.getAttrColor(this, R.attr.couiColorPrimary)
        dialog = TodoModalDialog(this, R.style.ToDoDialogStyle, DialogUseMode.THIRD_PART, color).also {
            it.mViewModel = viewModel
            it.mToDoViewModel = toDoViewModel
            it.mLifecycleOwner = this
            it.show()
        }
        viewModel.canSave.observe(this) { dialog?.updateCanSave(it) }
    }

    override fun onDestroy() {
        dialog?.dismiss()
        dialog = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_CREATION_MODE = "creationMode"
        private const val EXTRA_ALARM_TIME = "alarm_time"

        /** The to-do was saved ([saved]) or not: the caller hears it as the screen's result. */
        @JvmStatic
        fun onBooleanResult(activity: TodoModalActivity, saved: Boolean) {
            activity.setResult(if (saved) Activity.RESULT_OK else Activity.RESULT_CANCELED)
            activity.finish()
        }
    }
}
