/*
 * Supplies Gson with the full generic type for a list of AigcConfigItem values.
 */
package com.oplus.note.aigc.util

import com.google.gson.reflect.TypeToken
import com.oplus.note.aigc.model.AigcConfigDetail

class AigcContentSizeConfigListType : TypeToken<List<AigcConfigDetail.AigcConfigItem>>()
