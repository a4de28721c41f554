/*
 * Carries a read-only list of recognition results as a single value.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.search

data class RecognizeListData(val textList: List<RecognizeData>)
