/*
 * Gson type token that lets fromJson build a nullable List<Float>.
 */
package com.nearme.note.activity.richedit.coverpaint

import com.google.gson.reflect.TypeToken

class HeightsTypeToken : TypeToken<List<Float>?>()
