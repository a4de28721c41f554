/*
 * Holds one default Gson instance, created with each cache.
 */
package com.oplus.cloudkit.transformer

import com.google.gson.Gson

class GsonCache {

    val gson = Gson()

}
