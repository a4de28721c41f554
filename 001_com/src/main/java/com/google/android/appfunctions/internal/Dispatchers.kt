package com.google.android.appfunctions.internal

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executors
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.android.asCoroutineDispatcher

/**
 * @exclude This is internal only and we use it in the generated code be careful when
 *   modify/remove it.
 */
object Dispatchers {
  /**
   * Created on first use only, so touching Dispatchers does not build a Handler until Main is
   * needed.
   */
  val Main: CoroutineContext by lazy {
    Handler(Looper.getMainLooper()).asCoroutineDispatcher()
  }
  /**
   * A single thread runs all Worker tasks in submission order, so one long task delays every later
   * one; the executor is never shut down.
   */
  val Worker: CoroutineContext by lazy {
    Executors.newSingleThreadExecutor().asCoroutineDispatcher()
  }
}
