package com.oplus.cloudkit.transformer

import com.google.gson.Gson

class GsonHolder {

    val gson = Gson()

}
