/*
 * Gson TypeToken subclass that captures the HashMap<String, String> type for deserialization.
 */
package com.nearme.note.activity.richedit.webview

import com.google.gson.reflect.TypeToken
import java.util.HashMap

class HashMapTypeToken : TypeToken<HashMap<String, String>>() // 泛型参数
