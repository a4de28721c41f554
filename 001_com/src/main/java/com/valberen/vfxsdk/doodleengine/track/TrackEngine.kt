/*
 * Collects drawing-tool usage counts and timing marks from doodle-engine callbacks and reports
 * them through OplusTrack. Callbacks only bump in-memory counters or record timestamps; nothing is
 * read or sent until commit, which needs a Context, normally supplied by initEnd. commit opens the
 * "DoodleEngineDCS" preferences and runs updateInfo. updateInfo parses a JSON snapshot fetched
 * from native code by handle, sends cost events at once, and folds each counter into a running
 * total kept in preferences. Totals are held back until a 24-hour window has passed or real-time
 * mode is on; then they go into mTracker, are sent, and the stored totals are cleared.
 */
package com.valberen.vfxsdk.doodleengine.track

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.text.TextUtils

import com.oplus.statistics.OTrackConfig
import com.oplus.statistics.OplusTrack
import com.valberen.vfxsdk.doodleengine.LassoOperation
import com.valberen.vfxsdk.doodleengine.Paint
import com.valberen.vfxsdk.doodleengine.ShapeType
import com.valberen.vfxsdk.doodleengine.stylusapi.TrackEngineCallback
import com.valberen.vfxsdk.doodleengine.toolkit.internal.EraserType
import com.valberen.vfxsdk.doodleengine.util.NativePaint
import com.valberen.vfxsdk.logger.AppLogger

import java.util.Date

import org.json.JSONException
import org.json.JSONObject

/**
 * version is stored as mSDKVersion and compared with the stored "sdk_version" on each commit;
 * construction also starts the init timer that initCost measures.
 */
class TrackEngine(version: String) : TrackEngineCallback {
    /**
     * Stays 0 until setNativeHandle; it is the only argument NativePaint.getTrackInfo receives.
     */
    private var mNativeHandle = 0L
    private var mContext: Context? = null
    /**
     * Batch of totals sent by apply; keys are the preference keys plus sdk_version, canvas_count
     * and programid. It is replaced by an empty map only after an enabled upload, so entries
     * otherwise carry over between commits.
     */
    private var mTracker: MutableMap<String, String>?
    private var mSDKVersion: String
    /**
     * Parsed native snapshot, replaced on every pass; loadCost, saveCost, canvasCount and
     * GeometryUsage read from it.
     */
    private var mTrackInfo: JSONObject? = null
    private var mInitBeginTime: Long = 0
    private var mInitEndTime: Long = 0
    private var mLoadBeginTime: Long = 0
    private var mLoadEndTime: Long = 0
    private var mSaveBeginTime: Long = 0
    private var mSaveEndTime: Long = 0
    /**
     * The geometry counts come from the native snapshot rather than callbacks and are overwritten
     * on each pass.
     */
    private var mGeometryLineCount = 0
    private var mGeometryRectangleCount = 0
    private var mGeometryCircleCount = 0
    private var mGeometryArrowCount = 0
    private var mGeometryCount = 0
    /**
     * The counters from here through mLongTouchCount, plus mOverlayCount and mColorPickerUseTime,
     * are session deltas: callbacks raise them and resetUsage zeroes them after a completed pass.
     */
    private var mPointEraserCount = 0
    private var mLineEraserCount = 0
    private var mClearEraserCount = 0
    private var mLineShapeCount = 0
    private var mCircleShapeCount = 0
    private var mTriangleShapeCount = 0
    private var mRectangleShapeCount = 0
    private var mHeartShapeCount = 0
    private var mStartShapeCount = 0
    private var mCurveShapeCount = 0
    private var mLassoCopyCount = 0
    private var mLassoCutCount = 0
    private var mLassoPasteCount = 0
    private var mLassoDeleteCount = 0
    private var mLassoSaveCount = 0
    private var mLassoChangeColorCount = 0
    private var mLassoCopyPasteCount = 0
    private var mPencilSelectedCount = 0
    private var mPenSelectedCount = 0
    private var mBallpenSelectedCount = 0
    private var mMarkSelectedCount = 0
    private var mLongTouchCount = 0
    private var mPencilSound = false
    /**
     * Only ever set to true, in checkUploadEnabled; once true, every later commit on this instance
     * sends totals instead of storing them.
     */
    private var mUploadEnable = false


    private var mOverlayCount = 0

