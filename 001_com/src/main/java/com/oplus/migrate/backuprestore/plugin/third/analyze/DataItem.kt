/*
 * Base for note content items; itemSize is zero unless an implementer overrides it.
 */
package com.oplus.migrate.backuprestore.plugin.third.analyze

interface DataItem {
    val itemSize: Int
        get() = 0
}
