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
 * Runnable running one of several actions on [target], [argument] and [secondArgument]; [kind] selects the action.
 */
class o(@JvmField val target: Any?, @JvmField val kind: Int, @JvmField val argument: Any?, @JvmField val secondArgument: Any?) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Unchecked casts: mismatched objects throw ClassCastException.
                val gnssTransport = target as LocationManagerCompat.PreRGnssStatusTransport
                val executor = argument as Executor?
                val gnssStatus = secondArgument as GnssStatus?
                if (gnssTransport.mExecutor == executor) {
                    // A null status throws here; otherwise the wrapped status goes to the callback.
                    gnssTransport.mCallback.onSatelliteStatusChanged(GnssStatusCompat.wrap(gnssStatus!!))
                }
            }
            1 -> RichNoteSearchAdapter.applyTalkbackDescription(
                target as NoteViewHolder, argument as Ref.ObjectRef<*>, secondArgument as RichNoteSearchAdapter
            )
            else -> {
                val forwardingCallback = target as `i$b$a`
                val callback = argument as Callback<Any?>
                val response = secondArgument as Response<Any?>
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
