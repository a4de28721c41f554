/*
 * Maps one argument to a value by type: 0 goes to ThirdLogDetailAdapter.isEmptyParagraph, 1 tests
 * whether a Path is a regular file, and 2 gives an Activity's decor view as a ViewGroup or null.
 */
package com.nearme.note.activity.richedit.thirdlog

import android.app.Activity
import android.view.ViewGroup
import com.oplus.note.data.third.ThirdLogParagraph
import java.nio.file.Files
import java.nio.file.Path

class ThirdLogFunction(val type: Int) : Function1<Any?, Any?> {

    override fun invoke(obj: Any?): Any? {
        return when (type) {
            0 -> ThirdLogDetailAdapter.isEmptyParagraph(obj as ThirdLogParagraph)
            1 -> Files.isRegularFile(obj as Path)
            2 -> (obj as Activity).window.decorView as? ViewGroup
            else -> (obj as CharSequence).l()
        }
    }
}
