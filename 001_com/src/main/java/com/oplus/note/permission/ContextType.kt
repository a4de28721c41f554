/*
 * Distinguishes an activity host from a fragment host as two constants.
 */
package com.oplus.note.permission

/**
 * context的类型
 */
enum class ContextType {
    TYPE_ACTIVITY,
    TYPE_FRAGMENT,
}
