/*
 * Function object returning the app context's package name on every call.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.MyApplication

object PackageNameProvider : () -> String {
    override fun invoke(): String {
        return MyApplication.appContext.packageName
    }
}
