// Stand-in for the effect SDK's device sensor holder (com.oplus.vfxsdk.naive.coe.engine), written from its callers
// COEEngine and the dispatcher androidx.core.location.f: one holder per process keeps the sensors in use and a
// listener that passes each reading to the functions registered for its sensor type.
package com.oplus.vfxsdk.naive.coe.engine

import android.content.Context
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager

class Sensor {
    class Holder(context: Context) {
        var enabled = false
        val sensorListener = SensorHelper(context)
        val sensors = HashMap<Int, android.hardware.Sensor>()

        companion object {
            @Volatile
            var instance: Holder? = null
        }
    }

    class SensorHelper(context: Context) : SensorEventListener {
        private val sensorManager: SensorManager? = context.getSystemService(SensorManager::class.java)
        val sensorListeners = HashMap<Int, MutableSet<(FloatArray) -> Unit>>()

        override fun onSensorChanged(event: SensorEvent) {
            sensorListeners[event.sensor.type]?.forEach { it(event.values) }
        }

        override fun onAccuracyChanged(sensor: android.hardware.Sensor?, accuracy: Int) {
        }

        /** Stops every reading and forgets the listeners. */
        fun release() {
            sensorManager?.unregisterListener(this)
            sensorListeners.clear()
        }
    }
}
