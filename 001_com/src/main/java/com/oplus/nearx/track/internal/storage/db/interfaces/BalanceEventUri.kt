/*
 * Holds the content URI for the balance-event provider, built from the host package name when the
 * object is first used.
 */
package com.oplus.nearx.track.internal.storage.db.interfaces

import android.net.Uri
import com.oplus.nearx.track.internal.common.content.ContextConfig

object BalanceEventUri {
    val contentUri: Uri = Uri.parse("content://${ContextConfig.getContext().packageName}.Track.BalanceEventProvider")

}
