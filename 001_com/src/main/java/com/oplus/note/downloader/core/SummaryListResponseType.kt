/*
 * Keeps the full generic type ResponseObject<SummaryListResp> for Gson, which erasure would
 * otherwise lose.
 */
package com.oplus.note.downloader.core

import com.google.gson.reflect.TypeToken
import com.oplus.note.downloader.protocol.ResponseObject
import com.oplus.note.downloader.protocol.SummaryListResp

class SummaryListResponseType : TypeToken<ResponseObject<SummaryListResp>>()
