/*
 * Callback that receives the new query text whenever it changes.
 */
package com.nearme.note.activity.list

interface QueryChangedListener {
    fun onQueryChanged(query: String)
}
