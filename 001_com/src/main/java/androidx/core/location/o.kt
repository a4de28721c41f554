@file:Suppress("INVISIBLE_REFERENCE") // kind 0 keeps its cast to the library's nested PreRGnssStatusTransport, in this package

package androidx.core.location

import android.location.GnssStatus
import com.nearme.note.activity.list.NoteViewHolder
import com.nearme.note.activity.richlist.RichNoteSearchAdapter
import java.io.IOException
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref
import retrofit2.Callback
import retrofit2.Response
import retrofit2.`i$b$a`

/**
 * Runnable running one of several actions on [b], [c] and [d]; [a] selects the action.
 */
class o(@JvmField val b: Any?, @JvmField val a: Int, @JvmField val c: Any?, @JvmField val d: Any?) : Runnable {

    override fun run() {
        when (a) {
            0 -> {
                // Unchecked casts: mismatched objects throw ClassCastException.
                val gnssTransport = b as LocationManagerCompat.PreRGnssStatusTransport
                val executor = c as Executor?
                val gnssStatus = d as GnssStatus?
                if (gnssTransport.mExecutor == executor) {
                    // A null status throws here; otherwise the wrap runs and the branch still
                    // always throws.
                    GnssStatusCompat.wrap(gnssStatus!!)
                    throw NullPointerException()
                }
            }
            1 -> RichNoteSearchAdapter.applyTalkbackDescription(
                b as NoteViewHolder, c as Ref.ObjectRef<*>, d as RichNoteSearchAdapter
            )
            else -> {
                val forwardingCallback = b as `i$b$a`
                val callback = c as Callback<Any?>
                val response = d as Response<Any?>
                val call = forwardingCallback.`this$0`
                // A cancelled call is always reported as a failure with an IOException, even if a
                // response arrived.
                if (call.b.isCanceled) {
                    callback.onFailure(call, IOException("Canceled"))
                } else {
                    // The response goes to the callback with the outer call, not the inner one.
                    callback.onResponse(call, response)
                }
            }
        }
    }
}
