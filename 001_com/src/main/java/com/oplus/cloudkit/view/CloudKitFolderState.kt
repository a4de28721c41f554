package com.oplus.cloudkit.view

/**
 * The notebook that the folder panels changed last (created, renamed, encrypted or deleted), by guid,
 * set before the launcher cards of that notebook are refreshed.
 */
object CloudKitFolderState {
    var changedFolderGuid: String? = null
}
