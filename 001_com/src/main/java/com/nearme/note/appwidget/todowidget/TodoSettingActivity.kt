package com.nearme.note.appwidget.todowidget

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.util.Log
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import com.nearme.note.BaseActivity
import com.nearme.note.MyApplication
import com.nearme.note.appwidget.WidgetUtils
import com.nearme.note.main.MainActivity
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.note.databinding.AlphaConfigBinding
import com.oplus.note.edgeToEdge.EdgeToEdgeInsetsListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.osdk.proxy.OplusFlexibleWindowManagerProxy
import com.oplus.note.repo.todo.entity.ToDo
import java.util.Date

class TodoSettingActivity : BaseActivity() {

    private var todoTitle: TextView? = null
    private var todoList: ListView? = null
    /**
     * Number of sample to-dos built in fillDumpTodos when isSupportOOSToDoWidget is false.
     */
    private val totalSize = 6
    /**
     * Count shown in the title when finished items are hidden: the first three samples have no
     * finishTime.
     */
    private val completeSize = 3
    private var mBinding: AlphaConfigBinding? = null
    /**
     * Set by any seek bar move and read only in onDestroy, so the opacity event is sent at most
     * once per screen.
     */
    private var mHasChangeOpaque = false
    /**
     * Cached before initViews and fillDumpTodos, which both branch on it to pick layouts, the
     * extra seventh sample and the added last row.
     */
    private var isSupportOOSToDoWidget = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (ConfigUtils.isToDoDeprecated()) {
            NoteLoggers.untitledLogger.log(Log.INFO, TAG, "onCreate error: Todo is deprecated.")
            finish()
            return
        }
        isSupportOOSToDoWidget = WidgetUtils.isOOSTodoWidgetSupport(this)
        if (isInMultiWindowMode) {
            Toast.makeText(this, R.string.toast_skin_cannot_use, Toast.LENGTH_SHORT).show()
            finish()
        }
        // When this is the only activity in the app's list, MainActivity is started first so the
        // app still has a screen after this one finishes.
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
            Toast.makeText(this, R.string.toast_skin_cannot_use, Toast.LENGTH_SHORT).show()
            if ((applicationContext as MyApplication).activities.size == 1) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }
        StatisticsUtils.setEventTodoWidgetToSetting(this)
        mBinding = DataBindingUtil.setContentView(this, R.layout.todo_setting_activity)
        mBinding?.root?.also {
            ViewCompat.setOnApplyWindowInsetsListener(it, EdgeToEdgeInsetsListener())
        }
        initViews()
        fillDumpTodos()
    }

    /**
     * Free-form mode can be entered after creation, so the onCreate check is repeated here.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (OplusFlexibleWindowManagerProxy.isInFreeFormMode(this)) {
            Toast.makeText(this, R.string.toast_skin_cannot_use, Toast.LENGTH_SHORT).show()
            if ((applicationContext as MyApplication).activities.size == 1) {
                startActivity(Intent(this, MainActivity::class.java))
            }
            finish()
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        // Unlike onCreate, this finishes only when the app has more than one activity open.
        if (isInMultiWindowMode && (applicationContext as MyApplication).activities.size > 1) {
            Toast.makeText(this, R.string.toast_skin_cannot_use, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun initViews() {
        // Replaces the plugin container's content with the alternative widget layout, at full
        // width (-1) and a fixed dimension height.
        if (isSupportOOSToDoWidget && mBinding != null) {
            val pluginContainer = findViewById<FrameLayout>(R.id.plugin_container)
            pluginContainer.removeAllViews()
            val pluginView = LayoutInflater.from(this).inflate(R.layout.oxygen_todo_widget_layout, pluginContainer, false)
            pluginView.layoutParams = FrameLayout.LayoutParams(-1, resources.getDimensionPixelSize(R.dimen.todo_setting_widget_layout_height))
            pluginContainer.addView(pluginView)
        }
        todoList = findViewById(R.id.todo_list)
        todoTitle = findViewById(R.id.todo_tilte)
        mBinding?.toolbar?.also {
            it.setNavigationIcon(R.drawable.coui_back_arrow)
            it.setNavigationOnClickListener { view -> onBackClicked(this, view) }
            it.setTitle(R.string.todo_plugin_setting)
        }

        mBinding?.alphaConfigSwitch?.also { switch ->
            switch.isChecked = TodoSettingViewModel.getHideFinishedTodoValuePlugin()
            // The new value is stored before notifyDataSetChanged, because getView reads the flag
            // from preferences rather than from this listener.
            switch.setOnCheckedChangeListener { _, isChecked ->
                TodoSettingViewModel.changeHideFinishedTodoPlugin(isChecked)
                (todoList?.adapter as? BaseAdapter)?.also { adapter ->
                    adapter.notifyDataSetChanged()
                    // Title count: checked gives 3; unchecked gives 7 with isSupportOOSToDoWidget
                    // (six samples plus the extra one) or 6 without.
                    val size = if (isChecked) {
                        completeSize
                    } else if (isSupportOOSToDoWidget) {
                        7
                    } else {
                        totalSize
                    }
                    todoTitle?.text = switch.resources.getQuantityString(R.plurals.n_todo, size, size)
                }
                // The statistics event gets 2 when finished items are hidden and 1 when they are
                // shown.
                StatisticsUtils.setEventTodoWidgetHideOrShowCompleteTodo(
                    switch.context,
                    if (isChecked) 2 else 1
                )
            }
        }

        // A fraction from 0 to 1; it is a var because the progress listener overwrites it.
        var opaque = WidgetUtils.loadTodoWidgetBackgroundAlpha(this)

        setWidgetExampleOpaque(opaque)

        mBinding?.seekBar?.also {
            it.setWindow(window)
            // Converts the fraction to seek bar steps: with a max of 100, an opacity of 0.5 gives
            // progress 50.
            it.setInitProgress((opaque * it.getMax()).toInt())
            it.setSeekBarChangeListener()
            it.setOnProgressChangeListener { progress ->
                opaque = progress.toFloat() / it.getMax()
                setWidgetExampleOpaque(opaque)
                mHasChangeOpaque = true
            }
        }
    }

    private fun setWidgetExampleOpaque(opaque: Float) {
        mBinding?.root?.findViewById<ImageView>(R.id.todo_widget_background)?.also {
            // imageAlpha runs from 0 to 255, so an opacity of 0.4 gives 102.
            it.imageAlpha = (NUM_255 * opaque).toInt()
        }
        if (WidgetUtils.isOOSTodoWidgetSupport(this)) {
            mBinding?.root?.findViewById<ImageView>(R.id.oxygen_todo_widget_background)?.also {
                it.imageAlpha = (NUM_255 * opaque).toInt()
            }
            // Item backgrounds are scaled by ALPHA as well: 255 × 0.5 × 0.8 gives 102.
            val childItemAlpha = NUM_255 * opaque * ALPHA
            // Only rows currently attached are reached; rows bound later set their own alpha in
            // getView from the stored value.
            for (i in 0 until (todoList?.count ?: 0)) {
                todoList?.getChildAt(i)?.findViewById<ImageView>(R.id.oxygen_todo_widget_item_background)?.also {
                    it.imageAlpha = childItemAlpha.toInt()
                }
            }
        }
    }

    private fun fillDumpTodos() {
        // Six samples: the first three are left unfinished and the last three get a finishTime.
        val todos = mutableListOf(
            ToDo().also {
                it.content = getString(R.string.todo_setting_example_1)
            },
            ToDo().also {
                it.content = getString(R.string.todo_setting_example_2)
            },
            ToDo().also {
                it.content = getString(R.string.todo_setting_example_3)
            },
            ToDo().also {
                it.content = getString(R.string.todo_setting_example_4)
                it.finishTime = Date()
            },
            ToDo().also {
                it.content = getString(R.string.todo_setting_example_5)
                it.finishTime = Date()
            },
            ToDo().also {
                it.content = getString(R.string.todo_setting_example_6)
                it.finishTime = Date()
            }
        )

        // The alternative widget gets a seventh, finished sample.
        if (isSupportOOSToDoWidget) {
            todos.add(ToDo().also {
                it.content = getString(R.string.memo_app_name)
                it.finishTime = Date()
            })
        }

        val textSize = WidgetUtils.getSuitableFontSize(this, resources.getDimensionPixelSize(R.dimen.todo_widget_list_large_text_size), 4)

        val completeColor = this.getColor(R.color.color_todo_widget_complete_content)
        val normalColor = this.getColor(R.color.note_content_text_color)
        todoList?.also {
            it.adapter = object : BaseAdapter() {

                override fun getItemId(position: Int) = position.toLong()

                // Positions past the list yield null, which getView draws as an add row.
                override fun getItem(position: Int): ToDo? {
                    return if (position < todos.size) todos[position] else null
                }

                // With isSupportOOSToDoWidget an extra last row is counted: hiding finished items
                // gives 3 + 1 = 4 rows, otherwise 7 + 1 = 8.
                override fun getCount(): Int {
                    return if (isSupportOOSToDoWidget) {
                        if (TodoSettingViewModel.getHideFinishedTodoValuePlugin()) completeSize + 1 else todos.size + 1
                    } else {
                        todos.size
                    }
                }

                // Reuses the recycled row when given one, inflating the layout that matches the
                // widget type only when it is null.
                override fun getView(p: Int, v: View?, vg: ViewGroup): View {
                    var convertView = v
                    if (convertView == null) {
                        convertView = LayoutInflater.from(vg.context).inflate(
                            if (!isSupportOOSToDoWidget) {
                                R.layout.todo_widget_remote_list_item
                            } else {
                                R.layout.oxygen_todo_widget_remote_list_item
                            },
                            vg,
                            false
                        )
                        convertView!!
                    }
                    val iv = convertView.findViewById<ImageView>(R.id.widget_checkbox)
                    val tv = convertView.findViewById<TextView>(R.id.todo_widget_content_text_view)
                    val contentTimeTextView = convertView.findViewById<TextView>(R.id.widget_alarm_text_time)
                    val contentAlarmTextView = convertView.findViewById<LinearLayout>(R.id.widget_alarm_text)
                    val todo = getItem(p)
                    val isHide = TodoSettingViewModel.getHideFinishedTodoValuePlugin()
                    if (todo != null) {
                        // Hidden finished rows are set to GONE rather than removed, so getCount
                        // without isSupportOOSToDoWidget still returns all six.
                        convertView.visibility = if (isHide and todo.isComplete) View.GONE else View.VISIBLE
                        if (!isSupportOOSToDoWidget) {
                            iv.setImageResource(if (todo.isComplete) R.drawable.note_todo_checked_on else R.drawable.note_todo_checked_off)
                            tv.text = todo.content
                        } else {
                            // The last counted row becomes the add row and is forced visible. With
                            // 4 rows, position 3 is a finished sample that would otherwise be
                            // hidden.
                            if (p == count - 1) {
                                convertView.visibility = View.VISIBLE
                                iv.setImageResource(R.drawable.oxygen_add_note_todo)
                                tv.text = this@TodoSettingActivity.resources.getString(R.string.todo_widget_add)
                                tv.setTextColor(this@TodoSettingActivity.resources.getColor(R.color.note_list_item_title_color))
                            } else {
                                iv.setImageResource(if (todo.isComplete) R.drawable.oxygen_note_todo_checked else R.drawable.oxygen_note_todo_unchecked)
                                if (todo.isComplete) {
                                    val spannableString = SpannableString(todo.content)
                                    // Strikes through the whole content of finished items.
                                    spannableString.setSpan(StrikethroughSpan(), 0, spannableString.length, Spanned.SPAN_INCLUSIVE_INCLUSIVE)
                                    tv.text = spannableString
                                } else {
                                    tv.text = todo.content
                                }
                            }
                        }
                        tv.setTextColor(if (todo.isComplete) completeColor else normalColor)
                    } else {
                        iv.setImageResource(R.drawable.oxygen_add_note_todo)
                        tv.text = this@TodoSettingActivity.resources.getString(R.string.todo_widget_add)
                        tv.setTextColor(this@TodoSettingActivity.resources.getColor(R.color.note_list_item_title_color))
                    }
                    // The size from getSuitableFontSize is in pixels, hence COMPLEX_UNIT_PX.
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
                    // The preview rows never show a time or alarm.
                    contentTimeTextView.visibility = View.GONE
                    contentAlarmTextView.visibility = View.GONE

                    if (isSupportOOSToDoWidget) {
                        // Reads the stored alpha on every bind, so recycled rows pick up the saved
                        // opacity.
                        val alpha = WidgetUtils.loadTodoWidgetBackgroundAlpha(this@TodoSettingActivity)
                        convertView.findViewById<ImageView>(R.id.oxygen_todo_widget_item_background)?.also {
                            it.imageAlpha = (NUM_255 * alpha * ALPHA).toInt()
                        }
                    }
                    return convertView
                }
            }
        }

        val hideComplete = TodoSettingViewModel.getHideFinishedTodoValuePlugin()
        // Initial title count: 4 or 7 with isSupportOOSToDoWidget, 3 or 6 without, depending on
        // the stored hide flag.
        val size = if (isSupportOOSToDoWidget) {
            if (hideComplete) completeSize + 1 else 7
        } else {
            if (hideComplete) completeSize else totalSize
        }
        todoTitle?.text = this@TodoSettingActivity.resources.getQuantityString(R.plurals.n_todo, size, size)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Reports the opacity change once, when the page closes, rather than on every seek bar
        // step.
        if (mHasChangeOpaque) {
            StatisticsUtils.setEventTodoWidgetChangeOpaque(this)
        }
    }

    companion object {
        private const val TAG = "TodoSettingActivity"

        /** The tool bar's back arrow (ActionClickListener 2): the page closes. */
        @JvmStatic
        fun onBackClicked(activity: TodoSettingActivity, view: View?) = activity.finish()

        /** The seek bar's progress listener in initViews: the widget example follows the new opacity. */
        @JvmStatic
        fun onOpaqueProgressChanged(activity: TodoSettingActivity, seekBar: IntelligentSeekBar, progress: Int): Any {
            activity.setWidgetExampleOpaque(progress.toFloat() / seekBar.getMax())
            activity.mHasChangeOpaque = true
            return Unit
        }

        /**
         * Largest imageAlpha value, used to scale the 0–1 opacity.
         */
        private const val NUM_255 = 255
        private const val OOS_TOTAL_SIZE = 7
        /**
         * Extra factor for item backgrounds, so they stay lighter than the widget background.
         */
        private const val ALPHA = 0.8f
    }
}
