/*
 * Base for the to-do card screens. It logs each lifecycle step under the subclass's logTag and
 * seals onDestroy, so that log line cannot be dropped. By default, back finishes the hosting
 * activity. onCreateView only returns the Fragment default, which is null for a no-argument
 * Fragment, so a screen that needs a view must override it.
 */
package com.oplus.note.scenecard.todo.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.oplus.note.logger.NoteLoggers

abstract class TodoBaseFragment : Fragment() {

    companion object {

        const val DEFAULT_FLAG = 0
    }

    /**
     * Read from onCreate onward, so an implementation must be usable as soon as the fragment is
     * created.
     */
    abstract val logTag: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "onCreate")
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "onCreateView")
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    final override fun onDestroy() {
        super.onDestroy()
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "onDestroyView")
    }

    override fun onPause() {
        super.onPause()
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "onPause")
    }

    override fun onResume() {
        super.onResume()
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "onResume")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        NoteLoggers.untitledLogger.log(Log.DEBUG, logTag, "onViewCreated")
    }

    /**
     * Empty hook; nothing in this class calls it.
     */
    open fun setupViews() {
    }

    /** Back on this screen; by default it closes the activity. */
    open fun onBackPressed() {
        activity?.finish()
    }
}
