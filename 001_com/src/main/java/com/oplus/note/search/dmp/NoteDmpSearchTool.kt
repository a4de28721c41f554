package com.oplus.note.search.dmp

import com.oplus.dmp.sdk.analyzer.IAnalyzer
import com.oplus.dmp.sdk.common.utils.GsonHelper
import com.oplus.dmp.sdk.search.bean.CommonBriefFilter
import com.oplus.dmp.sdk.search.bean.CommonBriefSorter
import com.oplus.dmp.sdk.search.bean.DefaultRecallStrategy
import com.oplus.dmp.sdk.search.bean.Equal
import com.oplus.dmp.sdk.search.bean.Filter
import com.oplus.dmp.sdk.search.bean.HitTermNumberFilter
import com.oplus.dmp.sdk.search.bean.NotEqual
import com.oplus.dmp.sdk.search.bean.RecallStrategyScoreSorter
import com.oplus.dmp.sdk.search.bean.RecallTypeGroupSorter
import com.oplus.dmp.sdk.search.bean.RecallTypeSorter
import com.oplus.dmp.sdk.search.bean.SearchExpr
import com.oplus.dmp.sdk.search.bean.SearchTerm
import com.oplus.dmp.sdk.search.bean.SortOrder
import com.oplus.dmp.sdk.search.bean.Sorter
import com.oplus.dmp.sdk.search.bean.SubstringMatchRecallStrategy
import com.oplus.dmp.sdk.search.bean.SubstringMatchRecallStrategyParam
import com.oplus.dmp.sdk.search.bean.v2.CommonHighlighter
import com.oplus.dmp.sdk.search.engine.SearchProxyV4
import com.oplus.dmp.sdk.search.engine.StandardSearchRequest
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.note.entity.Folder
import com.oplus.note.search.HighLight

object NoteDmpSearchTool {
    val lazyValue = lazy { NoteSearchClient.getInstance().createProxy() }
    var words = mutableListOf<String>()
    val highlights = ArrayList<HighLight>()

    fun analyzeTerms(analyzer: IAnalyzer, query: String): ArrayList<String> {
        val searchTokens = ArrayList<String>()
        try {
            val analyzeResult = analyzer.analyze(query)
            val analyzedTermList = analyzeResult?.originalQueryAnalyzeResult?.analyzedTerms
            if (analyzedTermList != null) {
                analyzedTermList.forEach {
                    searchTokens.add(it.word)
                    // Synonyms go in after their word, so an expression built from these tokens
                    // also covers them.
                    if (it.synTerms != null) {
                        it.synTerms.forEach { synTerm->
                            searchTokens.add(synTerm.synWord)
                        }
                    }
                }
            } else {
                NoteLoggers.untitledLogger.debug("NoteDmpSearchTool", "analyze list is null")
            }
        } catch (e: Throwable) {
            NoteLoggers.untitledLogger.debug("NoteDmpSearchTool", "analyze err:$e")
        }
        // Falls back to the raw query when analysis fails, throws or yields nothing, so the search
        // always has at least one token.
        if (searchTokens.isEmpty()) {
            searchTokens.add(query)
        }
        return searchTokens
    }

