/*
 * Lists three message kinds as string constants under a source-retention annotation.
 */
package com.google.android.appfunctions.schema.common.v1.messages

@Retention(AnnotationRetention.SOURCE)
annotation class MessageType {
    companion object {
        const val DRAFT = "DRAFT"

        const val RECEIVED = "RECEIVED"

        const val SENT = "SENT"
    }
}
