/*
 * Declares three string constants whose values equal their lowercase names.
 */
package com.oplus.interconnect.share.sdk.data

const val RECEIVED_POSITIVE = "received_positive"
const val RECEIVED_NEGATIVE = "received_negative"
const val RECEIVED_CUSTOM = "received_custom"
