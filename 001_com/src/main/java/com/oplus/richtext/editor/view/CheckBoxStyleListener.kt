package com.oplus.richtext.editor.view

/**
 *@Desc checkBox style manager
 */
interface CheckBoxStyleListener {

    /**
     * isFullText selects whether the style tag applies to the whole text.
     */
    fun setCheckBoxStyleTag(isFullText: Boolean)

}
