/*
 * Receives upload progress, both per file id and for the whole share.
 */
package com.nearme.note.activity.richedit.h5Share

interface ProgressListener {
     fun onFileProgress(fileId: String?, progress: Int)
     fun onTotalProgress(progress: Int)
}
