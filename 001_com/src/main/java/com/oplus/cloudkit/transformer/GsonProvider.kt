/*
 * Holds one default Gson instance, created with each provider.
 */
package com.oplus.cloudkit.transformer

import com.google.gson.Gson

class GsonProvider {
    val gson = Gson()
}
