/*
 * Checks two things about RepeatData. Picking a preset through choseRepeatType fills freqType and
 * freqNumber, and preset 0 sets them back to -1 and 1. A rule written to a Parcel and read back
 * through CREATOR keeps its preset, its frequency, its end settings and its currentTime.
 */
package com.nearme.note.remind.bean

import android.app.Application
import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The to-do repeat rule: presets of the repeat picker, and the rule carried through a Parcel. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RepeatDataTest {

    @Test
    fun presetsSetTheFrequencyAndZeroClearsIt() {
        val data = RepeatData()
        data.choseRepeatType = 3
        assertEquals(1, data.freqType)
        assertEquals(2, data.freqNumber)
        data.choseRepeatType = 0
        assertEquals(-1, data.freqType)
        assertEquals(1, data.freqNumber)
    }

    @Test
    fun ruleSurvivesAParcel() {
        val data = RepeatData()
        // Preset 5 should come back with freqType 3, so the copy reports the frequency that the
        // preset implies as well as the preset itself.
        data.choseRepeatType = 5
        data.endCheckType = 2
        data.endRepeatDate = 1_700_000_000_000L
        data.endRepeatNumber = 7
        val parcel = Parcel.obtain()
        data.writeToParcel(parcel, 0)
        // Rewinding to 0 lets CREATOR read from where writeToParcel began; without it the read
        // would start past the written data.
        parcel.setDataPosition(0)
        val copy = RepeatData.CREATOR.createFromParcel(parcel)
        parcel.recycle()
        assertEquals(5, copy.choseRepeatType)
        assertEquals(3, copy.freqType)
        assertEquals(2, copy.endCheckType)
        assertEquals(1_700_000_000_000L, copy.endRepeatDate)
        assertEquals(7, copy.endRepeatNumber)
        assertEquals(data.currentTime, copy.currentTime)
    }
}
