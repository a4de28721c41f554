/*
 * Turns a JSON answer payload into typed Reference objects for display. createDatas parses the
 * root object and reads "docInfo", a string holding either a JSON array of entries or a single
 * entry object. It hands each entry to createData, which picks a Reference kind from the entry's
 * resource key and builds optional highlights with textHighlightToBean. Two pieces of object-level
 * state carry across entries in one call: galleryMediaIds, which collects media ids of Picture
 * entries, and currentIntentIndex, which hands the caller's intents to settings entries in the
 * order they appear. createProbe separately reads "probeResult" into a list of strings.
 */
package com.oplus.dmp.sdk.aiask.data

import android.content.Intent
import android.net.Uri
import com.oplus.dmp.sdk.GlobalContext
import com.oplus.dmp.sdk.common.log.Logger
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Factory for creating reference data objects from JSON response.
 */
object ReferenceFactory {
    private const val TAG = "ReferenceFactory"
    private const val CHUNK_ID = "chunkID"
    /**
     * Key of an optional sub-object whose members are named after the highlighted field (filename,
     * title, content, text, description, summary); each member is converted by
     * textHighlightToBean.
     */
    private const val CHUNK_HIGHLIGHT = "highlight"

    /**
     * Cleared at the start of every createDatas call and refilled with one id per Picture entry,
     * in array order, so readers see only the ids of the latest parse; only the array form of
     * docInfo adds ids here.
     */
    internal val galleryMediaIds = CopyOnWriteArrayList<String>()

    /**
     * Position in the caller's intent list of the next intent to give to a settings entry;
     * createDatas resets it to 0 and the settings branch advances it.
     */
    private var currentIntentIndex = 0

