package androidx.core.location

import android.hardware.Sensor
import android.location.GnssStatus
import android.widget.ImageView
import com.google.android.material.appbar.AppBarLayout
import com.heytap.cloudkit.libsync.io.scheduler.CloudIOScheduler
import com.nearme.note.activity.richedit.QuickNoteListFragment
import com.nearme.note.activity.richedit.coverpaint.WVNoteViewEditFragmentCoverPaint
import com.nearme.note.remind.HighCalendarAnimatorManager
import com.oplus.vfxsdk.naive.coe.engine.Sensor.SensorHelper
import com.valberen.vfxsdk.doodleengine.toolkit.internal.DeToolkitPenContentView
import com.galnolia.common.callback.HWRCallback
import com.galnolia.hwr.demo.calculator.hwr.SimpleRecognize
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import kotlin.jvm.internal.Ref

/**
 * Runnable running one of several actions on [b] and [c]; [a] selects the action.
 */
class f(@JvmField val b: Any?, @JvmField val c: Any?, @JvmField val a: Int) : Runnable {

    override fun run() {
        when (a) {
            0 -> {
                // Unchecked casts: if the objects do not match the selected action, the run fails
                // with ClassCastException. The transport is LocationManagerCompat's
                // PreRGnssStatusTransport, private in the library: reached through its public type.
                val transport = b as GnssStatus.Callback?
                val executor = c as Executor?
                transport!!
                // With a null executor this action throws.
                if (executor == null) {
                    throw NullPointerException()
                }
                // The transport tells its callback, on its executor, that GNSS has started, while
                // it is registered.
                transport.onStarted()
            }
            1 -> (b as CloudIOScheduler).deleteModuleSafely(c as String)
            // The header height, read once the app bar is laid out.
            2 -> (b as QuickNoteListFragment).noteMarginViewModel.setFolderHeaderHeight((c as AppBarLayout).height)
            3 -> WVNoteViewEditFragmentCoverPaint.handleFragmentRef(b as WVNoteViewEditFragmentCoverPaint, c as Ref.ObjectRef<*>)
            4 -> HighCalendarAnimatorManager.runAnimation(b as WeakReference<*>, c as WeakReference<*>)
            5 -> {
                val helper = b as SensorHelper
                val sensor = c as Sensor
                // Listeners are looked up by the sensor's type; a type with no entry skips the
                // loop.
                val listeners = helper.sensorListeners.get(sensor.type) as Set<*>?
                if (listeners != null) {
                    for (listener in listeners) {
                        // Each listener is only cast, never invoked; a non-function entry throws
                        // ClassCastException.
                        listener as Function1<*, *>?
                    }
                }
            }
            6 -> {
                // The preview, once laid out, at its own height.
                val preview = c as ImageView
                (b as DeToolkitPenContentView).mPreviewCallback?.invoke(preview, preview.height)
            }
            else -> SimpleRecognize.notifyRecognizeError(b as HWRCallback, c as Exception)
        }
    }
}