    /**
     * @param folder can't be null
     */
    fun searchNotes(
        query: String,
        searchTokens: ArrayList<String>,
        folder: Folder,
        highlightFields: MutableList<String>?,
        searchProxy: SearchProxyV4?
    ): ArrayList<HighLight> {
        // One page of up to 20000 rows, so a single call returns every hit without paging.
        val request = StandardSearchRequest()
        request.setOriginQuery(query)
        request.setPageNum(1)
        request.setPageSize(20000)

        val titleAndExpr = buildMustHaveExpr(searchTokens, "title")
        val textAndExpr = buildMustHaveExpr(searchTokens, "text")
        val titleOrTextOrExpr = buildOrHaveExpr(searchTokens, "title", "text")
        val must = DefaultRecallStrategy(titleAndExpr.build())
        val body = DefaultRecallStrategy(textAndExpr.build())
        val anyMatch = DefaultRecallStrategy(titleOrTextOrExpr.build())

        val titleTotalHit = createTotalHitStrategy(query, "title")
        val titleSubstring = createSubstringStrategy(query, "title")
        val textTotalHit = createTotalHitStrategy(query, "text")
        val textSubstring = createSubstringStrategy(query, "text")
        // Exact whole-query hits come first, then substring hits, then token-based matches, title
        // before text in each pair.
        val recallStrategies = arrayListOf(
            titleTotalHit,
            titleSubstring,
            textTotalHit,
            textSubstring,
            must,
            body,
            anyMatch
        )
        // Only the anyMatch group is ordered by score inside the group.
        val anyMatchGroup = arrayListOf(anyMatch)
        // each strategy forms its own recall type group, in priority order
        val recallTypeGroups = listOf(
            listOf(titleTotalHit),
            listOf(titleSubstring),
            listOf(textTotalHit),
            listOf(textSubstring),
            listOf(must),
            listOf(body),
            listOf(anyMatch)
        )
        val recallTypeSorter = RecallTypeSorter(recallStrategies, recallTypeGroups)
        val scoreSorter = RecallStrategyScoreSorter(anyMatch, recallStrategies)
        val groupSorter = RecallTypeGroupSorter(
            recallTypeSorter,
            recallStrategies,
            mapOf(anyMatchGroup to scoreSorter)
        )

        request.setRecallStrategies(recallStrategies)

        // Group order wins; update_time, newest first, only breaks ties.
        request.setSorters(
            listOf<Sorter>(
                groupSorter, CommonBriefSorter("update_time", SortOrder.DESC)
            )
        )
        setHighlighters(request, "title", "text")
        request.setColumnNames(
            listOf(
                "local_id",
                "title",
                "text",
                "update_time",
                "note_type"
            )
        )
        setFolderFilters(request, folder)
        val notes = ArrayList<HighLight>()
        // A null proxy or a null cursor leaves the result empty; use closes the cursor even if
        // reading throws.
        searchProxy?.search(request)?.use { cursor ->
            val highlightColIndex = cursor.getColumnIndex("highlight")
            val localIdColIndex = cursor.getColumnIndex("local_id")
            val updateTimeColIndex = cursor.getColumnIndex("update_time")
            val noteTypeColIndex = cursor.getColumnIndex("note_type")
            while (cursor.moveToNext()) {
                // Rows are skipped when the cursor has no highlight or local_id column.
                if (highlightColIndex > -1 && localIdColIndex > -1) {
                    val localId = cursor.getString(localIdColIndex)
                    // Keeps only the first row per localId, the one ranked highest by the sorters;
                    // later duplicates are skipped.
                    if (notes.isNotEmpty()) {
                        val item = notes.firstOrNull { it.localId == localId }
                        if (item != null) {
                            NoteLoggers.untitledLogger.javaClass
                            continue
                        }
                    }
                    val highLight: HighLight = GsonHelper.from(
                        cursor.getString(highlightColIndex),
                        HighLight::class.java
                    )
                    highLight.localId = localId.orEmpty()
                    // Assumes update_time was returned; it is requested in setColumnNames, but its
                    // index is not checked like note_type.
                    highLight.updateTime = cursor.getLong(updateTimeColIndex)
                    if (noteTypeColIndex > -1) {
                        highLight.noteType = cursor.getInt(noteTypeColIndex)
                    }
                    notes.add(highLight)
                    highlightFields?.let { highLight.getSearchText(it) }
                }
            }
        }
        NoteLoggers.untitledLogger.debug("NoteDmpSearchTool", "searchNote result = ${notes.size}")
        return notes
    }

    fun setFolderFilters(request: StandardSearchRequest, folder: Folder) {
        val filters = ArrayList<Filter>()
        // An encrypted folder shows only its own notes; any other folder excludes encrypted notes.
        if (folder.isEncrypted()) {
            filters.add(
                CommonBriefFilter(
                    "folder_id", Equal(
                        folder.guid
                    )
                )
            )
        } else {
            filters.add(
                CommonBriefFilter(
                    "encrypted", NotEqual(
                        "1"
                    )
                )
            )
        }
        // Hits must match at least 0.3 of the search terms, assuming the value is a ratio.
        val hitTermNumberFilter = HitTermNumberFilter(0.3)
        filters.add(hitTermNumberFilter)
        request.setFilters(filters)
    }

    fun setHighlighters(request: StandardSearchRequest, vararg fields: String) {
        // With no fields, the request keeps whatever highlighters it already had.
        if (fields.isEmpty()) {
            return
        }
        val list = ArrayList<CommonHighlighter>()
        for (field in fields) {
            list.add(CommonHighlighter(field))
        }
        request.setHighlighters(list.toList())
    }

    fun createSubstringStrategy(
        searchStr: String,
        field: String
    ): SubstringMatchRecallStrategy {
        return SubstringMatchRecallStrategy(
            SubstringMatchRecallStrategyParam(
                searchStr,
                SearchTerm.MatchPattern.SUBSTRING,
                SubstringMatchRecallStrategyParam.FieldRelation.AND,
                false,
                field
            )
        )
    }

    /**
     * Each token is required in every given field; with one field, every token must be in it.
     */
    fun buildMustHaveExpr(tokens: ArrayList<String>, vararg fields: String): SearchExpr.Builder {
        val mustHaveBuilder = SearchExpr.Builder()
        tokens.forEach { word ->
            for (field in fields) {
                mustHaveBuilder.mustHave(SearchTerm(word, field))
            }
        }
        return mustHaveBuilder
    }

    /**
     * A hit on any token in any field is enough.
     */
    fun buildOrHaveExpr(
        tokens: ArrayList<String>,
        vararg fields: String
    ): SearchExpr.Builder {
        val orHaveBuilder = SearchExpr.Builder()
        tokens.forEach { word ->
            for (field in fields) {
                orHaveBuilder.orHave(SearchTerm(word, field))
            }
        }
        return orHaveBuilder
    }

    /**
     * Same as the substring strategy but with TOTAL_HIT, so a match must cover the whole query.
     */
    fun createTotalHitStrategy(searchStr: String, field: String): SubstringMatchRecallStrategy {
        return SubstringMatchRecallStrategy(
            SubstringMatchRecallStrategyParam(
                searchStr,
                SearchTerm.MatchPattern.TOTAL_HIT,
                SubstringMatchRecallStrategyParam.FieldRelation.AND,
                false,
                field
            )
        )
    }
}
