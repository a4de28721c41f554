package com.nearme.note.todocard

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.startup.Initializer
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.todo.repository.TodoDataAgentFactory

class TodoDataAgentInitializer : Initializer<Boolean> {

    companion object {

        private const val TAG = "Notes.TodoDataAgentInitializer"
    }

    @SuppressLint("UnsafeOptInUsageError")
    override fun create(context: Context): Boolean {
        NoteLoggers.log(Log.DEBUG, TAG, "register TodoDataAgentInitializer")
        TodoDataAgentFactory.register(
            TodoDataAgentImpl()
        )
        // The Boolean carries no data; true only marks the registration as done.
        return true
    }

    override fun dependencies(): List<Class<out Initializer<*>>> {
        return mutableListOf()
    }
}
