package com.facebook.rebound

import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.Job
import kotlin.coroutines.CoroutineContext

/** A coroutine's name and its job's state, for the log line of its failure. */
class CoroutineDescription(val message: String)

fun CoroutineContext.describeCoroutine(): CoroutineDescription =
    CoroutineDescription("coroutine ${this[CoroutineName]?.name ?: "unnamed"} failed, job: ${this[Job]}")