    /**
     * Both are fetched again on each commit, so the editor in use always belongs to the current
     * pass.
     */
    private var mSharedPreferences: SharedPreferences? = null
    private var mEditor: SharedPreferences.Editor? = null

    /**
     * Sums the time values passed to trackColorPickerInfo; it is stored under "color_picker_count"
     * all the same.
     */
    private var mColorPickerUseTime = 0

    //test
    private var mIsUploadDataRealTime = false


    init {
        mPencilSound = true
        mSDKVersion = version
        mTracker = HashMap()
        initBegin()
    }

    override fun commit() {
        // Without a context nothing is read or sent, and the session counters keep growing until a
        // later commit succeeds.
        if (mContext == null) {
            AppLogger.PAINT.e(TAG, "mContext is null")
            return
        }
        // Preferences are fetched on each commit. Each commit stages edits on a new editor and
        // applies them at the end; a version change applies its clear earlier.
        mSharedPreferences = mContext!!.getSharedPreferences("DoodleEngineDCS", Context.MODE_PRIVATE)
        if (mSharedPreferences == null) {
            AppLogger.PAINT.e(TAG, "SharedPreferences is null")
            return
        }

        mEditor = mSharedPreferences!!.edit()
        if (mEditor == null) {
            AppLogger.PAINT.e(TAG, "SharedPreferences or editor is null")
            return
        }

        // A JSONException from an unparsable snapshot or a missing key stops the pass early, so
        // resetUsage does not run and the counters carry into the next commit.
        try {
            updateInfo()
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * The end time is taken before the context is stored. Only the first non-null context is kept.
     */
    override fun initEnd(cxt: Context?, handle: Long) {
        initEnd()
        setContext(cxt)
        setNativeHandle(handle)
    }

    fun initEnd() {
        mInitEndTime = System.currentTimeMillis()
    }

    fun setContext(cxt: Context?) {
        // Later calls are ignored while a context is held, and a null argument never replaces one.
        if (mContext == null) {
            mContext = cxt
        }
    }

    fun setNativeHandle(handle: Long) {
        mNativeHandle = handle
    }

    /**
     * loadCost subtracts these marks. They are not reset after a commit, so the same load cost is
     * sent again on each later commit until a new load is timed.
     */
    override fun loadBegin() {
        mLoadBeginTime = System.currentTimeMillis()
    }

    override fun loadEnd() {
        mLoadEndTime = System.currentTimeMillis()
    }

    override fun saveBegin() {
        mSaveBeginTime = System.currentTimeMillis()
    }

    override fun saveEnd() {
        mSaveEndTime = System.currentTimeMillis()
    }

    /**
     * Paint types other than the four listed are ignored.
     */
    override fun trackPaintInfo(type: Paint.Type) {
        when (type) {
            Paint.Type.PENCIL -> {
                ++mPencilSelectedCount
            }

            Paint.Type.PEN -> {
                ++mPenSelectedCount
            }

            Paint.Type.BALLPEN -> {
                ++mBallpenSelectedCount
            }

            Paint.Type.MARK -> {
                ++mMarkSelectedCount
            }

            else -> {}
        }
    }

    /**
     * Public overload taking the enum directly; the Int override further down maps its value
     * through EraserType.getValue first.
     */
    fun trackEraserInfo(type: EraserType) {
        when (type) {
            EraserType.PointEraser -> mPointEraserCount++
            EraserType.LineEraser -> mLineEraserCount++
            EraserType.ClearEraser -> mClearEraserCount++
            else -> {}
        }
    }

    /**
     * Reached through the Int overload of trackShapeInfo. The log line runs for every shape,
     * including ones that match no branch.
     */
    private fun trackShapeInfo(shape: ShapeType) {
        when (shape) {
            ShapeType.LINE_SHAPE -> {
                ++mLineShapeCount
            }

            ShapeType.CIRCLE_SHAPE -> {
                ++mCircleShapeCount
            }

            ShapeType.TRIANGLE_SHAPE -> {
                ++mTriangleShapeCount
            }

            ShapeType.RECTANGLE_SHAPE -> {
                ++mRectangleShapeCount
            }

            ShapeType.HEART_SHAPE -> {
                ++mHeartShapeCount
            }

            ShapeType.STAR_SHAPE -> {
                ++mStartShapeCount
            }

            ShapeType.CURVE_SHAPE -> {
                ++mCurveShapeCount
            }

            else -> {}
        }
        AppLogger.PAINT.d(TAG, "trackShapeInfo-type: $shape")
    }

    /**
     * A null op falls to the else branch and counts nothing.
     */
    override fun trackLassoInfo(op: LassoOperation?) {
        when (op) {
            LassoOperation.Copy -> ++mLassoCopyCount
            LassoOperation.Cut -> ++mLassoCutCount
            LassoOperation.Paste -> mLassoPasteCount++
            LassoOperation.Delete -> ++mLassoDeleteCount
            LassoOperation.Save -> ++mLassoSaveCount
            LassoOperation.ChangeColor -> ++mLassoChangeColorCount
            LassoOperation.CopyAndPaste -> ++mLassoCopyPasteCount
            else -> {}
        }
    }

    /**
     * 记录长压次数
     * Track long touch count
     */
    override fun trackLongTouchInfo() {
        ++mLongTouchCount
    }

    /**
     * Adds the given time rather than counting calls, so the stored total is a sum of the values
     * passed.
     */
    override fun trackColorPickerInfo(time: Int) {
        mColorPickerUseTime += time
    }

    /**
     * The state is only reported by uploadPencilSoundStatus, and only on devices where the stylus
     * setting action resolves.
     */
    override fun soundSwitch(status: Boolean) {
        mPencilSound = status
        AppLogger.PAINT.d(TAG, "soundSwitch: $mPencilSound")
    }

    override fun trackEraserInfo(type: Int) {
        when (EraserType.getValue(type)) {
            EraserType.PointEraser -> mPointEraserCount++
            EraserType.LineEraser -> mLineEraserCount++
            EraserType.ClearEraser -> mClearEraserCount++
            else -> {}
        }
    }

    /**
     * 记录形状
     * Track shape info
     *
     * @param type shape type value
     */
    override fun trackShapeInfo(type: Int) {
        // Converts the raw value with ShapeType.getValue and delegates to the private enum
        // version.
        trackShapeInfo(ShapeType.getValue(type))
    }

    /**
     * 记录覆盖次数
     * Track overlay count
     */
    override fun trackOverlayInfo() {
        ++mOverlayCount
    }

    /**
     * 实时上传数据
     * upload data in real time
     */
    override fun uploadDataInRealTime() {
        mIsUploadDataRealTime = true
        AppLogger.PAINT.d(TAG, "set upload data in realTime")
    }

    /**
     * Order matters: checkUploadEnabled must run before any usage method, because
     * updateIntegerInfo reads mUploadEnable to choose between adding to mTracker and persisting to
     * preferences. apply must run after them so the batched map and the editor writes are flushed
     * once, and the session counts are reset only once apply has taken them.
     */
    private fun updateInfo() {
        // JSONObject throws JSONException if the native text is not a JSON object; commit catches
        // it and the rest of the pass is skipped.
        val info = NativePaint.getTrackInfo(mNativeHandle)
        mTrackInfo = JSONObject(info)
        // Initialised on every pass so that the onCommon calls that follow have an initialised
        // tracker.
        OplusTrack.init(mContext!!, OTrackConfig.Builder().build())

        // 仅在支持码笔设置的机器上记录码笔声音开关
        uploadPencilSoundStatus()
        // initCost has no mTrackInfo guard, so init_cost is sent on every pass.
        initCost()
        loadCost()
        saveCost()
        checkUploadEnabled()
        // canvasCount writes to mTracker directly instead of going through preferences, so
        // canvas_count is sent on this pass whether or not uploading is enabled.
        canvasCount()
        paintUsage()
        lassoUsage()
        overlayUsage()
        GeometryUsage()
        eraserUsage()
        shapeRegularUsage()
        colorPickerUsage()
        longTouchUsage()
        apply()
        resetUsage()
    }

    /**
     * 版本变化时先上传本地旧数据；超过24小时或实时上传模式时允许上传
     */
    private fun checkUploadEnabled() {
        // version check
        val isExist = mSharedPreferences != null && mSharedPreferences!!.contains("sdk_version")
        // First commit ever: the version is staged here and written by the single apply at the end
        // of the pass.
        if (!isExist) {
            mEditor?.putString("sdk_version", mSDKVersion)
        } else {
            // The clear is applied at once so later reads in this pass no longer see the old
            // stored values.
            if (mSharedPreferences!!.getString("sdk_version", "") != mSDKVersion) {
                // Before the clear, the old version's stored totals are sent. readSP picks up only
                // the listed keys, so the geometry totals and dcs_record_time are not part of that
                // upload.
                uploadDCS(readSP())
                clearSP()
                mEditor?.putString("sdk_version", mSDKVersion)
                mEditor?.apply()
                // Later puts in this pass are staged on a fresh editor. Because the applied clear
                // also removed dcs_record_time, the time check below takes its else branch and
                // starts a new window.
                mEditor = mSharedPreferences!!.edit()
            }
        }

        // time check
        val hasRecordDuration = mSharedPreferences!!.contains("dcs_record_time")
        if (hasRecordDuration) {
            val last = mSharedPreferences!!.getLong("dcs_record_time", 0)
            // Example: a record 30 hours old gives 108,000,000 ms, and 108,000,000 / 3,600,000 =
            // 30.0 hours, which is over 24, so uploading is enabled.
            val hour = millisecond2Hour(Date().time - last)
            if (hour > 24.0f) {
                //超过1天上传
                mUploadEnable = true
                AppLogger.PAINT.d(TAG, "The duration is $hour > 24.0f, upload the data!")
            } else if (mIsUploadDataRealTime) {
                mUploadEnable = true
                AppLogger.PAINT.d(TAG, "in test mode, upload data realTime")
            } else {
                AppLogger.PAINT.d(
                    TAG,
                    "The duration is $hour < 24.0f, not upload the data!"
                )
            }
        } else {
            // No window has started yet, so it starts now and the totals of this pass are stored
            // rather than sent.
            val date = Date()
            mEditor?.putLong("dcs_record_time", date.time)
        }
    }

    /**
     * Support means some activity resolves for the stylus-setting intent action; a null context
     * counts as unsupported.
     */
    private fun isSupportStylus(context: Context?): Boolean {
        return if (context != null) {
            checkActionIsSupport(context, "com.oplus.ipemanager.action.pencil_setting_from_notes")
        } else false
    }

    private fun checkActionIsSupport(context: Context?, action: String): Boolean {
        var componentName: ComponentName? = null
        if (context == null || TextUtils.isEmpty(action)) {
            AppLogger.PAINT.e(TAG, "checkActionIsSupport input param error!")
            return false
        }
        // Any exception while resolving is logged and treated as no match, so the method returns
        // false instead of failing.
        try {
            val packageManager = context.applicationContext.packageManager
            val intent = Intent(action)
            componentName = intent.resolveActivity(packageManager)
        } catch (e: Exception) {
            AppLogger.PAINT.d(TAG, "checkActionIsSupport failed: " + e.message)
        }
        return componentName != null
    }

    private fun uploadPencilSoundStatus() {
        if (isSupportStylus(mContext)) {
            AppLogger.PAINT.d(TAG, "mPencilSound: $mPencilSound")
            // Sent as its own event on each pass instead of being added to mTracker.
            val tracker: MutableMap<String, String> = HashMap()
            tracker["pencil_sound"] = mPencilSound.toString()
            OplusTrack.onCommon(mContext!!, "30384", "display", "22013", tracker)
        }
    }

    /**
     * Example: 90,000,000 ms / 1000 / 60 / 60 = 25.0 hours.
     */
    private fun millisecond2Hour(mic: Long): Float {
        return mic / 1000f / 60f / 60f
    }

    /**
     * 读出本地所有的数据上传到dcs
     * Read all data from the local and upload to dcs
     *
     * @return all local data
     */
    private fun readSP(): MutableMap<String, String> {
        // Builds a string map from the current stored values: sdk_version is read as a string,
        // each listed counter as an Int, and any other key is ignored.
        val result: MutableMap<String, String> = HashMap()
        val values = mSharedPreferences!!.all
        for (value in values.keys) {
            if (value != null) {
                when (value) {
                    "sdk_version" -> readStringInfo(value, result)

                    "lasso_copy_count",
                    "lasso_cut_count",
                    "lasso_paste_count",
                    "lasso_delete_count",
                    "lasso_save_count",
                    "lasso_change_color",
                    "lasso_copy_paste_count",
                    "point_eraser_count",
                    "line_eraser_count",
                    "clear_eraser_count",
                    "line_shape_count",
                    "circle_shape_count",
                    "triangle_shape_count",
                    "rectangle_shape_count",
                    "heart_shape_count",
                    "star_shape_count",
                    "curve_shape_count",
                    "pencil_selected_count",
                    "pen_selected_count",
                    "ballpen_selected_count",
                    "mark_selected_count",
                    "overlay_count",
                    "long_time_draw",
                    "color_picker_count" -> readIntegerInfo(value, result)

                    else -> {}
                }
            }
        }
        return result
    }

    /**
     * Only stages the clear on the current editor; nothing is removed until that editor is
     * applied.
     */
    private fun clearSP() {
        if (mEditor != null) {
            mEditor!!.clear()
        }
    }

    private fun readIntegerInfo(key: String, map: MutableMap<String, String>) {
        // A missing key reads as 0.
        val value = mSharedPreferences!!.getInt(key, 0)
        map[key] = value.toString()
    }

    private fun readStringInfo(key: String, map: MutableMap<String, String>) {
        val value = mSharedPreferences!!.getString(key, "")
        map[key] = value!!
    }

    /**
     * Adds the session delta to the stored total. Example: stored pen_selected_count 5 and session
     * 3 give 8. When uploading, "8" goes into mTracker and apply clears the stored 5; otherwise 8
     * is staged in preferences.
     */
    private fun updateIntegerInfo(key: String, count: Int) {
        var mapValue: Int
        mapValue = if (mSharedPreferences!!.contains(key)) {
            count + mSharedPreferences!!.getInt(key, 0)
        } else {
            count
        }
        // A total of 0 is neither sent nor stored, so a key that was never used stays absent.
        if (mapValue > 0) {
            if (mUploadEnable) {
                mTracker?.put(key, mapValue.toString())
                AppLogger.PAINT.d(TAG, "key: $key, mapValue： $mapValue")
            } else {
                mEditor?.putInt(key, mapValue)
            }
        }
    }

    /**
     * The map passed in is changed in place; when mTracker is passed, it keeps programid
     * afterwards. With null data the put is skipped and onCommon still gets null.
     */
    private fun uploadDCS(data: MutableMap<String, String>?) {
        OplusTrack.init(mContext!!, OTrackConfig.Builder().build())
        data?.put("programid", mContext!!.packageName)
        OplusTrack.onCommon(mContext!!, "30384", "display", "22013", data)
    }

    /**
     * mTracker is sent on every commit, whether or not uploading is enabled; it carries at least
     * sdk_version. Only when uploading is enabled are the stored counters and the sent totals
     * cleared and the version and record time written again, so the next 24-hour window starts now.
     */
    private fun apply() {
        if (mTracker != null) {
            // sdk_version is added on every pass, so mTracker is never empty when it is sent.
            mTracker!!["sdk_version"] = mSDKVersion
        }
        uploadDCS(mTracker)
        if (mUploadEnable) {
            clearSP()
            // The fresh map drops everything sent, including canvas_count and programid.
            mTracker = HashMap()
            mEditor?.putString("sdk_version", mSDKVersion)
            val date = Date()
            // Rewriting the record time restarts the 24-hour window from this upload.
            mEditor?.putLong("dcs_record_time", date.time)
            AppLogger.PAINT.d(TAG, "upload dcs data to server!")
        }
        // A single apply writes every staged edit from this pass, including the clear staged
        // above. SharedPreferences commits the clear before the puts, so values put after it
        // survive.
        mEditor?.apply()
        AppLogger.PAINT.d(TAG, "DCS info update")
    }

    private fun initBegin() {
        mInitBeginTime = System.currentTimeMillis()
    }

    private fun initCost() {
        // Unlike load and save, this value has no lower-bound check before it is sent.
        val costTime = mInitEndTime - mInitBeginTime
        val tracker: MutableMap<String, String> = HashMap()
        tracker["init_cost"] = costTime.toString()
        OplusTrack.onCommon(mContext!!, "30384", "display", "22013", tracker)
    }

    private fun loadCost() {
        if (mTrackInfo == null) {
            AppLogger.PAINT.e(TAG, "TrackInfo is null!")
            return
        }
        val costTime = mLoadEndTime - mLoadBeginTime
        // A non-positive cost means the pair was not recorded in order, or at all; nothing is
        // sent.
        if (costTime <= 0) {
            AppLogger.PAINT.d(
                TAG, "costTime: $costTime"
                        + ", mLoadBeginTime: " + mLoadBeginTime
                        + ", mLoadEndTime: " + mLoadEndTime
            )
            return
        }
        val tracker: MutableMap<String, String> = HashMap()
        // load_type gates the event. The other keys are read with getInt and getLong, which throw
        // JSONException if missing, and that aborts the pass through the catch in commit.
        if (mTrackInfo!!.has("load_type")) {
            tracker["load_type"] = mTrackInfo!!.getInt("load_type").toString()
            tracker["load_cost"] = costTime.toString()
            tracker["load_data_cost"] = mTrackInfo!!.getInt("load_data_cost").toString()
            tracker["load_redraw_cost"] = mTrackInfo!!.getInt("load_redraw_cost").toString()
            tracker["load_stroke_count"] = mTrackInfo!!.getLong("load_stroke_count").toString()
            tracker["load_file_size"] = mTrackInfo!!.getLong("load_file_size").toString()
            OplusTrack.onCommon(mContext!!, "30384", "display", "22013", tracker)
        } else {
            AppLogger.PAINT.d(TAG, "Don't have load info")
        }
    }

    /**
     * 几何图形DCS上传
     */
    private fun GeometryUsage() {
        if (mTrackInfo == null) {
            AppLogger.PAINT.e(TAG, "TrackInfo is null!")
            return
        }
        mGeometryLineCount = mTrackInfo!!.getInt("geometry_line_count")
        mGeometryRectangleCount = mTrackInfo!!.getInt("geometry_rectangle_count")
        mGeometryCircleCount = mTrackInfo!!.getInt("geometry_circle_count")
        mGeometryArrowCount = mTrackInfo!!.getInt("geometry_arrow_count")

        mGeometryCount = mGeometryArrowCount + mGeometryCircleCount + mGeometryRectangleCount + mGeometryLineCount
        updateIntegerInfo("geometry_line_count", mGeometryLineCount)
        updateIntegerInfo("geometry_rectangle_count", mGeometryRectangleCount)
        updateIntegerInfo("geometry_circle_count", mGeometryCircleCount)
        updateIntegerInfo("geometry_arrow_count", mGeometryArrowCount)
        // 形状总数
        updateIntegerInfo("geometry_count", mGeometryCount)
    }

    private fun saveCost() {
        if (mTrackInfo == null) {
            AppLogger.PAINT.e(TAG, "TrackInfo is null!")
            return
        }
        // Same guard and gating as loadCost, keyed on save_type instead of load_type.
        val costTime = mSaveEndTime - mSaveBeginTime
        if (costTime <= 0) {
            AppLogger.PAINT.d(
                TAG, "costTime: $costTime"
                        + ", mSaveBeginTime: " + mSaveBeginTime
                        + ", mSaveEndTime: " + mSaveEndTime
            )
            return
        }
        val tracker: MutableMap<String, String> = HashMap()
        if (mTrackInfo!!.has("save_type")) {
            tracker["save_type"] = mTrackInfo!!.getInt("save_type").toString()
            tracker["save_stroke_count"] = mTrackInfo!!.getLong("save_stroke_count").toString()
            tracker["save_file_size"] = mTrackInfo!!.getInt("save_file_size").toString()
            tracker["save_cost"] = costTime.toString()
            tracker["save_data_cost"] = mTrackInfo!!.getLong("save_data_cost").toString()
            tracker["save_image_cost"] = mTrackInfo!!.getLong("save_image_cost").toString()
            tracker["save_image_width"] = mTrackInfo!!.getLong("save_image_width").toString()
            tracker["save_image_height"] = mTrackInfo!!.getLong("save_image_height").toString()
            tracker["save_canvas_width"] = mTrackInfo!!.getLong("save_canvas_width").toString()
            tracker["save_canvas_height"] = mTrackInfo!!.getLong("save_canvas_height").toString()
            OplusTrack.onCommon(mContext!!, "30384", "display", "22013", tracker)
        } else {
            AppLogger.PAINT.d(TAG, "Don't have save info")
        }
    }

    private fun drawCost() {
        // Copies the draw_stability array into mTracker as its JSON text. It dereferences
        // mTrackInfo without a null check, unlike the other snapshot readers.
        if (mTrackInfo!!.has("draw_stability")) {
            try {
                val jsonArray = mTrackInfo!!.getJSONArray("draw_stability")
                if (mTracker != null) {
                    mTracker!!["draw_stability"] = jsonArray.toString()
                }
            } catch (e: JSONException) {
                AppLogger.PAINT.e(TAG, "mTrackInfo.getJSONArray return exception")
            }
        }
    }

    /**
     * canvas count
     */
    private fun canvasCount() {
        if (mTrackInfo == null) {
            AppLogger.PAINT.e(TAG, "TrackInfo is null!")
            return
        }
        // The value is taken as-is from the snapshot, not added to a stored total.
        if (mTrackInfo!!.has("canvas_count") && mTracker != null) {
            mTracker!!["canvas_count"] = mTrackInfo!!.getInt("canvas_count").toString()
        }
    }

    /**
     * painter count
     */
    private fun paintUsage() {
        // These keys match the readSP list, so their stored totals are included in a
        // version-change upload.
        updateIntegerInfo("pencil_selected_count", mPencilSelectedCount)
        updateIntegerInfo("pen_selected_count", mPenSelectedCount)
        updateIntegerInfo("ballpen_selected_count", mBallpenSelectedCount)
        updateIntegerInfo("mark_selected_count", mMarkSelectedCount)
    }

    private fun lassoUsage() {
        updateIntegerInfo("lasso_copy_count", mLassoCopyCount)
        updateIntegerInfo("lasso_cut_count", mLassoCutCount)
        updateIntegerInfo("lasso_paste_count", mLassoPasteCount)
        updateIntegerInfo("lasso_delete_count", mLassoDeleteCount)
        updateIntegerInfo("lasso_save_count", mLassoSaveCount)
        // Stored as "lasso_change_color" without the _count suffix; readSP uses the same spelling.
        updateIntegerInfo("lasso_change_color", mLassoChangeColorCount)
        updateIntegerInfo("lasso_copy_paste_count", mLassoCopyPasteCount)
    }

    private fun eraserUsage() {
        updateIntegerInfo("point_eraser_count", mPointEraserCount)
        updateIntegerInfo("line_eraser_count", mLineEraserCount)
        updateIntegerInfo("clear_eraser_count", mClearEraserCount)
    }

    private fun shapeRegularUsage() {
        updateIntegerInfo("line_shape_count", mLineShapeCount)
        updateIntegerInfo("circle_shape_count", mCircleShapeCount)
        updateIntegerInfo("triangle_shape_count", mTriangleShapeCount)
        updateIntegerInfo("rectangle_shape_count", mRectangleShapeCount)
        updateIntegerInfo("heart_shape_count", mHeartShapeCount)
        // mStartShapeCount is kept under the key "star_shape_count".
        updateIntegerInfo("star_shape_count", mStartShapeCount)
        updateIntegerInfo("curve_shape_count", mCurveShapeCount)
    }

    private fun colorPickerUsage() {
        // The stored value is the summed time from trackColorPickerInfo, not a number of uses.
        updateIntegerInfo("color_picker_count", mColorPickerUseTime)
    }

    private fun longTouchUsage() {
        // The long-touch count is stored under "long_time_draw".
        updateIntegerInfo("long_time_draw", mLongTouchCount)
    }

    private fun overlayUsage() {
        updateIntegerInfo("overlay_count", mOverlayCount)
    }

    /**
     * This session's counts are now in the totals, so the next commit adds only what is used after
     * this one.
     */
    private fun resetUsage() {
        // Geometry counts and load, save and init timestamps are not reset here; geometry is read
        // again from each new snapshot.
        mPencilSelectedCount = 0
        mPenSelectedCount = 0
        mBallpenSelectedCount = 0
        mMarkSelectedCount = 0
        mLassoCopyCount = 0
        mLassoCutCount = 0
        mLassoPasteCount = 0
        mLassoDeleteCount = 0
        mLassoSaveCount = 0
        mLassoChangeColorCount = 0
        mLassoCopyPasteCount = 0
        mPointEraserCount = 0
        mLineEraserCount = 0
        mClearEraserCount = 0
        mLineShapeCount = 0
        mCircleShapeCount = 0
        mTriangleShapeCount = 0
        mRectangleShapeCount = 0
        mHeartShapeCount = 0
        mStartShapeCount = 0
        mCurveShapeCount = 0
        mColorPickerUseTime = 0
        mLongTouchCount = 0
        mOverlayCount = 0
    }


    companion object {
        private const val TAG = "TrackEngine"
        private const val ONE_DAY = 1f
    }
}
