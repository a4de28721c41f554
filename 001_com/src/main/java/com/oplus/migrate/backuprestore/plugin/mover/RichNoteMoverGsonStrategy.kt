/*
 * Gson exclusion strategy that leaves out any field named exactly htmlText (case-sensitive) and
 * never skips a whole class.
 */
package com.oplus.migrate.backuprestore.plugin.mover

import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes

class RichNoteMoverGsonStrategy : ExclusionStrategy {
    override fun shouldSkipField(f: FieldAttributes?): Boolean {
        return f?.name.equals("htmlText", false)
    }

    override fun shouldSkipClass(clazz: Class<*>?): Boolean {
        return false
    }
}
