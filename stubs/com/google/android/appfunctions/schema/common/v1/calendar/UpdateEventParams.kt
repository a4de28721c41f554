// Stand-in for the app-functions schema class com.google.android.appfunctions.schema.common.v1.calendar.UpdateEventParams, whose source the tree lacks: the fields its generated factory reads and writes.
package com.google.android.appfunctions.schema.common.v1.calendar

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.SetBooleanField
import com.google.android.appfunctions.schema.common.v1.types.SetDateTimeField
import com.google.android.appfunctions.schema.common.v1.types.SetStringField
import com.google.android.appfunctions.schema.common.v1.types.SetStringListField
import com.google.android.appfunctions.schema.common.v1.types.SetStringNullableField

@Document(name = "com.google.android.appfunctions.schema.common.v1.calendar.UpdateEventParams")
class UpdateEventParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty(required = true) val eventId: String,
    @Document.DocumentProperty val title: SetStringField? = null,
    @Document.DocumentProperty val description: SetStringNullableField? = null,
    @Document.DocumentProperty val startDate: SetDateTimeField? = null,
    @Document.DocumentProperty val endDate: SetDateTimeField? = null,
    @Document.DocumentProperty val attendeeIds: SetStringListField? = null,
    @Document.DocumentProperty val allDay: SetBooleanField? = null,
    @Document.DocumentProperty val location: SetStringNullableField? = null,
    @Document.DocumentProperty val recurrenceSchedule: SetStringNullableField? = null,
    @Document.DocumentProperty val eventStatus: SetStringField? = null,
)
