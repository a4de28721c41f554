// Stand-in for the app-functions schema class com.google.android.appfunctions.schema.common.v1.calendar.FindEventsParams, whose source the tree lacks: the fields its generated factory reads and writes.
package com.google.android.appfunctions.schema.common.v1.calendar

import androidx.appsearch.annotation.Document
import com.google.android.appfunctions.schema.common.v1.types.DateTime

@Document(name = "com.google.android.appfunctions.schema.common.v1.calendar.FindEventsParams")
class FindEventsParams(
    @Document.Namespace val namespace: String = "",
    @Document.Id val id: String = "",
    @Document.DocumentProperty val startDate: DateTime? = null,
    @Document.DocumentProperty val endDate: DateTime? = null,
    @Document.StringProperty val query: String? = null,
    @Document.StringProperty val attendeeIds: List<String> = emptyList(),
    @Document.LongProperty(required = true) val maxCount: Int,
    @Document.StringProperty val orderBy: String? = null,
)
