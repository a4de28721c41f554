/*
 * Names seven link kinds, including schedules with and without a time.
 */
package com.oplus.note.superlink

enum class LinkType {

    PHONE, EMAIL, WEB, EXPRESS, ADDRESS, SCHEDULE, NO_TIME_SCHEDULE
}
