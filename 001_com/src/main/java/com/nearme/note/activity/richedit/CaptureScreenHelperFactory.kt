/*
 * Function object that builds a new CaptureScreenHelper on each call.
 */
package com.nearme.note.activity.richedit

import com.nearme.note.util.CaptureScreenHelper

internal class CaptureScreenHelperFactory : () -> CaptureScreenHelper {
    override fun invoke() = CaptureScreenHelper()
}
