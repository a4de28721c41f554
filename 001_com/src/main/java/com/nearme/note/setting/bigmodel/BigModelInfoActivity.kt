/*
 * Shows an information page whose toolbar closes the screen and whose two text views are filled by
 * formatting string resources with fixed constants. onContentViewCreated runs initActionBar before
 * initView. The toolbar lookup uses !!, so the layout must contain it, while the root and text
 * views are skipped if absent.
 */
package com.nearme.note.setting.bigmodel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.garberex.appcompat.toolbar.COUIToolbar
import com.ixlalor.note.R
import com.oplus.note.NoteBaseActivity
import com.oplus.note.edgeToEdge.EdgeToEdgeInsetsListener
import com.oplus.note.logger.NoteLoggers

class BigModelInfoActivity : NoteBaseActivity() {
    companion object {
        private const val TAG = "BigModelInfoActivity"
        private const val MODEL_NAME = "AndesGPT"
        private const val RECORD_NUMBER = "ChongQing-andisiDaMoXing-20231222"

        /**
         * Returns early on a null activity; catching Throwable means even errors thrown by
         * startActivity are only logged.
         */
        fun start(activity: Activity?) {
            if (activity == null) {
                NoteLoggers.untitledLogger.debug(TAG, "start: activity = null return")
                return
            }
            try {
                activity.startActivity(
                    Intent(activity, BigModelInfoActivity::class.java)
                )
            } catch (e: Throwable) {
                NoteLoggers.untitledLogger.debug(TAG, "start: ${e.message}")
            }
        }
    }

    override fun onCreateContentView(): Int {
        return R.layout.big_model_info_layout
    }

    override fun onContentViewCreated(savedInstanceState: Bundle?) {
        initActionBar()
        initView()
    }

    private fun initActionBar() {
        val toolBar = findViewById<COUIToolbar>(R.id.toolbar)!!
        toolBar.title = resources.getString(R.string.setting_big_model_info)
        toolBar.setIsTitleCenterStyle(false)
        setSupportActionBar(toolBar)
        // The navigation click closes this screen directly instead of navigating up.
        toolBar.setNavigationOnClickListener {
            finish()
        }
        val actionBar = supportActionBar
        actionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<View>(R.id.rootView)?.let {
            // Window insets for the root view are handled by EdgeToEdgeInsetsListener, and only
            // when rootView exists in the layout.
            ViewCompat.setOnApplyWindowInsetsListener(it, EdgeToEdgeInsetsListener())
        }
    }

    private fun initView() {
        findViewById<TextView>(R.id.model_name)?.let {
            val text = it.resources.getString(R.string.model_name)
            // The resource text is the format pattern, so its placeholder receives MODEL_NAME;
            // record_number below works the same way with RECORD_NUMBER.
            it.text = String.format(text, MODEL_NAME)
        }
        findViewById<TextView>(R.id.record_number)?.let {
            val text = it.resources.getString(R.string.record_number)
            it.text = String.format(text, RECORD_NUMBER)
        }
    }
}
