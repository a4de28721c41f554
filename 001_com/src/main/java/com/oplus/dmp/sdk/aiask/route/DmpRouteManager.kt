/*
 * Turns a search result into a navigation request: each public entry point builds or receives a
 * Bundle and hands it to one lazily created SearchResultRouteManager. For a Reference,
 * jumpToDestination switches on dataType, casts to the matching subclass and calls a private goto
 * helper. That helper packs the target name under ARG_METHOD, the needed identifiers, and the
 * windowing flag into a Bundle passed to route(). The Bundle overload skips this step and forwards
 * to chunkRoute(), and shareFile reuses the FILE target with a share marker.
 */
package com.oplus.dmp.sdk.aiask.route

import android.content.Intent
import android.os.Bundle
import androidx.core.os.bundleOf
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.aiask.data.CalendarReference
import com.oplus.dmp.sdk.aiask.data.CalendarTodoReference
import com.oplus.dmp.sdk.aiask.data.FileReference
import com.oplus.dmp.sdk.aiask.data.GalleryReference
import com.oplus.dmp.sdk.aiask.data.HealthReference
import com.oplus.dmp.sdk.aiask.data.MemoryReference
import com.oplus.dmp.sdk.aiask.data.NoteReference
import com.oplus.dmp.sdk.aiask.data.QueryScope
import com.oplus.dmp.sdk.aiask.data.Reference
import com.oplus.dmp.sdk.aiask.data.ReferenceFactory
import com.oplus.dmp.sdk.aiask.data.SettingsReference
import com.oplus.dmp.sdk.aiask.data.ThirdFileReference
import com.oplus.dmp.sdk.aiask.data.TodoReference
import com.oplus.dmp.sdk.common.log.Logger

/**
 * 处理快搜结果的路由，按照数据类型跳转到具体的页面
 */
object DmpRouteManager {
  private const val TAG = "DmpRouteManager"
  /**
   * Keys written into the route Bundles; every Bundle built here carries ARG_METHOD and
   * KEY_WINDOWING_MODE, and the remaining keys depend on the target.
   */
  private const val ARG_METHOD = "method"
  private const val ARG_URI = "uri"
  private const val ARG_PATH = "path"
  private const val ARG_ID = "id"

  private const val KEY_LOCAL_ID = "local_id"
  private const val KEY_WINDOWING_MODE = "windowing_mode"
  private const val KEY_ORDER_MEDIA_ID_LIST = "order-media-id-list"
  private const val KEY_MEDIA_FROM = "media-from"
  private const val KEY_CUR_MEDIA_ID = "cur-media-id"
  private const val KEY_DEEP_LINK = "deeplink"
  private const val KEY_PKG = "pkg"
  private const val KEY_FILE_NAME = "file_name"
  private const val KEY_HIGHLIGHT_WORDS = "highlight_words"
  private const val KEY_HIGHLIGHT_CHUNK_ID = "highlight_chunk_id"
  private const val KEY_SETTINGS_INTENT = "intent"
  private const val KEY_CHUNK_ID = "chunkId"
  private const val KEY_DOC_ID = "docId"
  private const val KEY_MEMORY_ID = "memoryId"
  private const val BEGIN_TIME = "beginTime"
  private const val END_TIME = "endTime"
  private const val ROUTE_TYPE = "ROUTE_TYPE"

  /**
   * Values stored under ARG_METHOD, except SHARE, which goes under ROUTE_TYPE so a share request
   * can use the same FILE method as a plain open.
   */
  private const val CALENDAR_TODO = "CALENDAR_TODO"
  private const val CALENDAR_EVENT = "CALENDAR_EVENT"
  private const val GALLERY = "GALLERY"
  private const val FILE = "FILE"
  private const val SHARE = "share"
  private const val HEALTH = "HEALTH"
  private const val TODO = "TODO"
  private const val MEMORY = "MEMORY"
  private const val THIRD_APP_FILE = "THIRD_APP_FILE"
  private const val SETTINGS = "SETTINGS"
  private const val NOTE = "NOTE"

  /**
   * Created on first use and then shared by every call, so all routes go through a single
   * instance.
   */
  private val searchResultRouteManager: SearchResultRouteManager by lazy {
    SearchResultRouteManager()
  }

