/*
 * Holds the items of one paragraph-like group along with its list, alignment and table attributes,
 * and classifies groups by comparing their type, lvlText and index.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze

data class DataGroup(
    var groupId: String = "",
    var alignment: String = "",
    var type: String = "",
    var lvlText: String = "",
    var index: String = "",
    private val items: MutableList<DataItem> = mutableListOf()
) {
    companion object {
        const val CHAR_UNCHECKED = "o"
        const val CHAR_CHECKED = "þ"

        const val ALIGN_END = "end"
        const val ALIGN_CENTER = "center"

        const val TYPE_ORDERED_LIST = "ordered_list"
        const val TYPE_DISORDERED_LIST = "disordered_list"
        const val TYPE_CHECK_BOX = "check_box"
        const val TYPE_TABLE = "table"
    }

    fun getItems(): List<DataItem> {
        // Returns a snapshot copy, so callers cannot change the backing list; changes go through
        // addItem or clear.
        return items.toList()
    }

    fun addItem(item: DataItem) {
        items.add(item)
    }

    fun clear() {
        items.clear()
    }

    fun isEmpty(): Boolean {
        return items.isEmpty()
    }

    fun isTextGroup(): Boolean {
        return items.firstOrNull { it is TextItem } != null
    }

    fun isTable(): Boolean {
        return TYPE_TABLE == type
    }

    fun isContentGroup(): Boolean {
        return items.firstOrNull {
            (it is TextItem && it.isNotEmpty())
                    || it is ImageItem
        } != null
    }

    fun isIndexIncrease(dataGroup: DataGroup): Boolean {
        // Only the first character code is compared: index "2" follows "1", but "10" does not
        // follow "9" because '1' is not '9'+1.
        return isSameList(dataGroup)
                && index.isNotEmpty()
                && dataGroup.index.isNotEmpty()
                && index[0] == dataGroup.index[0] + 1
    }

    fun isSameList(dataGroup: DataGroup): Boolean {
        return isList()
                && type == dataGroup.type
                && lvlText == dataGroup.lvlText
    }

    fun isCheckBox(): Boolean {
        return TYPE_CHECK_BOX == type
    }

    fun isList(): Boolean {
        // Any non-empty type other than check box or table counts as a list, including unknown
        // type strings.
        return type.isNotEmpty()
                && !isCheckBox()
                && !isTable()
    }

    fun lastTdItem(): TextItem? {
        // Returns the last table-cell text item, or null when the group has none.
        return items.lastOrNull { it is TextItem && it.isTd } as? TextItem
    }
}
