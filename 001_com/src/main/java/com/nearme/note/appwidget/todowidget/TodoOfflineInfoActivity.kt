/*
 * Shows a screen explaining that the to-do widget is offline, with a tappable underlined prompt to
 * install a calendar app. onCreate binds the layout and calls initViews, which builds the notice
 * text and wires the prompt. Tapping the prompt opens dialog type 38 through mDialogFactory.
 * Confirming that dialog calls onDialogClickPositive, which builds a region- and theme-specific
 * URL, hands it to MarketManager and records the result. onResume hides the prompt whenever the
 * calendar reports that it supports to-dos.
 */
package com.nearme.note.appwidget.todowidget

import android.content.res.Configuration
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.core.view.ViewCompat
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import com.nearme.note.BaseActivity
import com.nearme.note.MyApplication
import com.nearme.note.util.ConfigUtils
import com.nearme.note.util.DarkModeUtil
import com.nearme.note.util.StatisticsUtils
import com.ixlalor.note.R
import com.oplus.epona.EponaModuleChecker
import com.oplus.note.databinding.DialogTodoBinding
import com.oplus.note.edgeToEdge.EdgeToEdgeInsetsListener
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.market.MarketManager
import com.oplus.richtext.core.spans.UnderlineSpan
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TodoOfflineInfoActivity : BaseActivity() {

    companion object {
        /**
         * INDEX_1 and INDEX_2 pick the notice lines that get a marker; SIZE is the minimum
         * last-line index needed for markers to apply.
         */
        private const val INDEX_1 = 1
        private const val INDEX_2 = 2

        private const val SIZE = 3
        private const val START = 0

        private const val TAG = "TodoOfflineInfoActivity"

        /** The install link under the title (MultiTargetClickListener 4): the install dialog shows. */
        @JvmStatic
        fun onInstallClick(activity: TodoOfflineInfoActivity, view: View) = activity.onInstallClick(view)
    }

    private var mBinding: DialogTodoBinding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_todo_offline_info)
        mBinding?.root?.let {
            // The insets listener lets the content avoid the system bars when drawing edge to
            // edge.
            ViewCompat.setOnApplyWindowInsetsListener(it, EdgeToEdgeInsetsListener())
        }
        initViews()
    }

    private fun initViews() {
        mBinding?.toolbar?.let {
            it.setNavigationIcon(R.drawable.coui_menu_ic_cancel)
            it.setNavigationOnClickListener { onNavigationClick(it) }
            it.title = ""
        }

        val todoLink = resources.getString(R.string.todo_card_offline_notice)
        val calendarInstall = resources.getString(R.string.todo_card_offline_calendar_install)

        val notice = StringBuilder()
        val linkList = todoLink.split("\n")
        val size = linkList.size - 1
        linkList.forEachIndexed { index, s ->
            if (index == size) {
                // Only the final line ends with a single newline; all earlier lines are separated
                // by a blank line.
                notice.append(s).append("\n")
            } else {
                // Lines 1 and 2 get a pointing-hand marker in place of their first two characters
                if (size >= SIZE && (index == INDEX_1 || index == INDEX_2)) {
                    // StringBuilder.replace clamps the end to the string length, so a line shorter
                    // than two characters is replaced whole.
                    notice.append(StringBuilder(s).replace(START, START + 2, "👉🏻").toString())
                    notice.append("\n\n")
                } else {
                    notice.append(s).append("\n\n")
                }
            }
        }

        mBinding?.calendarLink?.text = notice.toString()

        val spanString = SpannableString(calendarInstall)
        // The underline spans the whole install text so that it reads as a link.
        spanString.setSpan(
            UnderlineSpan(),
            0,
            spanString.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        mBinding?.dialogTodoTitle?.text = spanString
        mBinding?.dialogTodoTitle?.setOnClickListener { view -> onInstallClick(this, view) }
        lifecycleScope.launch {
            // The Google Play check runs only when to-dos are deprecated and the build is an
            // export build; the IO dispatcher keeps it off the main thread.
            if (ConfigUtils.isToDoDeprecated() && ConfigUtils.isExport()) {
                withContext(Dispatchers.IO) { MarketManager.provider?.checkAppOnGooglePlay(this@TodoOfflineInfoActivity) }
            }
        }
    }

    internal fun onNavigationClick(view: View) {
        finish()
    }

    private fun onInstallClick(view: View) {
        // Type 38 must match the check in onDialogClickPositive, or confirming the dialog does
        // nothing.
        mDialogFactory.showDialog(38, null)
    }

    override fun onDialogClickPositive(type: Int) {
        if (type == 38) {
            NoteLoggers.untitledLogger.log(Log.DEBUG, "WVNoteViewEditFragment", "install calendar click")
            lifecycleScope.launch {
                val locale = resources.configuration.locales
                // The language tag comes from the first configured locale, not from
                // Locale.getDefault().
                val lang = locale[0].toLanguageTag()
                val isDarkMode = if (DarkModeUtil.isDarkMode(this@TodoOfflineInfoActivity)) {
                    1
                } else {
                    0
                }
                // The host depends on whether the default locale's country is "IN". The query
                // string carries the language tag and the dark flag, for example
                // lang=en-US&dark=1.
                val url =
                    "${
                        if ("IN" == (Locale.getDefault().country ?: "")) {
                            "https://calendar-todo-in.example/index.html"
                        } else {
                            "https://calendar-todo-sg.example/index.html"
                        }
                    }?lang=$lang&dark=$isDarkMode"

                val behavior =
                    MarketManager.installCalendar(this@TodoOfflineInfoActivity, url)
                // The behaviour value that installCalendar returns is recorded for statistics.
                StatisticsUtils.setCalendarDownloadBehavior(
                    this@TodoOfflineInfoActivity,
                    behavior
                )
            }
        }
    }

    override fun onMultiWindowModeChanged(isInMultiWindowMode: Boolean, newConfig: Configuration) {
        super.onMultiWindowModeChanged(isInMultiWindowMode, newConfig)
        if (isInMultiWindowMode) {
            // This screen closes in multi-window mode only when the application tracks more than
            // one activity.
            if ((applicationContext as MyApplication).activities.size > 1) {
                Toast.makeText(this, R.string.toast_skin_cannot_use, Toast.LENGTH_SHORT).show()
                finish()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        val calendarTodoSupport = EponaModuleChecker.calendarTodoSupport
        mBinding?.dialogTodoTitle?.visibility =
            if (calendarTodoSupport?.isCalendarSupportTodo(this) == true) {
                View.GONE
            } else {
                View.VISIBLE
            }
    }

}
