/*
 * Adapts one target object to five unrelated callbacks, casting it on each call: a to-do text
 * view's link list, an unchecked reader's read, an exception's text, a search toolbar's inset
 * padding and a placeholder rule's intent test. Each instance works only for the callback that
 * matches its target's type, and the others throw ClassCastException.
 */
package androidx.window.embedding

import android.content.Intent
import android.text.Editable
import android.view.View
import androidx.core.view.WindowInsetsCompat
import androidx.window.extensions.core.util.function.Predicate
import com.google.android.material.internal.ViewUtils
import com.google.android.material.search.SearchView
import com.nearme.note.view.TodoTextView
import com.oplus.richtext.editor.utils.Linkify
import com.oplus.statistics.util.Supplier
import org.apache.commons.io.function.IOTriFunction
import org.apache.commons.io.input.UncheckedFilterReader
import java.io.IOException

class f(val target: Any) : Predicate<Intent>, ViewUtils.OnApplyWindowInsetsListener,
    Linkify.LinkifyCallback, Supplier<String>, IOTriFunction<CharArray?, Int?, Int?, Any?> {

    override fun onLinksGathered(arrayList: ArrayList<Linkify.LinkInfo>?, editable: Editable?) {
        val todoSpannableFactory = target as TodoTextView.TodoSpannableFactory
        val defaultFlags = TodoTextView.TodoSpannableFactory.DEFAULT_FLAGS
        // arrayList!! throws on null, and an empty result leaves the earlier hyperLinks as they
        // were instead of clearing them.
        if (!arrayList!!.isEmpty()) {
            todoSpannableFactory.hyperLinks.clear()
            todoSpannableFactory.hyperLinks.addAll(arrayList)
        }
    }

    @Throws(IOException::class)
    override fun apply(charArray: CharArray?, num: Int?, num2: Int?): Any? {
        // The reader's read(char[], int, int) through its unchecked form.
        return (target as UncheckedFilterReader).read(charArray, num!!, num2!!)
    }

    /**
     * The wrapped exception's text, as produced by Throwable.toString.
     */
    override fun get(): String {
        return (target as Exception).toString()
    }

    override fun onApplyWindowInsets(
        view: View?,
        windowInsetsCompat: WindowInsetsCompat?,
        relativePadding: ViewUtils.RelativePadding
    ): WindowInsetsCompat {
        // The search view's tool bar keeps its start and end padding and takes the side insets.
        val toolbar = (target as SearchView).toolbar
        // Start and end map to left and right by direction: with start 16 and end 8 in RTL, left
        // is 8 and right is 16 before the insets are added.
        val isRtl = ViewUtils.isLayoutRtl(toolbar)
        val left = if (isRtl) relativePadding.end else relativePadding.start
        val right = if (isRtl) relativePadding.start else relativePadding.end
        toolbar.setPadding(
            left + windowInsetsCompat!!.systemWindowInsetLeft, relativePadding.top,
            right + windowInsetsCompat.systemWindowInsetRight, relativePadding.bottom
        )
        // The insets are returned as received, not consumed.
        return windowInsetsCompat
    }

    override fun test(intent: Intent): Boolean {
        // A placeholder rule applies to an intent that one of its filters matches.
        return (target as SplitPlaceholderRule).filters.any { it.matchesIntent(intent) }
    }
}
