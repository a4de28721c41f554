/*
 * Searches a note's text for keywords off the main thread and steps the user through the matches.
 * searchRichData and searchThirdLogData each build a fresh SearchResult, fill it on the IO
 * dispatcher by scanning each paragraph for every keyword without regard to case, and publish it
 * through the searchResult LiveData. Matches are stored per paragraph index as start and
 * end-exclusive offsets, and resultPositionList lists the matching paragraphs in scan order.
 * showCurrentSelectSearchResult then reads the published result and moves its position one match
 * back or forward, wrapping at both ends.
 */
package com.nearme.note.activity.richedit.search

import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.nearme.note.activity.richedit.entity.Data
import com.nearme.note.activity.richedit.entity.RichData
import com.oplus.note.data.third.ThirdLogParagraph
import com.oplus.note.logger.NoteLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchViewModel : ViewModel() {

    val searchResult = MutableLiveData<SearchResult?>()

    /**
     * Each rich-data search refills this on the IO thread with the title and then the items, so a
     * match's paragraph index is its position in this list.
     */
    val searchDataList = ArrayList<Data>()

    /**
     * searchContent sets this to the index of the first paragraph where any match is found, and
     * only while it still holds -1.
     */
    var positionIndex = -1

    /**
     * 用于判断是否有搜索结果
     *
     * @return true表示有搜索结果
     */
    fun hasSearchResult(): Boolean {
        return searchResult.value != null && searchResult.value!!.resultCount > 0
    }

    /**
     * 开始搜索
     *
     * @param searchList 搜索关键字列表
     * @param richData 富文本数据
     */
    fun searchRichData(searchList: List<String>, richData: RichData?) {
        // A null note publishes nothing, so the previous result stays in place.
        if (richData == null) {
            return
        }
        // Starts from a new result object each time, so a running search never shares it; the IO
        // search fills it before postValue.
        val searchResult = SearchResult()
        if (searchList.isNotEmpty()) {
            searchResult.searchList = searchList
            // The search runs on the IO dispatcher and publishes with postValue.
            GlobalScope.launch(Dispatchers.IO) {
                val start = System.currentTimeMillis()
                searchTitleAndContent(searchResult, richData)
                NoteLoggers.untitledLogger.log(Log.DEBUG, "SearchOperationController", "search cost time ${System.currentTimeMillis() - start}")
                this@SearchViewModel.searchResult.postValue(searchResult)
            }
        } else {
            // An empty keyword list publishes the empty result synchronously, so hasSearchResult()
            // turns false at once.
            this.searchResult.value = searchResult
        }
    }

    fun cancelSearch() {
        // Null makes hasSearchResult false and makes showCurrentSelectSearchResult return false
        // until the next search publishes.
        this.searchResult.value = null
    }

    fun searchThirdLogData(searchList: List<String>?, thirdLogs: List<ThirdLogParagraph>?) {
        // Any null input or an empty keyword list returns without publishing anything, unlike
        // searchRichData.
        if (searchList == null || thirdLogs == null || searchList.isEmpty()) {
            return
        }
        // Like searchRichData, this always starts from a fresh result.
        val searchResult = SearchResult()
        if (searchList.isNotEmpty()) {
            searchResult.searchList = searchList
            GlobalScope.launch(Dispatchers.IO) {
                searchContent(searchResult, thirdLogs)
                this@SearchViewModel.searchResult.postValue(searchResult)
            }
        } else {
            this.searchResult.value = searchResult
        }
    }

    private fun searchContent(searchResult: SearchResult, thirdLogs: List<ThirdLogParagraph>) {
        thirdLogs.forEachIndexed { index, paragraph ->
            searchResult.searchList.forEachIndexed { _, search ->
                val content = paragraph.paragraph
                if (TextUtils.isEmpty(content)) {
                    return@forEachIndexed
                }
                // This is fetched once per keyword, so matches of later keywords in the same
                // paragraph are appended after earlier ones rather than in text order.
                var currentPositionList = searchResult.contentResultMap[index]
                var fromIndex = 0
                while (fromIndex < content.length) {
                    // The search ignores case and resumes after each match, so matches never
                    // overlap. Example: "abcab" with "AB" finds 0 and records (0,2), resumes at 2
                    // and finds 3, records (3,5), then stops at 5, adding 2 to resultCount.
                    val resultIndex = content.indexOf(search, fromIndex, true)
                    if (resultIndex == -1) {
                        break
                    }
                    if (positionIndex == -1) {
                        positionIndex = index
                    }
                    // On the first match in a paragraph, the paragraph is registered once in
                    // resultPositionList and given its own list.
                    if (currentPositionList == null) {
                        searchResult.resultPositionList.add(index)
                        currentPositionList = ArrayList()
                        searchResult.contentResultMap[index] = currentPositionList
                    }
                    searchResult.resultCount += 1
                    fromIndex = resultIndex + search.length
                    currentPositionList?.add(Pair(resultIndex, fromIndex))
                }
            }
        }
    }

    /**
     * 获取搜索结果，创建搜索结果数据，包括有关键字的数量，在不同段落上的索引、开始位置
     *
     * @param searchResult 返回的搜索结果数据
     * @param richData 当前笔记数据
     */
    private fun searchTitleAndContent(searchResult: SearchResult, richData: RichData) {
        searchDataList.apply {
            clear()
            // Index 0 is the title and the items start at 1, so map keys count the title.
            add(richData.title)
            addAll(richData.items)
        }.forEachIndexed { index, data ->
            // 段落循环，从第几个段落获取
            searchResult.searchList.forEachIndexed { _, search ->
                if (data.type != 0) {
                    return@forEachIndexed
                }
                if (TextUtils.isEmpty(data.text)) {
                    return@forEachIndexed
                }
                // 临时存放当前段落的位置
                var currentPositionList = searchResult.contentResultMap[index]
                var fromIndex = 0
                while (fromIndex < data.text?.length ?: 0) {
                    val resultIndex = data.text?.indexOf(search, fromIndex, true) ?: -1
                    if (resultIndex == -1) {
                        break
                    }
                    if (currentPositionList == null) {
                        // 此阶段添加表示当前段落包含搜索关键词，后续搜索关键词定位
                        searchResult.resultPositionList.add(index)
                        currentPositionList = ArrayList()
                        searchResult.contentResultMap[index] = currentPositionList
                    }
                    searchResult.resultCount += 1
                    fromIndex = resultIndex + search.length
                    currentPositionList?.add(Pair(resultIndex, fromIndex))
                }
            }
        }
    }

    /**
     * @param previous true为展示搜索结果上一条，false为展示搜索结果下一条
     */
    fun showCurrentSelectSearchResult(previous: Boolean?): Boolean {
        val searchResult = searchResult.value
        // A null result, a zero count or no matching paragraph leaves nothing to move to.
        if (searchResult?.resultCount ?: 0 <= 0 || searchResult!!.resultPositionList.isEmpty()) {
            return false
        }
        // resultIndex is the match number over the whole note, indexOfPositionList is the
        // paragraph's slot in resultPositionList, and indexOfMapEachList is the match within that
        // paragraph. A null previous moves none of them and only runs the checks below.
        if (previous == true) {
            // 选择上一条
            if (searchResult.resultIndex == 0) {
                // Wrapping back from the first match lands on the last match of the last
                // paragraph.
                searchResult.resultIndex = searchResult.resultCount - 1
                searchResult.indexOfPositionList = searchResult.resultPositionList.size - 1
                val currentElementList = searchResult.contentResultMap[searchResult.resultPositionList.last()]
                // An absent or empty list gives 0 rather than -1.
                val elementSize = if (currentElementList == null || currentElementList.isEmpty()) 0 else currentElementList.size - 1
                searchResult.indexOfMapEachList = elementSize
                return true
            } else {
                searchResult.resultIndex--
                searchResult.indexOfMapEachList--
            }
        } else if (previous == false) {
            if (searchResult.resultIndex == searchResult.resultCount - 1) {
                // Wrapping forward from the last match resets all three counters to the first
                // match.
                searchResult.resultIndex = 0
                searchResult.indexOfPositionList = 0
                searchResult.indexOfMapEachList = 0
                return true
            } else {
                searchResult.resultIndex++
                searchResult.indexOfMapEachList++
            }
        }
        // Stepping back past a paragraph's first match moves to the previous paragraph's last
        // match, and -1 is kept if there is no such paragraph. Example with paragraph 1 holding 2
        // matches and paragraph 4 holding 1, written as (resultIndex, indexOfPositionList,
        // indexOfMapEachList): from (2,1,0), previous gives (1,1,-1) and then (1,0,1).
        if (searchResult.indexOfMapEachList < 0) {
            // 到了段落上一个，需要更新searchResult中的各项数值
            searchResult.indexOfPositionList--
            val listId = searchResult.resultPositionList.getOrNull(searchResult.indexOfPositionList)
            var elementSize = -1
            if (listId != null && searchResult.contentResultMap.containsKey(listId)) {
                val currentElementList = searchResult.contentResultMap[listId]
                elementSize = (currentElementList?.size ?: 1) - 1
            }
            searchResult.indexOfMapEachList = elementSize
        } else {
            val prevIndex: Int = searchResult.indexOfMapEachList
            val sizeList: List<Pair<Int, Int>>? = searchResult.contentResultMap[searchResult.resultPositionList[searchResult.indexOfPositionList]]
            // Stepping past a paragraph's last match moves to the next paragraph's first match. In
            // the same example, next from (1,0,1) gives (2,0,2); since 2 reaches size 2, it
            // becomes (2,1,0).
            if (prevIndex >= (sizeList?.size ?: 0)) {
                // 段落下一个
                searchResult.indexOfPositionList++
                searchResult.indexOfMapEachList = 0
            }
        }
        return true
    }
}
