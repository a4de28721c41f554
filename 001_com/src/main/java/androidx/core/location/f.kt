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
 * Runnable running one of several actions on [target] and [argument]; [kind] selects the action.
 */
class f(@JvmField val target: Any?, @JvmField val argument: Any?, @JvmField val kind: Int) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Unchecked casts: if the objects do not match the selected action, the run fails
                // with ClassCastException. The transport is LocationManagerCompat's
                // PreRGnssStatusTransport, private in the library: reached through its public type.
                val transport = target as GnssStatus.Callback?
                val executor = argument as Executor?
                transport!!
                // With a null executor this action throws.
                if (executor == null) {
                    throw NullPointerException()
                }
                // The transport tells its callback, on its executor, that GNSS has started, while
                // it is registered.
                transport.onStarted()
            }
            1 -> (target as CloudIOScheduler).deleteModuleSafely(argument as String)
            // The header height, read once the app bar is laid out.
            2 -> (target as QuickNoteListFragment).noteMarginViewModel.setFolderHeaderHeight((argument as AppBarLayout).height)
            3 -> WVNoteViewEditFragmentCoverPaint.handleFragmentRef(target as WVNoteViewEditFragmentCoverPaint, argument as Ref.ObjectRef<*>)
            4 -> HighCalendarAnimatorManager.runAnimation(target as WeakReference<*>, argument as WeakReference<*>)
            5 -> {
                val helper = target as SensorHelper
                val sensor = argument as Sensor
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
                val preview = argument as ImageView
                (target as DeToolkitPenContentView).mPreviewCallback?.invoke(preview, preview.height)
            }
            else -> SimpleRecognize.notifyRecognizeError(target as HWRCallback, argument as Exception)
        }
    }
}
