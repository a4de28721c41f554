// Stand-in for the AI paint SDK's parameter check (outside SDK, not in the tree).
package com.oplus.aipaint.open

import android.os.Bundle

object ParamsValidator {
    /** The panel needs the picture: a "uri" or, from a paint note, its "function". */
    @JvmStatic
    fun hasRequiredParams(bundle: Bundle): Boolean =
        !bundle.getString("uri").isNullOrBlank() || bundle.containsKey("function")
}
