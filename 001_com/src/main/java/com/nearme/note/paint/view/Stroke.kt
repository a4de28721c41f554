package com.nearme.note.paint.view

/**
 * The five stroke thicknesses a pen offers, from thinnest (TYPE1) to thickest (TYPE5); each pen
 * maps them to its own widths.
 */
enum class Stroke {
    TYPE1,
    TYPE2,
    TYPE3,
    TYPE4,
    TYPE5
}