    /**
     * Creates reference data objects from JSON data
     *
     * @param jsonObject reference data JSON object
     * @param intents optional list of intents for settings references
     * @param index optional index parameter (currently unused)
     * @return list of reference data objects
     */
    private fun createData(jsonObject: JSONObject, intents: List<Intent>?, index: Int = -1): List<Reference> {
        var references: List<Reference>
        val resource: String = jsonObject.getString("resource")
        // Entries without a numeric docID get -1, which is copied onto every reference built here.
        val docID: Int = jsonObject.optInt("docID", -1)
        // Only the part after the first '#' is matched, so "x#file" selects the file branch and
        // "a#b#c" gives "b#c", which matches no branch; a resource without '#' is matched whole.
        val resourceKey = if (resource.contains("#")) {
            resource.substringAfter("#")
        } else {
            resource
        }
        when (resourceKey) {
            "health" -> {
                val deeplink = jsonObject.optString("deeplink")
                val imageUri = jsonObject.optString("imageUri")
                val darkImageUrl = jsonObject.optString("darkImageUrl")
                val healthContent = jsonObject.optString("healthContent")
                references = listOf<Reference>(
                    HealthReference(imageUri, darkImageUrl, deeplink, healthContent)
                )
            }
            "file" -> {
                val id: String = jsonObject.optString("id")
                val absolutePath: String = jsonObject.optString("absolutePath")
                val filename: String = jsonObject.optString("filename")
                val title: String = jsonObject.optString("title")
                val lastModified: Long = jsonObject.optLong("lastModified")
                val type: Int = jsonObject.optInt("type")
                val size: Long = jsonObject.optLong("size")
                val source: Int = jsonObject.optInt("source")
                // -1 marks an entry that has no chunkID key; a key whose value is not numeric
                // still gives optInt's default of 0.
                val chunkID = if (jsonObject.has(CHUNK_ID)) {
                    jsonObject.optInt(CHUNK_ID)
                } else {
                    -1
                }
                val thumbnailUri: String = jsonObject.optString("thumbnailUri")
                val filenameStringHighlight: StringHighlight?
                val metadatesHighlight =
                    if (jsonObject.has(CHUNK_HIGHLIGHT)) jsonObject else null
                val highlight = metadatesHighlight?.optJSONObject(CHUNK_HIGHLIGHT)
                if (highlight == null) {
                    filenameStringHighlight = null
                } else if (!highlight.has("filename")) {
                    filenameStringHighlight = null
                } else {
                    val targetJSONObject =
                        highlight.optJSONObject("filename")
                    if (targetJSONObject != null) {
                        filenameStringHighlight =
                            textHighlightToBean(targetJSONObject)
                    } else {
                        filenameStringHighlight = null
                    }
                }
                val titleJSONObject =
                    if (jsonObject.has(CHUNK_HIGHLIGHT)) jsonObject else null
                val highlightObject =
                    titleJSONObject?.optJSONObject(CHUNK_HIGHLIGHT)
                val titleStringHighlight: StringHighlight?
                if (highlightObject == null) {
                    titleStringHighlight = null
                } else if (!highlightObject.has("title")) {
                    titleStringHighlight = null
                } else {
                    val targetJSONObject =
                        highlightObject.optJSONObject("title")
                    if (targetJSONObject != null) {
                        titleStringHighlight =
                            textHighlightToBean(targetJSONObject)
                    } else {
                        titleStringHighlight = null
                    }
                }
                val contentJSONObject =
                    if (jsonObject.has(CHUNK_HIGHLIGHT)) jsonObject else null
                val contentHighlight =
                    contentJSONObject?.optJSONObject(CHUNK_HIGHLIGHT)
                val contentStringHighlight: StringHighlight?
                if (contentHighlight == null) {
                    contentStringHighlight = null
                } else if (!contentHighlight.has("content")) {
                    contentStringHighlight = null
                } else {
                    val targetJSONObject =
                        contentHighlight.optJSONObject("content")
                    if (targetJSONObject != null) {
                        contentStringHighlight =
                            textHighlightToBean(targetJSONObject)
                    } else {
                        contentStringHighlight = null
                    }
                }
                // The id string is parsed as a Uri and combined with absolutePath to find the
                // extension; an extension not in fileExtensionTypeMap, for example an unrecognised
                // suffix, falls back to TYPE_TXT.
                val uri: Uri = Uri.parse(id ?: "")
                val extensionOfFileName =
                    FileReference.getFileExtensionFromUri(GlobalContext.getContentResolver(), uri, absolutePath)
                val fileType =
                    FileReference.fileExtensionTypeMap[extensionOfFileName]
                        ?: FileReference.FileType.TYPE_TXT
                // The filename field is passed as jumpPosition and the id as the uri, so callers
                // reading jumpPosition receive the entry's filename value.
                references = listOf<Reference>(
                    FileReference(
                        chunkID = chunkID,
                        path = absolutePath,
                        uri = id,
                        jumpPosition = filename,
                        fileNameHighlight = filenameStringHighlight,
                        type = type,
                        title = title,
                        titleHighlight = titleStringHighlight,
                        lastModified = lastModified,
                        size = size,
                        source = source,
                        thumbnailUri = thumbnailUri,
                        fileType = fileType,
                        contentHighlight = contentStringHighlight
                    )
                )
            }
            "calendar" -> {
                val id = jsonObject.optString("id")
                val name = jsonObject.optString("name")
                val startTime = jsonObject.optString("startTime")
                val endTime = jsonObject.optString("endTime")
                val type = jsonObject.optString("type")
                val timezone = jsonObject.optString("timezone")
                val isRepeat = jsonObject.optString("isRepeat")
                val remindTime = jsonObject.optString("remindTime")
                val location = jsonObject.optString("location")
                val detailDescription = jsonObject.optString("description")
                // Only the description member of the highlight object is used for calendar
                // entries; other highlighted fields are ignored.
                val contentJSONObject = if (jsonObject.has(CHUNK_HIGHLIGHT)) jsonObject else null
                val fieldJsonObject = contentJSONObject?.optJSONObject(CHUNK_HIGHLIGHT)
                val descriptionHighlight: StringHighlight?
                if (fieldJsonObject == null){
                    descriptionHighlight = null
                } else {
                    if (fieldJsonObject.has("description")){
                        val targetJsonObject = fieldJsonObject.optJSONObject("description")
                        if (targetJsonObject != null){
                            descriptionHighlight = textHighlightToBean(targetJsonObject)
                        } else {
                            descriptionHighlight = null
                        }
                    } else {
                        descriptionHighlight = null
                    }
                }
                // An empty or unrecognised type string, including a missing "type" key, maps to
                // TYPE_NORMAL.
                val calendarType = CalendarReference.calendarTypeMap[type] ?: CalendarReference.CalendarType.TYPE_NORMAL
                references = listOf<Reference>(
                    CalendarReference(
                        uri = id,
                        title = name,
                        startTime = startTime,
                        endTime = endTime,
                        location = location,
                        description = detailDescription,
                        descriptionHighlight = descriptionHighlight,
                        isRepeat = isRepeat,
                        remindTime = remindTime,
                        timeZone = timezone,
                        type = calendarType
                    )
                )
            }
            "calendarTodo" ->{
                val id = jsonObject.optString("id")
                val star = jsonObject.optInt("star")
                // Only the value 1 counts as all-day; 0, any other number, or a missing key all
                // produce false.
                val isAllDay = jsonObject.optInt("allDay")
                val detailDescription = jsonObject.optString("content")
                val finishTime = jsonObject.optLong("finish_time")
                val startTime = jsonObject.optLong("start_time")
                val rrule = jsonObject.optString("rrule")
                val hasRrule = !rrule.isNullOrEmpty()
                val contentJSONObject = if (jsonObject.has(CHUNK_HIGHLIGHT)) jsonObject else null
                val fieldJsonObject = contentJSONObject?.optJSONObject(CHUNK_HIGHLIGHT)
                val descriptionHighlight: StringHighlight?
                if (fieldJsonObject == null){
                    descriptionHighlight = null
                } else {
                    if (fieldJsonObject.has("content")){
                        val targetJsonObject = fieldJsonObject.optJSONObject("content")
                        if (targetJsonObject != null){
                            descriptionHighlight = textHighlightToBean(targetJsonObject)
                        } else {
                            descriptionHighlight = null
                        }
                    } else {
                        descriptionHighlight = null
                    }
                }
                references = listOf<Reference>(
                    CalendarTodoReference(
                        id, star, detailDescription, descriptionHighlight, finishTime, startTime, hasRrule, allDay = isAllDay == 1
                    )
                )

            }
            "note" -> {
                val loaclId = jsonObject.optString("local_id")
                val title = jsonObject.optString("title")
                val text = jsonObject.optString("text")
                val updateTime = jsonObject.optLong("update_time")
                val thumbnailUri = jsonObject.optString("thumbnailUri")
                // As with files, -1 stands for an absent chunkID; the value becomes the only
                // element of chunkIdList below.
                val chunkId = if (jsonObject.has(CHUNK_ID)) {
                    jsonObject.optInt(CHUNK_ID)
                } else {
                    -1
                }
                // Notes take highlights from the text and title members; a member that is present
                // but not an object yields null through the safe call.
                val textObject = if (jsonObject.has(CHUNK_HIGHLIGHT)) jsonObject else null
                val textFieldHighlight = textObject?.optJSONObject(CHUNK_HIGHLIGHT)
                val textHighlight: StringHighlight?
                if (textFieldHighlight == null){
                    textHighlight = null
                } else {
                    if (textFieldHighlight.has("text")){
                        val targetJsonObject = textFieldHighlight.optJSONObject("text")
                        textHighlight = targetJsonObject?.let {
                            textHighlightToBean(it)
                        }
                    } else {
                        textHighlight = null
                    }
                }
                val titleObject = if (jsonObject.has(CHUNK_HIGHLIGHT)) jsonObject else null
                val titleFieldHighlight = titleObject?.optJSONObject(CHUNK_HIGHLIGHT)
                val titleHighlight: StringHighlight?
                if (titleFieldHighlight == null) {
                    titleHighlight = null
                } else {
                    if (titleFieldHighlight.has("title")){
                        val targetJsonObject = titleFieldHighlight.optJSONObject("title")
                        titleHighlight = targetJsonObject?.let {
                            textHighlightToBean(it)
                        }
                    } else {
                        titleHighlight = null
                    }
                }
                val chunkIds = listOf(chunkId)
                references = listOf<Reference>(
                    NoteReference(
                        localId = loaclId,
                        chunkIdList = chunkIds,
                        title = title,
                        titleHighlight = titleHighlight,
                        text = text,
                        textHighlight = textHighlight,
                        updateTime = updateTime,
                        thumbnailUri = thumbnailUri
                    )
                )
            }
            "todo" -> {
                val loaclId = jsonObject.optString("local_id")
                val content = jsonObject.optString("content")
                val finishTime = jsonObject.optLong("finish_time")
                val alarmTime = jsonObject.optLong("alarm_time")
                val contentJSONObject = if (jsonObject.has(CHUNK_HIGHLIGHT)) jsonObject else null
                val fieldJsonObject = contentJSONObject?.optJSONObject(CHUNK_HIGHLIGHT)
                val descriptionHighlight: StringHighlight?
                if (fieldJsonObject == null){
                    descriptionHighlight = null
                } else {
                    if (fieldJsonObject.has("content")){
                        val targetJsonObject = fieldJsonObject.optJSONObject("content")
                        if (targetJsonObject != null){
                            descriptionHighlight = textHighlightToBean(targetJsonObject)
                        } else {
                            descriptionHighlight = null
                        }
                    } else {
                        descriptionHighlight = null
                    }
                }
                references = listOf<Reference>(
                    TodoReference(loaclId, content, descriptionHighlight, finishTime, alarmTime)
                )
            }
            "third_app_file" -> {
                // Third-party app files carry no highlight or chunk data; all fields come straight
                // from the entry with optString and optLong defaults.
                val name = jsonObject.optString("name")
                val sourceName = jsonObject.optString("source_name")
                val detectTime = jsonObject.optLong("detect_time")
                val packageName = jsonObject.optString("package")
                val appName = jsonObject.optString("appName")
                references = listOf<Reference>(
                    ThirdFileReference(packageName, name, detectTime, sourceName, appName)
                )

            }

            "settings" -> {
                val iconName = jsonObject.optInt("icon")
                val title = jsonObject.optString("data_title")
                val breadcrumbs = jsonObject.optString("breadCrumbs")
                // getOrNull gives null when intents is null or already used up, so with two
                // intents and three settings entries the third entry gets a null intent.
                val intentObj = intents?.getOrNull(currentIntentIndex)
                references =
                    listOf<Reference>(SettingsReference(intentObj, iconName, title, breadcrumbs))
                // The index moves only when an intent was consumed, keeping later settings entries
                // aligned with the remaining intents.
                if (intentObj != null) currentIntentIndex++
            }

            "Picture" -> {
                val uri = jsonObject.optString("uri")
                val media_id = jsonObject.optString("media_id")
                // The duration argument is read from the "date" key, and the album list always
                // starts empty here.
                val duration = jsonObject.optLong("date")
                val albumList = mutableListOf<String>()
                references =
                    listOf<Reference>(GalleryReference(uri, media_id, albumList, duration))
            }

            "donate_AIMemory" -> {
                val title = jsonObject.optString("title")
                val summary = jsonObject.optString("summary")
                val appName = jsonObject.optString("appName")
                val memoryId = jsonObject.optString("memoryId")
                val updateTime = jsonObject.optLong("updateTime")
                val thumbnailUri = jsonObject.optString("thumbnailUri")
                // Memory entries take their title and summary highlights from the same highlight
                // object, each independently null when absent.
                val metadatesHighlight =
                    if (jsonObject.has(CHUNK_HIGHLIGHT)) jsonObject else null
                val highlight = metadatesHighlight?.optJSONObject(CHUNK_HIGHLIGHT)
                val titleHighlight: StringHighlight?
                if (highlight == null) {
                    titleHighlight = null
                } else if (!highlight.has("title")) {
                    titleHighlight = null
                } else {
                    val targetJSONObject =
                        highlight.optJSONObject("title")
                    if (targetJSONObject != null) {
                        titleHighlight =
                            textHighlightToBean(targetJSONObject)
                    } else {
                        titleHighlight = null
                    }
                }
                val summaryWithHighName =
                    if (jsonObject.has(CHUNK_HIGHLIGHT)) jsonObject else null
                val highlightObjectSummary =
                    summaryWithHighName?.optJSONObject(CHUNK_HIGHLIGHT)
                val summaryStringHighlight: StringHighlight?
                if (highlightObjectSummary == null) {
                    summaryStringHighlight = null
                } else if (!highlightObjectSummary.has("summary")) {
                    summaryStringHighlight = null
                } else {
                    val targetJSONObject =
                        highlightObjectSummary.optJSONObject("summary")
                    if (targetJSONObject != null) {
                        summaryStringHighlight =
                            textHighlightToBean(targetJSONObject)
                    } else {
                        summaryStringHighlight = null
                    }
                }

                references = listOf<Reference>(
                    MemoryReference(
                        memoryId = memoryId,
                        title = title,
                        titleHighlight = titleHighlight,
                        summary = summary,
                        summaryHighlight = summaryStringHighlight,
                        appName = appName,
                        updateTime = updateTime,
                        thumbnailUri = thumbnailUri
                    )
                )

            }

            else -> {
                // An unrecognised resource contributes nothing, but createDatas keeps processing
                // the remaining entries.
                references = emptyList()
            }
        }
        // Store original data and document ID for each reference
        references.forEach {
            // The metadata string is the whole serialized entry, including any highlight object,
            // so it can be re-read later without the factory.
            val jsonsString = jsonObject.toString()
            it.originMetadata = jsonsString
            it.docID = docID

        }
        return references
    }

