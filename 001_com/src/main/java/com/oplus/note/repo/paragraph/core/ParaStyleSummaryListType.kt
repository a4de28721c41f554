/*
 * Gson type token that keeps the generic List<ParaStyleSummary> type for list deserialization.
 */
package com.oplus.note.repo.paragraph.core

import com.google.gson.reflect.TypeToken
import com.oplus.note.repo.paragraph.bean.ParaStyleSummary

class ParaStyleSummaryListType : TypeToken<List<ParaStyleSummary>>()
