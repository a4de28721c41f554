/*
 * Gson type token that keeps the generic List<SkinSummary> type for list deserialization.
 */
package com.oplus.note.repo.skin.core

import com.google.gson.reflect.TypeToken
import com.oplus.note.repo.skin.bean.SkinSummary

class SkinSummaryListType : TypeToken<List<SkinSummary>>()
