/*
 * Gives Gson the full ArrayList<Any> type for JSON deserialization.
 */
package com.oplus.note.utils

import com.google.gson.reflect.TypeToken

/**
 * Subclassing keeps the generic argument readable at runtime despite erasure.
 */
class ListTypeToken : TypeToken<ArrayList<Any>>()
