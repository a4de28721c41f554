/*
 * Inflates the alarm row layout into this RelativeLayout and forwards taps on its remove icon to a
 * callback the caller supplies.
 */
package com.oplus.note.scenecard.todo.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.oplus.note.scenecard.R

@SuppressLint("ViewConstructor")
class AlarmView(context: Context) : RelativeLayout(context) {
    var alarmTime: TextView? = null
    var btnRemove: ImageView? = null
    /**
     * Set by the owner after construction; while it is null, tapping the remove icon does nothing.
     */
    var removeBlock: (() -> Unit)? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.todo_card_create_alarm_layout, this, true)
        alarmTime = findViewById(R.id.tv_alert_time)
        btnRemove = findViewById(R.id.iv_remove_alert)
        btnRemove?.setOnClickListener {
            removeBlock?.invoke()
        }
    }

    fun getTime(): Long {
        return 0L
    }
}