  /**
   * Each branch casts with "as", so a Reference whose dataType does not match its subclass throws
   * ClassCastException; data types without a branch fall into the empty else and nothing is
   * routed.
   */
  @JvmStatic
  fun jumpToDestination(reference: Reference, windowing: Boolean = false) {
    Logger.d(TAG, "jumpToDestination, windowing: $windowing")
    when (reference.dataType) {
      QueryScope.TODO -> {
        val todoReference = reference as TodoReference
        gotoTodo(todoReference.localId, windowing)
      }

      QueryScope.NOTE -> {
        val noteReference = reference as NoteReference
        gotoNote(
          noteReference.localId,
          noteReference.docID,
          noteReference.highlightWords,
          noteReference.chunkIdList,
          windowing
        )
      }

      QueryScope.MEMORY -> {
        val memoryReference = reference as MemoryReference
        gotoMemory(memoryReference.docID, memoryReference.memoryId, windowing)
      }

      QueryScope.DOCUMENT -> {
        val fileReference = reference as FileReference
        gotoFile(
          fileReference.uri,
          fileReference.path,
          fileReference.docID,
          fileReference.highlightWords,
          fileReference.chunkID,
          windowing
        )
      }

      QueryScope.THIRD_FILE -> {
        val thirdFileReference = reference as ThirdFileReference
        gotoThirdAppFile(thirdFileReference.pkg, thirdFileReference.fileName, windowing)
      }

      // The media source is always this app's package name, and the ordering list comes from the
      // shared ReferenceFactory.galleryMediaIds rather than from the clicked reference.
      QueryScope.PICTURE -> {
        val galleryReference = reference as GalleryReference
        gotoGallery(
          GlobalContext.getPackageName(),
          galleryReference.curMediaId,
          ReferenceFactory.galleryMediaIds,
          windowing
        )
      }

      // Calendar times are held as strings; one that is not a valid long becomes 0, e.g. "abc"
      // gives 0L while "1500" gives 1500L.
      QueryScope.CALENDAR -> {
        val calendarReference = reference as CalendarReference
        gotoCalendar(
          calendarReference.uri,
          calendarReference.startTime.toLongOrNull() ?: 0,
          calendarReference.endTime.toLongOrNull() ?: 0,
          windowing
        )
      }

      // Unlike the event branch, startTime is already a Long and no end time is sent.
      QueryScope.CALENDAR_TODO -> {
        val calendarTodoReference = reference as CalendarTodoReference
        gotoCalendarTodo(
          calendarTodoReference.id,
          calendarTodoReference.startTime,
          windowing
        )
      }

      QueryScope.SETTINGS -> {
        val settingsReference = reference as SettingsReference
        // A settings reference with a null intent is silently ignored.
        settingsReference.intent?.let { gotoSettings(it, windowing) }
      }

      QueryScope.HEALTH -> {
        val healthReference = reference as HealthReference
        gotoHealth(healthReference.deepLink, windowing)
      }

      else -> {

      }
    }
  }

  /**
   * apply writes the windowing flag into the caller's own Bundle, so the request object is changed
   * after this call; it goes to chunkRoute, not route.
   */
  @JvmStatic
  fun jumpToDestination(request: Bundle, windowing: Boolean = false) {
    Logger.d(TAG, "jumpToChunkDestination Bundle=$request, windowing: $windowing")
    searchResultRouteManager.chunkRoute(request.apply {
      putBoolean(KEY_WINDOWING_MODE, windowing)
    })
  }

  /**
   * Only DOCUMENT references can be shared; for any other data type this does nothing.
   */
  @JvmStatic
  fun shareFile(reference: Reference, windowing: Boolean = false) {
    Logger.d(TAG, "shareFile, windowing: $windowing")
    if (reference.dataType == QueryScope.DOCUMENT) {
      val fileReference = reference as FileReference
      gotoShareFile(
        fileReference.path,
        reference.docID,
        fileReference.chunkID,
        windowing
      )
    }
  }

  private fun gotoCalendarTodo(
    id: String, startTime: Long, windowingMode: Boolean
  ) {
    searchResultRouteManager.route(bundleOf(
      ARG_METHOD to CALENDAR_TODO,
      ARG_ID to id,
      BEGIN_TIME to startTime,
      KEY_WINDOWING_MODE to windowingMode
    ))
  }

  /**
   * Sends both beginTime and endTime, which may be 0 when parsing failed upstream.
   */
  private fun gotoCalendar(
    uri: String, beginTime: Long, endTime: Long, windowingMode: Boolean
  ) {
    searchResultRouteManager.route(bundleOf(
      ARG_METHOD to CALENDAR_EVENT,
      ARG_URI to uri,
      BEGIN_TIME to beginTime,
      END_TIME to endTime,
      KEY_WINDOWING_MODE to windowingMode
    ))
  }

