// Stand-in for the cloud config SDK's okio helpers (com.heytap.nearx.tangramconfig.bean, not in the tree): a file as an
// okio sink or source (a stream as a source), buffered, or read through gzip; they hand on to okio.
package com.heytap.nearx.tangramconfig.bean

import java.io.File
import java.io.InputStream
import okio.BufferedSink
import okio.BufferedSource
import okio.GzipSource
import okio.Sink
import okio.Source
import okio.buffer
import okio.sink
import okio.source

fun File.toSink(): Sink = sink()

fun File.toSource(): Source = source()

fun InputStream.toSource(): Source = source()

fun Sink.toBuffer(): BufferedSink = buffer()

fun Source.toBuffer(): BufferedSource = buffer()

fun Source.toGzip(): GzipSource = GzipSource(this)
