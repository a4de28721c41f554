/*
 * Function object that returns a file's length in bytes, via File.length().
 */
package com.oplus.migrate.backuprestore

import java.io.File

private object FileLengthMapper : (File) -> Long {
    override fun invoke(it: File): Long {
        return it.length()
    }
}
