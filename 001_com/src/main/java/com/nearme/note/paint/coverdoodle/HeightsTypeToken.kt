/*
 * Captures List<Float> as a Gson type token for parsing height arrays.
 */
package com.nearme.note.paint.coverdoodle

import com.google.gson.reflect.TypeToken

internal class HeightsTypeToken : TypeToken<List<Float>>()
