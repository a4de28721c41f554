/*
 * Lists four file kinds as string constants; source retention drops the annotation after
 * compilation.
 */
package com.google.android.appfunctions.schema.common.v1.files

@Retention(AnnotationRetention.SOURCE)
annotation class FileType {
    companion object {
        const val AUDIO = "AUDIO"

        const val DOCUMENT = "DOCUMENT"

        const val IMAGE = "IMAGE"

        const val VIDEO = "VIDEO"
    }
}
