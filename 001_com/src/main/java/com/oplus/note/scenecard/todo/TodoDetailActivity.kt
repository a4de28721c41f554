package com.oplus.note.scenecard.todo

import android.app.Instrumentation
import android.os.Build
import android.os.Bundle
import android.util.Log

import androidx.annotation.RequiresApi

import com.nearme.note.util.ConfigUtils
import com.oplus.note.edgeToEdge.EdgeToEdgeActivity
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.scenecard.R
import com.oplus.note.scenecard.todo.ui.fragment.TodoBaseFragment
import com.oplus.note.scenecard.todo.ui.fragment.TodoDetailFragment

@RequiresApi(Build.VERSION_CODES.R)
class TodoDetailActivity : EdgeToEdgeActivity() {

    private var detailFragment: TodoDetailFragment? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Returning before setContentView leaves the activity with no layout and no fragment.
        if (ConfigUtils.isToDoDeprecated()) {
            NoteLoggers.untitledLogger.log(Log.INFO, "TodoDetailActivity", "onCreate error: Todo is deprecated.")
            super.finish()
            return
        }

        setContentView(R.layout.activity_todo_detail)
        // On recreation the fragment manager restores the earlier fragment, so a new one is added
        // only on first creation, and detailFragment stays null otherwise.
        if (savedInstanceState == null) {
            detailFragment = TodoDetailFragment().apply {
                arguments = intent.extras
            }
            supportFragmentManager.beginTransaction()
                    .replace(R.id.container, detailFragment!!)
                    .commitNow()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        (supportFragmentManager.findFragmentById(R.id.container) as? TodoBaseFragment)?.onBackPressed()
            ?: super.onBackPressed()
    }

    override fun finish() {
        super.finish()
    }

    /**
     * When the activity stops without finishing, its onSaveInstanceState runs into a throwaway
     * bundle before super.onStop.
     */
    override fun onStop() {
        if (!isFinishing) {
            val instrumentation = Instrumentation()
            instrumentation.callActivityOnSaveInstanceState(this,Bundle());
        }
        super.onStop()
    }
}
