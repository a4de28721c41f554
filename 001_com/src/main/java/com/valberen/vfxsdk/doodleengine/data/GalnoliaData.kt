package com.valberen.vfxsdk.doodleengine.data

/**
 * Plain holder for parsed Galnolia file fields; every count, size and index starts at 0 and the lists
 * start empty, except curveDataList, which stays null until assigned.
 */
class GalnoliaData {
    var dataVersion = 0
    var modifyTime = 0L
    var rootGroupCount = 0
    var forMate: String = ""
    var groupIndex = java.util.ArrayList<Int>()
    var width = 0
    var height = 0
    var heardSize = 0
    var groupNumber = 0
    var groupDataList = java.util.ArrayList<GroupData>()
    var groupDataStartIndex = 0
    var itemIndex = 0
    var itemIndexN = 0
    var itemHeadSize = 0
    var itemCount = 0
    var itemTableProSize = 0
    var itemShapeProSize = 0
    var itemVerTexShapeProSize = 0
    var itemCurvProSize = 0
    var eachPointSize = 0
    var publicProSize = 0
    var groupHeadSize = 0
    var eachGroupProSize = 0
    var blockNumber = 0
    var blockDataList = java.util.ArrayList<BlockData>()
    var blockDataStartIndex = 0
    var eachBlockProSize = 0
    var curveDataList: ArrayList<CurveData>? = null
}
