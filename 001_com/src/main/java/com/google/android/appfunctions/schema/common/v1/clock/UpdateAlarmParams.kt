/*
 * Carries a request to change one alarm, named by the required alarmId, as an AppSearch document.
 * Each changeable field is an optional wrapper document, and a null one is simply left out of the
 * stored document.
 */
package com.google.android.appfunctions.schema.common.v1.clock

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField
import com.google.android.appfunctions.schema.common.v1.types.SetTimeOfDayField
import java.util.Objects

@Document(name = "com.google.android.appfunctions.schema.common.v1.clock.UpdateAlarmParams")
class UpdateAlarmParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty(required = true) val alarmId: String,
    @Document.DocumentProperty val label: SetStringNullableField? = null,
    @Document.DocumentProperty val time: SetTimeOfDayField? = null,
    @Document.DocumentProperty val alarmStatus: SetStringNullableField? = null,
    @Document.DocumentProperty val dayPattern: SetDayPatternNullableField? = null
) {
    /**
     * Compares alarmId and the four wrappers but neither namespace nor id, which both default to
     * empty, so two requests for the same changes match wherever they are stored; hashCode uses
     * the same five fields.
     */
    override fun equals(other: Any?): Boolean {
        return other is UpdateAlarmParams &&
            alarmId == other.alarmId &&
            label == other.label &&
            time == other.time &&
            alarmStatus == other.alarmStatus &&
            dayPattern == other.dayPattern
    }

    override fun hashCode(): Int {
        return Objects.hash(alarmId, label, time, alarmStatus, dayPattern)
    }
}
