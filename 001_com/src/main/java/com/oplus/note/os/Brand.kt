/*
 * Names the three device brands as enum constants, with no extra data.
 */
package com.oplus.note.os

enum class Brand {
    OPPO,
    ONEPLUS,
    REALME
}
