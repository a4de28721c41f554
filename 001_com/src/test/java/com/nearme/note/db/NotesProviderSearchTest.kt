package com.nearme.note.db

import android.content.ContentValues
import android.net.Uri
import com.nearme.note.MyApplication
import com.nearme.note.runStartupInitializers
import com.nearme.note.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import kotlin.concurrent.thread
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 3: a calling app writes a note through NotesProvider, then searches notes by a word, in NotesProvider and as system search. */
@RunWith(RobolectricTestRunner::class)
class NotesProviderSearchTest {

    @Test
    fun searchFindsTheNoteThatHoldsTheWord() {
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        waitUntil("the database upgrade") { MyApplication.getMyApplication().isDbUpgradeFinished() }
        val values = ContentValues().apply { put("title", "Groceries"); put("content", "Tom's list: buy apples and pears, 50% off") }
        // A calling app reaches the provider on a binder thread, never on the app's main thread.
        var inserted: android.net.Uri? = null
        thread { inserted = resolver.insert(NotesProvider.CONTENT_URI_TEXT_NOTES_NEW, values) }.join()
        assertNotNull(inserted)

        val uri = NotesProvider.QUERY_NOTES_NOT_LIMIT_NEW.buildUpon()
        resolver.query(uri.appendQueryParameter("pattern", "apples").build(), null, null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("Groceries", it.getString(it.getColumnIndexOrThrow("title")))
        }
        val miss = NotesProvider.QUERY_NOTES_NOT_LIMIT_NEW.buildUpon().appendQueryParameter("pattern", "bananas").build()
        resolver.query(miss, null, null, null, null)!!.use { assertEquals(0, it.count) }

        // System search: NotesSearchProvider escapes the word for a LIKE with ESCAPE '/' and hands it to the local searcher.
        runStartupInitializers()
        fun systemSearch(word: String): Int? {
            val search = Uri.parse("content://com.ixlalor.note.search/search").buildUpon().appendQueryParameter("pattern", word).build()
            var count: Int? = null
            thread { resolver.query(search, null, null, null, null)?.use { count = it.count } }.join()
            return count
        }
        waitUntil("the local searcher registered") { systemSearch("apples") == 1 }
        assertEquals(1, systemSearch("50%"))
        assertEquals(1, systemSearch("Tom's"))
        assertEquals(0, systemSearch("5_%"))
    }
}
