/*
 * Shows an open source statement by reading a raw text resource line by line off the main thread
 * and listing each line as a row in a RecyclerView. onCreate sets the layout, configures the
 * toolbar and list, then starts loading. The adapter reads the shared data list, which is changed
 * only on the main thread and followed by a full refresh. start opens the screen from another
 * activity.
 */
package com.nearme.note.setting.opensourcelicense

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.COUIRecyclerView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.garberex.appcompat.toolbar.COUIToolbar
import com.nearme.note.BaseActivity
import com.ixlalor.note.R
import com.oplus.note.edgeToEdge.EdgeToEdgeInsetsListener
import com.oplus.note.logger.NoteLoggers
import java.io.BufferedReader
import java.io.InputStreamReader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class OpenSourceActivity : BaseActivity() {

    companion object {
        private const val TAG = "OpenSourceActivity"

        /** Text size of a statement line, in sp. */
        const val SP_12 = 12f

        /**
         * A null activity is only logged. Any exception from startActivity is caught and logged,
         * so the caller never sees a failure.
         */
        fun start(activity: Activity?) {
            if (activity == null) {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "start: activity = null return")
                return
            }
            runCatching {
                activity.startActivity(Intent(activity, OpenSourceActivity::class.java))
            }.onFailure {
                NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "start: ${it.message}")
            }
        }
    }

    /**
     * Holds one statement line per row. It stays empty until loading finishes, so the list is
     * blank at first.
     */
    private val data = mutableListOf<String>()
    /**
     * The adapter has a single view type. Each row is a bare TextView wrapped in an anonymous
     * holder.
     */
    private val adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun getItemCount(): Int = data.count()

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val textView = TextView(parent.context).apply {
                textSize = SP_12
                layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
                // Only the end edge gets padding, which keeps text off the trailing side in both
                // layout directions.
                setPaddingRelative(
                    0,
                    0,
                    resources.getDimensionPixelSize(R.dimen.common_margin),
                    0
                )
            }
            return object : RecyclerView.ViewHolder(textView) {}
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder.itemView as? TextView)?.let {
                // getOrNull sets null text instead of throwing when the position is outside the
                // list.
                it.text = data.getOrNull(position)
            }
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun getStatement() {
        lifecycleScope.launch(Dispatchers.IO) {
            // Runs on the IO thread into a local list; the shared list is only replaced and
            // announced to the adapter on the main thread after loading finishes.
            val lines = mutableListOf<String>()
            // use closes the stream and reader even if reading throws. The bytes are decoded as
            // GBK, so the resource must be stored in that encoding.
            resources.openRawResource(R.raw.open_source_statement).use { stream ->
                InputStreamReader(stream, "gbk").use { gbk ->
                    val reader = BufferedReader(gbk)
                    // readLine drops line terminators and returns null at the end of the file. An
                    // empty file leaves lines empty and the list blank.
                    var line = reader.readLine()
                    while (line != null) {
                        lines.add(line)
                        line = reader.readLine()
                    }
                }
            }
            withContext(Dispatchers.Main) {
                // Clearing before adding makes a repeated load replace the rows rather than append
                // to them.
                data.clear()
                data.addAll(lines)
                NoteLoggers.untitledLogger.log(
                    3,
                    TAG,
                    "data.size = ${data.size}\uff0cisMain = ${Looper.getMainLooper() == Looper.myLooper()}"
                )
                // A full refresh is used because the whole list is replaced at once.
                adapter.notifyDataSetChanged()
            }
        }
    }

    private fun initRecyclerView() {
        // If the layout has no such view, the list is left without an adapter.
        findViewById<COUIRecyclerView>(R.id.recyclerView)?.let {
            it.layoutManager = LinearLayoutManager(this)
            it.adapter = adapter
        }
    }

    private fun initToolbar() {
        val toolbar = findViewById<COUIToolbar>(R.id.toolbar)
        toolbar.title = resources.getString(R.string.setting_open_source_license)
        toolbar.setIsTitleCenterStyle(false)
        setSupportActionBar(toolbar)
        // The navigation icon finishes this activity.
        toolbar.setNavigationOnClickListener { finish() }
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.open_source_statement)
        initToolbar()
        initRecyclerView()
        // The load runs in lifecycleScope, so it is cancelled if the activity is destroyed before
        // reading completes.
        getStatement()

        // EdgeToEdge
        findViewById<View>(R.id.rootView)?.let {
            // Window insets delivered to the root view are handled by EdgeToEdgeInsetsListener.
            ViewCompat.setOnApplyWindowInsetsListener(it, EdgeToEdgeInsetsListener())
        }
    }
}
