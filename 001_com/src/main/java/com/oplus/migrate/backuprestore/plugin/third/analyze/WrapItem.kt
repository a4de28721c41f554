/*
 * Data item whose size is always one; its item string defaults to "B".
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze

data class WrapItem(val item: String = "B") : DataItem {
    override val itemSize: Int
        get() = 1
}
