/*
 * Function object that passes only regular files, via File.isFile, for use as a filter predicate.
 */
package com.oplus.migrate.backuprestore

import java.io.File

private object IsFileFilter : (File) -> Boolean {
    override fun invoke(it: File): Boolean {
        return it.isFile
    }
}
