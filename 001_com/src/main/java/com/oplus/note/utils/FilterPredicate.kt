/*
 * A Function1 predicate over Any: mode 0 casts the item to File and accepts regular files, and any
 * other mode accepts color pickers of type "dark_blue".
 */
package com.oplus.note.utils

import com.oplus.richtext.editor.TableColorToolPanelViewModel
import java.io.File

/**
 * type 为 0 时判断文件是否为普通文件，其余情况判断颜色选择项是否为 "dark_blue"。
 */
internal class FilterPredicate(private val type: Int) : Function1<Any, Boolean> {
    override fun invoke(item: Any): Boolean {
        return when (type) {
            0 -> (item as File).isFile
            else -> (item as TableColorToolPanelViewModel.TablePanelColorPicker).getType() == "dark_blue"
        }
    }
}