  /**
   * curMediaId marks the opened item, and mediaIdList provides the order for browsing around it.
   */
  private fun gotoGallery(
    mediaFrom: String, curMediaId: String, mediaIdList: List<String>, windowingMode: Boolean
  ) {
    searchResultRouteManager.route(bundleOf(
      ARG_METHOD to GALLERY,
      KEY_MEDIA_FROM to mediaFrom,
      KEY_CUR_MEDIA_ID to curMediaId,
      KEY_ORDER_MEDIA_ID_LIST to mediaIdList,
      KEY_WINDOWING_MODE to windowingMode
    ))
  }

  /**
   * Third-party files are identified by owning package and file name only, with no uri or path.
   */
  private fun gotoThirdAppFile(
    pkg: String, fileName: String, windowingMode: Boolean
  ) {
    searchResultRouteManager.route(bundleOf(
      ARG_METHOD to THIRD_APP_FILE,
      KEY_PKG to pkg,
      KEY_FILE_NAME to fileName,
      KEY_WINDOWING_MODE to windowingMode
    ))
  }

  /**
   * Opens the file with its doc and chunk ids plus the words to highlight, for the target to
   * locate the matched passage.
   */
  private fun gotoFile(
    uri: String, path: String, docId: Int, highlightWords: ArrayList<String>,
    chunkId: Int, windowingMode: Boolean
  ) {
    searchResultRouteManager.route(bundleOf(
      ARG_METHOD to FILE,
      ARG_URI to uri,
      ARG_PATH to path,
      KEY_DOC_ID to docId,
      KEY_HIGHLIGHT_WORDS to highlightWords,
      KEY_CHUNK_ID to chunkId,
      KEY_WINDOWING_MODE to windowingMode
    ))
  }

  /**
   * Same FILE method as gotoFile but without uri or highlight words; ROUTE_TYPE set to SHARE is
   * what tells the two requests apart.
   */
  private fun gotoShareFile(
    path: String, docId: Int, chunkId: Int, windowingMode: Boolean
  ) {
    searchResultRouteManager.route(bundleOf(
      ARG_METHOD to FILE,
      ARG_PATH to path,
      KEY_WINDOWING_MODE to windowingMode,
      KEY_DOC_ID to docId,
      KEY_CHUNK_ID to chunkId,
      ROUTE_TYPE to SHARE
    ))
  }

  /**
   * The deep link string is forwarded unchanged as the only target data.
   */
  private fun gotoHealth(deepLink: String, windowingMode: Boolean) {
    searchResultRouteManager.route(bundleOf(
      ARG_METHOD to HEALTH,
      KEY_DEEP_LINK to deepLink,
      KEY_WINDOWING_MODE to windowingMode
    ))
  }

  private fun gotoTodo(localId: String, windowingMode: Boolean) {
    searchResultRouteManager.route(bundleOf(
      ARG_METHOD to TODO,
      KEY_LOCAL_ID to localId,
      KEY_WINDOWING_MODE to windowingMode
    ))
  }

  /**
   * Memory entries need both the numeric doc id and the string memory id.
   */
  private fun gotoMemory(docId: Int, memoryId: String, windowingMode: Boolean) {
    searchResultRouteManager.route(bundleOf(
      ARG_METHOD to MEMORY,
      KEY_DOC_ID to docId,
      KEY_MEMORY_ID to memoryId,
      KEY_WINDOWING_MODE to windowingMode
    ))
  }

  /**
   * The Intent itself is placed in the Bundle, so the route target receives the ready-made intent
   * from the reference.
   */
  private fun gotoSettings(intent: Intent, windowingMode: Boolean) {
    searchResultRouteManager.route(bundleOf(
      ARG_METHOD to SETTINGS,
      KEY_SETTINGS_INTENT to intent,
      KEY_WINDOWING_MODE to windowingMode
    ))
  }

  /**
   * highlightWordsChunkIdList may be null, in which case the chunk-id key is stored with a null
   * value while the highlight words are still sent.
   */
  private fun gotoNote(
    localId: String, docId: Int, highlightWords: ArrayList<String>,
    highlightWordsChunkIdList: List<Int>?, windowingMode: Boolean
  ) {
    searchResultRouteManager.route(bundleOf(
      ARG_METHOD to NOTE,
      KEY_DOC_ID to docId,
      KEY_LOCAL_ID to localId,
      KEY_HIGHLIGHT_WORDS to highlightWords,
      KEY_HIGHLIGHT_CHUNK_ID to highlightWordsChunkIdList,
      KEY_WINDOWING_MODE to windowingMode

    ))
  }
}
