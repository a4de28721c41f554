package com.oplus.note.search.dmp

import android.content.Context
import com.oplus.dmp.sdk.InitConfig
import com.oplus.dmp.sdk.SearchManager
import com.oplus.dmp.sdk.search.engine.SearchProxyV4

/**
 * The note search's client of the system (DMP) search service: starts the service's SDK and hands out the
 * search proxy of the notes' index.
 */
class NoteSearchClient private constructor() {

    companion object {
        private val sharedClient by lazy { NoteSearchClient() }

        @JvmStatic
        fun getInstance(): NoteSearchClient = sharedClient
    }

    /** Starts the SDK for search API version 4 and waits until it is ready, failed or timed out; true when ready. */
    fun initSync(context: Context): Boolean =
        SearchManager.getInstance().initSync(context.applicationContext, InitConfig(4))

    /** The version 4 search proxy of the notes' index, or null when the service has none. */
    fun createProxy(): SearchProxyV4? =
        SearchManager.getInstance().getClient("note")?.searchProxy as? SearchProxyV4
}
