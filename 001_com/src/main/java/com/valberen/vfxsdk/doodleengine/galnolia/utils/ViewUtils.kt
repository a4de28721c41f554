/*
 * Turns a recognition result in JSON into engine group records, and also builds a few file paths
 * and the mixed-recognition font setting. parseRecoBaseDatas checks the root object, then passes
 * each outer element to parseElements. For each supported inner element, parseElements fills one
 * RecoGroupData in a fixed order: type, then box, ids, label and words, then calculation results,
 * then offsets. parseWords calls parseChars, which calls parseRecoStrokeDatas and
 * parseCandidateCalc, and both of those rely on getRecoStrokeDatasList to turn "x,y,w" triples
 * into normalized stroke arrays. The caller's RectF is shared along this path and is overwritten
 * with the box of each group that has one.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import android.content.Context
import android.graphics.RectF
import android.text.TextUtils

import com.valberen.vfxsdk.doodleengine.base.FontType
import com.valberen.vfxsdk.doodleengine.statics.StatisticsCallSummary
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.penengine.sdk.data.SimpleTextData
import com.galnolia.penengine.sdk.operate.edit.ErrorWordsInfo
import com.galnolia.penengine.sdk.operate.edit.RecoBaseData
import com.galnolia.penengine.sdk.operate.edit.RecoBaseType
import com.galnolia.penengine.sdk.operate.edit.RecoCalcResultData
import com.galnolia.penengine.sdk.operate.edit.RecoDataOpt
import com.galnolia.penengine.sdk.operate.edit.RecoDataType
import com.galnolia.penengine.sdk.operate.edit.RecoErrorData
import com.galnolia.penengine.sdk.operate.edit.RecoGroupData
import com.galnolia.penengine.sdk.operate.edit.RecoStrokeDatas
import com.galnolia.penengine.sdk.operate.edit.RecoStrokeOffset
import com.galnolia.penengine.sdk.operate.edit.RecoWordData

import java.io.File

import kotlin.jvm.JvmStatic
import kotlin.math.max
import kotlin.math.min

import org.json.JSONArray
import org.json.JSONObject

class ViewUtils {
    companion object {
        private const val TAG = "ViewUtils"
        private const val MIXTURE = "Mixture"

        private const val DOODLESTYLE: String = "doodle_style"

        private const val TEXT = "Text"
        private const val MATH = "Math"
        private const val CHEM = "Chem"


        /**
         * Builds the path <externalCacheDir>/authorize/authorize.txt and creates only the
         * directory, never the file. The result of mkdir is not checked, so a directory that
         * already exists is fine. If externalCacheDir is null, java.io.File treats "authorize" as
         * a relative path.
         */
        fun getAuthorizeFile(context: Context): String {
            val authorizeDir = File(context.externalCacheDir, "authorize")
            authorizeDir.mkdir()
            val authorizeFile = File(authorizeDir.path, "authorize.txt")
            return authorizeFile.path
        }

        /**
         * Returns <entDir>/RecognizeData/Mixture and creates any missing parent directories first,
         * so callers can open the file for writing. The Mixture file itself is not created here.
         */
        @JvmStatic
        fun getMixtureFilePath(entDir: String): String {
            val file =
                File(entDir + File.separator + "RecognizeData", MIXTURE)
            if (!file.parentFile.exists()) {
                file.parentFile.mkdirs()
            }
            return file.path
        }

        /**
         * 解析所有的识别信息
         *
         * @param jsonData 数据
         * @param rectF     边界
         */
        fun parseRecoBaseDatas(
            jsonData: String?, rectF: RectF?
        ): MutableList<RecoGroupData>? {
            // Stays null on every early return, so an empty input, a root that is not of type
            // Mixture, or a missing or empty "elements" array all give null rather than an empty
            // list.
            var errorWordsInfos: MutableList<RecoGroupData>? = null
            if (TextUtils.isEmpty(jsonData)) {
                return errorWordsInfos
            }

            AppLogger.PAINT.d(TAG, "parseElements start ================== ")

            try {
                // jsonData cannot be null here because the isEmpty check above has passed.
                // Malformed JSON makes the JSONObject constructor throw JSONException, which the
                // catch below turns into a null result.
                val jRoot: JSONObject? = if (jsonData != null) JSONObject(jsonData) else null
                if (jRoot == null || MIXTURE != jRoot.optString("type")) {
                    return errorWordsInfos
                }

                val content = jRoot.optJSONObject("content")
                if (content == null) {
                    return errorWordsInfos
                }
                val elements = content.optJSONArray("elements")
                if (elements == null || elements.length() == 0) {
                    return errorWordsInfos
                }

                // From this point the result is a list, even if no element yields a group. Outer
                // elements whose inner elements are all unsupported types therefore give an empty
                // list, not null.
                errorWordsInfos = ArrayList()

                val length = elements.length()
                var i = 0
                while (i < length) {
                    val item = elements.optJSONObject(i)

                    // Groups are appended in the order of the outer elements. rectF is passed down
                    // and overwritten for every group that has a bounding-box, so after the loop
                    // it holds the box of the last such group.
                    val groupDatas = parseElements(item, rectF)
                    if (groupDatas != null && groupDatas.size > 0) {
                        errorWordsInfos.addAll(groupDatas)
                    }
                    i++
                }

            } catch (e: Exception) {
                AppLogger.PAINT.e(
                    TAG, "parseElements error_msg : " + e.message
                )
                // Any exception from nested parsing drops every group built so far. Examples are a
                // non-numeric "idss" entry that Int parsing rejects, or a null array item. The
                // caller cannot tell a partial parse from no data.
                errorWordsInfos = null
            } finally {
                AppLogger.PAINT.d(TAG, "parseElements end ================== ")
            }


            return errorWordsInfos
        }

        /**
         * Reads the inner "elements" array of one outer element and keeps only items typed Text,
         * Math or Chem. It returns null for a null object or an empty array, and a possibly empty
         * list otherwise. Both cases are handled the same way by parseRecoBaseDatas.
         */
        private fun parseElements(
            elementItem: JSONObject?,
            rectF: RectF?
        ): MutableList<RecoGroupData>? {
            var errorWordsInfos: MutableList<RecoGroupData>? = null
            if (elementItem == null) {
                AppLogger.PAINT.d(TAG, "parseElements error jsonObject null")
                return errorWordsInfos
            }

            val elements = elementItem.optJSONArray("elements")
            if (elements == null || elements.length() == 0) {
                AppLogger.PAINT.d(TAG, "parseElements error array: $elements")
                return null
            }

            val length = elements.length()
            // Capacity is the raw item count, but unsupported types are skipped, so the list can
            // end up shorter than length.
            errorWordsInfos = ArrayList(length)
            AppLogger.PAINT.d(TAG, "parseElements size $length")


            for (i in 0 until length) {
                val item = elements.optJSONObject(i)

                val itemType = item.optString("type")
                AppLogger.PAINT.d(TAG, "parseElements type: $itemType")
                if (TEXT == itemType || MATH == itemType || CHEM == itemType) {
                    val groupData = RecoGroupData()
                    // Collects the per-char candidate records that parseChars builds. The list is
                    // local to this group and is not stored on groupData here.
                    val errorDatas: MutableList<RecoErrorData?> = ArrayList()

                    // Order matters. parseGroupDataBeautify replaces groupBoxRectF and groupText
                    // before the calculation and offset steps add their own fields to the same
                    // object.
                    updateGroupDataType(groupData, itemType)
                    parseGroupDataBeautify(groupData, item, rectF, errorDatas)
                    parseGroupDataCalculation(groupData, item)
                    parseGroupDataOffset(groupData, item)

                    errorWordsInfos.add(groupData)
                } else {
                    AppLogger.PAINT.d(TAG, "parseElements not support type $itemType")
                }
            }

            return errorWordsInfos
        }

        /**
         * Maps the element's type string to a RecoDataType value. Any other string leaves dataType
         * unchanged, but parseElements only calls this for the three handled types.
         */
        private fun updateGroupDataType(groupData: RecoGroupData, type: String) {
            if (TEXT == type) {
                groupData.dataType = RecoDataType.Beautiful.value
            } else if (MATH == type) {
                groupData.dataType = RecoDataType.Formula_Math.value
            } else if (CHEM == type) {
                groupData.dataType = RecoDataType.Formula_Chem.value
            }
        }

        /**
         * 解析美字数据
         * 1、解析 elements  中的 bounding-box
         * 2、解析 groupId
         * 3、解析 Candidate
         * 4、解析 words 中 label等
         */
        private fun parseGroupDataBeautify(
            groupData: RecoGroupData,
            elements: JSONObject,
            rectF: RectF?, errorDatas: MutableList<RecoErrorData?>?
        ) {
            AppLogger.PAINT.d(TAG, "parseElements parseGroupDataBeautify 解析美字数据 ")

            // Reset to an empty rect first, so a group with no bounding-box ends with all zeros
            // rather than a stale or missing box.
            groupData.groupBoxRectF = RectF()

            val boxObj = elements.optJSONObject("bounding-box")
            if (boxObj != null) {
                // A missing coordinate makes optDouble return NaN, and that NaN carries into the
                // rect.
                val boxX = boxObj.optDouble("x").toFloat()
                val boxY = boxObj.optDouble("y").toFloat()
                val boxWidth = boxObj.optDouble("width").toFloat()
                val boxHeight = boxObj.optDouble("height").toFloat()

                // Converts origin plus size to left, top, right, bottom. For example, x=10, y=20,
                // width=30, height=40 gives (10, 20, 40, 60).
                val boxRectF = RectF(
                    boxX, boxY, boxX + boxWidth, boxY + boxHeight
                )
                rectF?.set(boxRectF)

                groupData.groupBoxRectF.set(boxRectF)
            }

            // A missing or non-numeric "id" gives 0 from optInt.
            val blockId = elements.optInt("id")
            groupData.groupId = blockId.toLong()

            val dataOpt = elements.optString("dataOpt")
            // Only the exact strings "add", "modify" and "delete" are mapped. Any other value,
            // including an absent one, leaves dataOpt at whatever RecoGroupData starts with.
            if (TextUtils.equals("add", dataOpt)) {
                groupData.dataOpt = RecoDataOpt.Add.value
            } else if (TextUtils.equals("modify", dataOpt)) {
                groupData.dataOpt = RecoDataOpt.Modify.value
            } else if (TextUtils.equals("delete", dataOpt)) {
                groupData.dataOpt = RecoDataOpt.Delete.value
            }

            groupData.groupText = SimpleTextData()
            groupData.groupText.text = elements.optString("label")

            val mathType = elements.optString("mathType")
            var bFormulaVertMath = false
            //1为竖式
            try {
                // An empty or non-integer mathType throws, and the exception is swallowed, so the
                // flag stays false. "1" sets it true, and so does "01", because both parse to 1.
                bFormulaVertMath = mathType.toInt() == 1
            } catch (e: Exception) {
            }
            groupData.bFormulaVertMath = bFormulaVertMath

            val errCode = elements.optInt("retCode")
            AppLogger.PAINT.d(
                TAG,
                "parseElements error_Code: " + errCode + " blockId: "
                        + blockId + " dataOpt: " + dataOpt + " math_Type: "
                        + mathType + " groupText label: " + groupData.groupText.text
            )
            groupData.mathErrorCode = errCode

            // "idss" is a comma-separated list of ints. Trailing empty pieces are dropped by
            // dropLastWhile, and inner empty pieces are skipped by the isEmpty check below. For
            // example, "3,,5," yields [3, 5]. A non-numeric piece throws and aborts the whole
            // parse at parseRecoBaseDatas.
            val groupStrs = elements.optString("idss")
            val groupIds: Array<String> =
                groupStrs.split(",".toRegex())
                    .dropLastWhile { it.isEmpty() }
                    .toTypedArray()

            var groupIdList = ArrayList<Int>()

            AppLogger.PAINT.d(TAG, "parseElements idss: $groupStrs")
            for (groupId in groupIds) {
                if (!TextUtils.isEmpty(groupId)) {
                    groupIdList.add(groupId.toInt())
                }
            }

            // Unboxes the list into the primitive int array the engine field expects. An absent
            // "idss" gives an empty array.
            groupData.vecGroupDataId = groupIdList.stream().mapToInt { it }.toArray()

            val wordsArr: MutableList<RecoWordData> = ArrayList()
            parseWords(elements, errorDatas, wordsArr)

            // When the group has no words, vecRecoDatas is left as RecoGroupData initialises it
            // rather than being set to an empty array.
            if (wordsArr.size > 0) {
                groupData.vecRecoDatas = arrayOfNulls(wordsArr.size)
                for (wordIndex in wordsArr.indices) {
                    groupData.vecRecoDatas[wordIndex] = wordsArr.get(wordIndex)
                }
            }
        }

        /**
         * Copies an optional "calc_result" object into the group. calcGroupId is set whenever the
         * object exists. The per-result array, resultText and the statistics report happen only
         * when its "info" array is non-empty.
         */
        private fun parseGroupDataCalculation(
            groupData: RecoGroupData, elements: JSONObject
        ) {
            AppLogger.PAINT.d(TAG, "parseElements parseGroupDataCalculation 解析公式数据 ")

            //解析计算结果
            val calcResultJObj = elements.optJSONObject("calc_result")
            var calcElem: JSONArray? = null
            if (calcResultJObj != null) {
                val calcGroupId = calcResultJObj.optInt("id")
                AppLogger.PAINT.d(TAG, "parseElements calcGroupId $calcGroupId")
                groupData.calcGroupId = calcGroupId
                calcElem = calcResultJObj.optJSONArray("info")
            }

            AppLogger.PAINT.d(
                TAG,
                "parseElements calc_result calcElem: ${calcElem?.length() ?: -1} $calcElem"
            )
            if (calcElem != null && calcElem.length() > 0) {
                val recoCalcResultDatas = arrayOfNulls<RecoCalcResultData>(
                    calcElem.length()
                )
                val calcSize = calcElem.length()
                for (calcIndex in 0 until calcSize) {
                    val item1 = RecoCalcResultData()
                    val calcObj = calcElem.optJSONObject(calcIndex)
                    // Each info entry becomes one RecoCalcResultData at the same index, holding
                    // its id, its label text and the strokes parsed from its "points".
                    val calcId = calcObj.optInt("id")
                    item1.blockId = calcId

                    val mathLabel = calcObj.optString("label")
                    val labelText = SimpleTextData()
                    labelText.text = mathLabel
                    item1.resultText = labelText

                    val calcRecoStrokeDatas: MutableList<RecoStrokeDatas?>? =
                        parseRecoStrokeDatas(calcObj)
                    // parseRecoStrokeDatas returns null only for a null object. A missing "points"
                    // gives an empty list and therefore a zero-length resultStroke array. The
                    // output can be shorter than the number of ';' segments, because segments with
                    // fewer than three numbers are dropped.
                    if (calcRecoStrokeDatas != null) {
                        item1.resultStroke = arrayOfNulls(
                            calcRecoStrokeDatas.size
                        )
                        for (recoStrokeDatasIndex in calcRecoStrokeDatas.indices) {
                            // Each slot is first filled with a fresh RecoStrokeDatas, so a null
                            // entry in the list would still leave a non-null placeholder at that
                            // index.
                            item1.resultStroke[recoStrokeDatasIndex] = RecoStrokeDatas()
                            val recoStrokeData =
                                calcRecoStrokeDatas.get(recoStrokeDatasIndex)
                            if (recoStrokeData != null) {
                                item1.resultStroke[recoStrokeDatasIndex] = recoStrokeData
                            }
                        }
                    }

                    recoCalcResultDatas[calcIndex] = item1
                    AppLogger.PAINT.d(
                        TAG, "parseElements calcResultData calcId $calcId label: $mathLabel " +
                                "resultStroke ${calcRecoStrokeDatas?.size ?: -1}"
                    )
                }
                groupData.recoCalcResultData = recoCalcResultDatas
                val labelText = SimpleTextData()
                // resultText takes the element's own "label", the same text parseGroupDataBeautify
                // put into groupText.
                labelText.text = elements.optString("label")
                groupData.resultText = labelText
                AppLogger.PAINT.d(
                    TAG,
                    "parseElements label " + groupData.resultText.text
                )

                //上报计算器调用
                StatisticsCallSummary.onHandwritingCalculator(true, true)
            }
        }

        /**
         * Copies "points_offset" into one RecoStrokeOffset per entry, keeping the index order.
         * When the array exists but is empty, vecGroupDataIdOffset becomes a zero-length array.
         * When it is absent, the field is not touched.
         */
        private fun parseGroupDataOffset(
            groupData: RecoGroupData,
            elements: JSONObject
        ) {
            AppLogger.PAINT.d(TAG, "parseElements parseGroupDataOffset 解析平移数据 ")
            //解析数据平移
            val pOffsetArray = elements.optJSONArray("points_offset")
            AppLogger.PAINT.d(
                TAG,
                "parseElements pOffsetArray: ${pOffsetArray?.length() ?: -1} $pOffsetArray"
            )
            if (pOffsetArray != null) {
                groupData.vecGroupDataIdOffset =
                    arrayOfNulls(pOffsetArray.length())
                val size1 = pOffsetArray.length()
                for (i1 in 0 until size1) {
                    val item = pOffsetArray.optJSONObject(i1)
                    // "points_id" identifies the stroke block that the offset applies to. Missing
                    // offsets come back as NaN from optDouble.
                    val blockId = item.optInt("points_id")
                    val offsetX = item.optDouble("offset_x").toFloat()
                    val offsetY = item.optDouble("offset_y").toFloat()

                    val recoStrokeOffset = RecoStrokeOffset()
                    recoStrokeOffset.id = blockId
                    recoStrokeOffset.offsetX = offsetX
                    recoStrokeOffset.offsetY = offsetY

                    groupData.vecGroupDataIdOffset[i1] = recoStrokeOffset
                }
            }
        }

        /**
         * Appends one RecoWordData per entry of the "words" array, in array order. Candidate
         * records for the chars of these words go into errorDatas through parseChars.
         */
        private fun parseWords(
            jsonObject: JSONObject?,
            errorDatas: MutableList<RecoErrorData?>?,
            recoWordDatas: MutableList<RecoWordData>?
        ) {
            val words = jsonObject?.optJSONArray("words")

            AppLogger.PAINT.d(
                TAG,
                "==== parseElements parseWords wordsArr start   ${words?.length() ?: -1}"
            )

            if (words == null || words.length() == 0) {
                return
            }

            for (j in 0 until words.length()) {
                val wordItem = words.optJSONObject(j)

                AppLogger.PAINT.d(TAG, "parseElements parseWords wordItem $wordItem")

                val wordId = wordItem.optInt("id")

                val wordData = RecoWordData()
                wordData.wordId = wordId
                wordData.recoText = SimpleTextData()
                wordData.recoText.text = wordItem.optString("label")

                AppLogger.PAINT.d(
                    TAG, "parseElements parseWords " +
                            "beauty_replace label " + wordData.recoText.text + " wordId " + wordId
                )

                // A word with no "chars" array still gets a RecoWordData, with an empty
                // vecRecoData array.
                val recoBaseDatas: MutableList<RecoBaseData> = ArrayList()
                parseChars(wordItem, errorDatas, recoBaseDatas)
                wordData.vecRecoData = recoBaseDatas.toTypedArray()
                recoWordDatas?.add(wordData)
            }
            AppLogger.PAINT.d(
                TAG,
                "==== parseElements parseWords wordsArr end " + recoWordDatas?.size
            )
        }

        /**
         * Turns each ';'-separated segment into one stroke. Each segment is a flat list of x,y,w
         * triples, and every width is divided by the largest width in that segment. For example,
         * "10,20,2,30,40,4" gives x=[10,30], y=[20,40], w=[0.5,1.0].
         */
        private fun getRecoStrokeDatasList(recoDataArr: Array<String>): MutableList<RecoStrokeDatas?> {
            val recoStrokeDatasList: MutableList<RecoStrokeDatas?> =
                ArrayList<RecoStrokeDatas?>()

            val segmentAmount = recoDataArr.size
            for (sAmountIndex in 0 until segmentAmount) {
                val recoStrokeDatas = RecoStrokeDatas()
                //20,1044,1008.82,20,1122.27,892.94,20,1124,737.65;1,1266.44,499.61;
                val pointsStr = recoDataArr[sAmountIndex]
                val dataPointArr: Array<String?> =
                    pointsStr.split(",".toRegex())
                        .dropLastWhile { it.isEmpty() }
                        .toTypedArray()

                // Integer division drops a trailing incomplete triple. For example, "1,2,3,4"
                // gives one point. A segment with fewer than three values is not added at all, so
                // list indexes need not match segment indexes.
                val pointcount = dataPointArr.size / 3
                AppLogger.PAINT.d(
                    TAG,
                    "parseElements getRecoStrokeDatasList index $sAmountIndex pointcount $pointcount"
                )
                if (pointcount != 0) {
                    recoStrokeDatas.xArr = FloatArray(pointcount)
                    recoStrokeDatas.yArr = FloatArray(pointcount)
                    recoStrokeDatas.wArr = FloatArray(pointcount)

                    val maxSizeW = getMaxSizeW(dataPointArr)

                    for (index in 0 until dataPointArr.size / 3) {
                        var xValue = 0f
                        var yValue = 0f
                        var wValue = 0f
                        // If one value fails to parse, the values already read in this triple are
                        // kept and the rest stay 0. Other points are unaffected.
                        try {
                            xValue = dataPointArr[3 * index]!!.toFloat()
                            yValue = dataPointArr[3 * index + 1]!!.toFloat()
                            wValue = dataPointArr[3 * index + 2]!!.toFloat() / maxSizeW
                        } catch (e: NumberFormatException) {
                            AppLogger.PAINT.e(
                                TAG, "parseElements getRecoStrokeDatasList msg: " + e.message
                            )
                        }

                        recoStrokeDatas.xArr[index] = xValue
                        recoStrokeDatas.yArr[index] = yValue
                        recoStrokeDatas.wArr[index] = wValue
                    }
                    recoStrokeDatasList.add(recoStrokeDatas)
                }
            }
            return recoStrokeDatasList
        }

        /**
         * Scans only the third value of each full triple and returns the largest. The scan starts
         * at 0, so the result is never negative. Values that fail to parse are logged and left
         * out.
         */
        private fun getMaxSizeW(dataPointArr: Array<String?>): Float {
            var maxSizeW = 0f
            var minSizeW = 1f
            for (index in 0 until dataPointArr.size / 3) {
                var wValue = 0f
                try {
                    wValue = dataPointArr[3 * index + 2]!!.toFloat()
                    maxSizeW = max(maxSizeW, wValue)
                    minSizeW = min(minSizeW, wValue)
                } catch (e: NumberFormatException) {
                    AppLogger.PAINT.e(
                        TAG, "parseElements getMaxSizeW msg: " + e.message
                    )
                }
            }

            return maxSizeW
        }

        /**
         * 解析数据
         * @param originData 字段
         * @return 笔画数据
         */
        private fun parseRecoStrokeDatas(originData: JSONObject?): MutableList<RecoStrokeDatas?>? {
            if (originData == null) {
                return null
            }
            //20,1044,1008.82,20,1122.27,892.94,20,1124,737.65;1,1266.44,499.61;
            val pointsStr = originData.optString("points")
            // Trailing empty segments are removed, so "a;b;" yields two segments. A missing
            // "points" key becomes an empty string, which yields no segments and therefore an
            // empty list rather than null.
            val dataArr = pointsStr.split(";".toRegex())
                .dropLastWhile { it.isEmpty() }
                .toTypedArray()
            val label = originData.optString("label")
            AppLogger.PAINT.d(
                TAG, "parseElements parseRecoStrokeDatas label: $label size:${dataArr.size}"
            )

            return getRecoStrokeDatasList(dataArr)

        }

        /**
         * Builds one ErrorWordsInfo per entry of the "Candidates" array. Each one holds exactly
         * one RecoBaseData, which carries the candidate's id, label and strokes. Each is linked
         * back to the char it replaces through an ErrorCharsBlock whose only chars_ids value is
         * baseId. vecErrorWords is assigned only when the array is non-empty, and parseChars
         * relies on that to decide whether to keep errorData.
         */
        private fun parseCandidateCalc(
            candiElem: JSONArray?,
            baseId: Int,
            errorData: RecoErrorData
        ) {
            AppLogger.PAINT.d(
                TAG,
                "parseElements parseCandidateCalc candiElem: ${candiElem?.length() ?: -1} $candiElem"
            )
            if (candiElem != null && candiElem.length() > 0) {
                val errorCandis =
                    arrayOfNulls<ErrorWordsInfo>(candiElem.length())
                val size = candiElem.length()
                for (j in 0 until size) {
                    val error = ErrorWordsInfo()
                    //一共一个candis
                    val mVecRecoData = arrayOfNulls<RecoBaseData>(1)
                    val a2Obj = candiElem.optJSONObject(j)
                    val candicateId = a2Obj.optInt("id")
                    val candicate: String = a2Obj.optString("label")
                    val pointsStr: Array<String> =
                        a2Obj.optString("points").split(";")
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()
                    AppLogger.PAINT.d(
                        TAG, "parseElements parseCandidateCalc id : " + candicateId + " label " +
                                candicate + " length " + pointsStr.size
                    )
                    val recoBaseData: RecoBaseData
                    val recoStrokeDatas = getRecoStrokeDatasList(pointsStr)
                    val candiText = SimpleTextData()
                    candiText.text = candicate
                    error.errorText = candiText
                    recoBaseData = RecoBaseData(candicateId)
                    recoBaseData.recoText = candiText
                    mVecRecoData[0] = recoBaseData
                    recoBaseData.vecRecoStroke = recoStrokeDatas
                    error.vecRecoData = mVecRecoData

                    val mapBeautyBlockIds = ErrorWordsInfo.ErrorCharsBlock()
                    mapBeautyBlockIds.id = candicateId
                    mapBeautyBlockIds.chars_ids = intArrayOf(baseId)
                    AppLogger.PAINT.d(
                        TAG, "parseElements parseCandidateCalc id : $candicateId" +
                                " charId $baseId"
                    )
                    error.mapBeautyBlockIds =
                        arrayOfNulls(1)
                    error.mapBeautyBlockIds[0] = mapBeautyBlockIds

                    errorCandis[j] = error
                }
                errorData.vecErrorWords = errorCandis
            }
        }

        /**
         * 解析字数据及其候选字
         * @param jsonObject 字段
         */
        private fun parseChars(
            jsonObject: JSONObject, candidatas: MutableList<RecoErrorData?>?,
            recoBaseDatas: MutableList<RecoBaseData>?
        ) {


            val charElem = jsonObject.optJSONArray("chars")
            val checkBaseType = RecoBaseType.Chars.value

            if (charElem == null) {
                AppLogger.PAINT.d(
                    TAG, "parseElements beauty_replace null "
                )
            } else {
                val sizeT = charElem.length()
                val size = charElem.length()
                for (i in 0 until size) {
                    val charObj = charElem.optJSONObject(i)
                    val recoBaseData: RecoBaseData
                    val charId = charObj.optInt("id")
                    recoBaseData = RecoBaseData(charId)
                    recoBaseData.baseType = checkBaseType


                    val groupBlockIdsStr = charObj.optString("idss")
                    AppLogger.PAINT.d(
                        TAG, "parseElements parseChars char index $i/$sizeT" +
                                " idss $groupBlockIdsStr"
                    )
                    val groupBlockIdsArray: Array<String?> =
                        groupBlockIdsStr.split(",".toRegex())
                            .dropLastWhile { it.isEmpty() }
                            .toTypedArray()

                    // The same comma-separated id rules as the group "idss" apply here: empty
                    // pieces are skipped, and a non-numeric piece aborts the whole parse.
                    var groupBlockIds = ArrayList<Int>()
                    for (groupBlockIdStr in groupBlockIdsArray) {
                        if (!TextUtils.isEmpty(groupBlockIdStr)) {
                            groupBlockIds.add(groupBlockIdStr!!.toInt())
                        }
                    }
                    recoBaseData.vecBlockDataId = groupBlockIds.stream().mapToInt { it }.toArray()

                    recoBaseData.recoText = SimpleTextData()
                    recoBaseData.recoText.text = charObj.optString("label")

                    AppLogger.PAINT.d(
                        TAG, "parseElements beauty_replace label " + recoBaseData.recoText.text
                    )

                    // A missing "beauty_replace" gives null, and one without points gives an empty
                    // list. In both cases vecRecoStroke keeps its default instead of being set to
                    // an empty list.
                    val recoStrokeDatas: MutableList<RecoStrokeDatas?>? = parseRecoStrokeDatas(
                        charObj.optJSONObject("beauty_replace")
                    )
                    if (recoStrokeDatas != null && !recoStrokeDatas.isEmpty()) {
                        recoBaseData.vecRecoStroke = recoStrokeDatas
                    }

                    AppLogger.PAINT.d(
                        TAG, "parseElements beauty_replace pen size " + (recoStrokeDatas?.size ?: 0)
                    )

                    val boxObj = charObj.optJSONObject("bounding-box")
                    if (boxObj != null) {
                        val boxX = boxObj.optDouble("x").toFloat()
                        val boxY = boxObj.optDouble("y").toFloat()
                        val boxWidth = boxObj.optDouble("width").toFloat()
                        val boxHeight = boxObj.optDouble("height").toFloat()
                        // This uses the same x, y, width, height to left, top, right, bottom
                        // conversion as the group box. Without a box, blockRect is left unset.
                        val boxRectF = RectF(
                            boxX, boxY, boxX + boxWidth, boxY + boxHeight
                        )
                        AppLogger.PAINT.d(
                            TAG, "parseElements parseChars " +
                                    "boxRectF : $boxRectF" + " boxObj $boxObj"
                        )
                        recoBaseData.blockRect = boxRectF
                    }

                    recoBaseDatas?.add(recoBaseData)

                    val errorData = RecoErrorData()

                    errorData.vecBeautyBlockId = intArrayOf(charId)
                    parseCandidateCalc(
                        charObj.optJSONArray("Candidates"),
                        charId, errorData
                    )
                    // Chars whose "Candidates" array is absent or empty leave vecErrorWords
                    // unassigned, so no candidate record is added for them.
                    if (errorData.vecErrorWords != null && candidatas != null) {
                        candidatas.add(errorData)
                    }

                }

                AppLogger.PAINT.d(
                    TAG, "parseElements parseChars size " + recoBaseDatas?.size
                )
            }
        }

        /**
         * 设置混算NBI字库
         */
        @JvmStatic
        fun setMixtureNBIFont(fontMode: Int) {
            // The first assignment is the default for any fontMode that none of the branches
            // match, and it is the same path one of the branches assigns.
            var mixNbiFontName =
                "nai/oppo/17/font17-eycr-20260311.hdb"
            if (fontMode == FontType.FONT_HMXS_OPPO.fontMode) {
                mixNbiFontName =
                    "nai/oppo/2/font2-hmxs-20260206.hdb"
            } else if (fontMode == FontType.FONT_WDPLJZK.fontMode) {
                mixNbiFontName =
                    "nai/oppo/7/font7-wdpljzk-20260317.hdb"
            } else if (fontMode == FontType.FONT_GALNOLIA_XINGSHU.fontMode) {
                mixNbiFontName =
                    "nai/oppo/8/font8-yfbxsj-20251030.hdb"
            } else if (fontMode == FontType.FONT_GALNOLIA_XINGSHU2.fontMode) {
                mixNbiFontName =
                    "nai/oppo/14/font14-awzj-20250930.hdb"
            } else if (fontMode == FontType.FONT_OPPO.fontMode) {
                mixNbiFontName =
                    "nai/oppo/17/font17-eycr-20260311.hdb"
            } else if (fontMode == FontType.FONT_OPPO2.fontMode) {
                mixNbiFontName =
                    "nai/oppo/18/font18-eydgpr-20260311.hdb"
            }
            val nbiStr = "MixtureUpateNBIFontName=$mixNbiFontName"
            // The stored value has the form "MixtureUpateNBIFontName=<path>;". The whole string is
            // replaced on every call, so only the most recent font mode takes effect.
            Constant.MIX_NBI_FONTNAME = nbiStr + ';'
        }

        /** The char id that the selector reads from a recognized item (Java ToIntFunction adapter). */
        fun applyCharIdMapper(item: Any?, selector: (Any?) -> Int): Int = selector(item)

        /** The group id that the selector reads from a recognized item (Java ToIntFunction adapter). */
        fun applyGroupIdMapper(item: Any?, selector: (Any?) -> Int): Int = selector(item)
    }

}