    /**
     * Converts JSON object to StringHighlight
     */
    private fun textHighlightToBean(highlightObject: JSONObject): StringHighlight {
        // The position string holds space-separated integers, for example "3 7" becomes [3, 7]; an
        // empty or non-numeric token makes toInt throw NumberFormatException, which createDatas
        // catches.
        val content = highlightObject.optString("content")
        val positionStr = highlightObject.optString("position")
        val positionInts = positionStr?.split(" ")?.map { it.toInt() }
        // getBoolean throws JSONException when hasPrefix or hasSuffix is missing or not
        // boolean-like, so one incomplete highlight ends the whole createDatas parse at that
        // entry.
        val hasPrefix = highlightObject.getBoolean("hasPrefix")
        val hasSuffix = highlightObject.getBoolean("hasSuffix")

        return StringHighlight(
            content = content,
            position = positionInts,
            hasPrefix = hasPrefix,
            hasSuffix = hasSuffix
        )
    }

    /**
     * Clears stored gallery media IDs
     */
    fun clearGalleryMediaIds() {
        // Empties the shared id list so getGalleryMediaIds returns nothing until the next
        // createDatas call adds Picture ids.
        galleryMediaIds.clear()
    }

    /**
     * Creates reference data objects from JSON string
     *
     * @param info JSON string containing reference data
     * @param intents optional list of intents for settings references
     * @return list of reference data objects
     */
    fun createDatas(info: String, intents: List<Intent>?): List<Reference> {
        val referenceList = ArrayList<Reference>()
        // Resetting here makes each call match intents from the start of the list given to that
        // call.
        currentIntentIndex = 0
        try {
            val jsonObject = JSONObject(info)
            // docInfo is read as a string and parsed a second time below, so its text must itself
            // be valid JSON.
            val docsInput = jsonObject.getString("docInfo")
            val docs = docsInput ?: ""
            galleryMediaIds.clear()
            // The bracket check picks array or single-object parsing; text with leading or
            // trailing whitespace around the brackets goes to the object path and throws
            // JSONException there.
            if (docs.startsWith("[") && docs.endsWith("]")) {
                val data = JSONArray(docs)
                for (i in 0 until data.length()) {
                    val resourceDescriptionObject = data.getJSONObject(i)
                    val resource = resourceDescriptionObject.getString("resource")
                    val resourceString = if (resource.contains("#")) resource.substringAfter("#") else resource
                    if (resourceString == "Picture"){
                        // The id is taken before createData runs; optInt turns a numeric string
                        // such as "42" into 42, and a missing or non-numeric media_id is stored as
                        // "-1".
                        val mediaID =  resourceDescriptionObject.optInt("media_id", -1)
                        galleryMediaIds.add(mediaID.toString())
                    }
                    // The loop index is passed through as createData's index argument.
                    referenceList.addAll(createData(resourceDescriptionObject, intents, i))
                }
            } else {
                // A single-object docInfo is handled with the default index and never adds gallery
                // media ids.
                val jsonObject = JSONObject(docs)
                referenceList.addAll(createData(jsonObject, intents))
            }
        } catch (e: JSONException) {
            Logger.e(TAG, "json covert error: [${e.message}]")
        } catch (e: NumberFormatException) {
            Logger.e(TAG, "number format error: [${e.message}]")
        }
        return referenceList
    }

    /**
     * Creates probe result list from JSON string
     *
     * @param info JSON string containing probe results
     * @return list of probe result strings
     */
    fun createProbe(info: String): List<String> {
        try {
            val rootJson = JSONObject(info)
            // The probeResult value is read as a string and parsed again as a JSONArray.
            val probeResults: JSONArray = JSONArray(rootJson.getString("probeResult"))
            val probeList = ArrayList<String>(probeResults.length())
            for (i in 0 until probeResults.length()) {
                probeList.add(probeResults.getString(i))
            }
            return probeList
        } catch (e: JSONException) {
            Logger.e(TAG, "json covert error")
        }
        // Reached only after a JSONException, so a malformed payload yields an empty list instead
        // of partial results.
        return emptyList()
    }

    /**
     * Returns the shared list itself, not a copy, so callers observe later clears and refills;
     * iteration over it works on a snapshot of the copy-on-write array.
     */
    fun getGalleryMediaIds(): List<String> = galleryMediaIds
}
