/*
 * Reads the R.dimen.dp_488 dimension from the application context's resources.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.ixlalor.note.R
import com.nearme.note.MyApplication

fun readAigcDimension() {
    MyApplication.getAppContext().getResources().getDimension(R.dimen.dp_488)
}
