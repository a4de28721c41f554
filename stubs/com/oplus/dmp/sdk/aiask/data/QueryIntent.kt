// Stand-in for the DMP search SDK's annotation com.oplus.dmp.sdk.aiask.data.QueryIntent: marks a string as a query intent.
package com.oplus.dmp.sdk.aiask.data

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.TYPE)
annotation class QueryIntent
