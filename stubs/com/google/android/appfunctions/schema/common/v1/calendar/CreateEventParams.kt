// Stand-in for the app-functions schema class com.google.android.appfunctions.schema.common.v1.calendar.CreateEventParams, whose source the tree lacks: the fields its generated factory reads and writes.
package com.google.android.appfunctions.schema.common.v1.calendar

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime

@Document(name = "com.google.android.appfunctions.schema.common.v1.calendar.CreateEventParams")
class CreateEventParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.StringProperty(required = true) val title: String,
    @Document.StringProperty val description: String? = null,
    @Document.DocumentProperty(required = true) val startDate: DateTime,
    @Document.DocumentProperty(required = true) val endDate: DateTime,
    @Document.StringProperty val attendeeIds: List<String> = emptyList(),
    @Document.BooleanProperty val allDay: Boolean? = null,
    @Document.StringProperty val location: String? = null,
    @Document.StringProperty val recurrenceSchedule: String? = null,
    @Document.StringProperty val eventStatus: String? = null,
    @Document.StringProperty val externalId: String? = null,
)
