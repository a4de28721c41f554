/*
 * Holds the mutable state of one AI Ask result: the current and previous SDK state, the current
 * and previous UI state, request flags, query identifiers, the answer text built up in a
 * StringBuilder, and lists of references and queries. Equality, hashing and printing are written
 * by hand over one fixed set of 17 properties, so the trailing display flags never affect them.
 */
package com.oplus.support.dmp.aiask.viewmodel

import com.oplus.dmp.sdk.aiask.AIAskState
import com.oplus.dmp.sdk.aiask.NotSupportState
import com.oplus.dmp.sdk.aiask.data.Reference
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Every parameter has a default, so a bare constructor call gives NotSupportState, HIDE, no
 * request in progress, empty content and empty lists. CopyOnWriteArrayList lets readers iterate
 * references and queries while another thread appends to them.
 */
class AiAskResultData(
    var aiAskState: AIAskState<*, *> = NotSupportState,
    var currentUIState: AIAskUIState = AIAskUIState.HIDE,
    var inRequestStage: Boolean = false,
    var queryId: String? = null,
    var content: StringBuilder = StringBuilder(),
    var hasCompleted: Boolean = false,
    var references: CopyOnWriteArrayList<Reference> = CopyOnWriteArrayList<Reference>(),
    var queries: CopyOnWriteArrayList<String> = CopyOnWriteArrayList<String>(),
    @Transient
    var innerViewNeedAnimation: Boolean = true,
) {
    @Transient
    var lastAIAskState: AIAskState<*, *> = NotSupportState

    /**
     * 上一次的UI状态,比如隐藏等
     */
    var lastUIState: AIAskUIState = AIAskUIState.HIDE

    // 已设置 AI Ask 数据
    var isSetAIAskData: Boolean = false

    /**
     * 上一次是否处于请求态
     */
    @Transient
    var lastInRequestState: Boolean? = null

    /**
     * 作用于InnerView中
     */
    @Transient
    var innerViewResultAnimation: Boolean = false

    /**
     * 当前请求的文本
     */
    var currentQuery: String? = null

    /**
     * 是否为强制查询
     */
    var isForceQuery: Boolean = false

    /**
     * 当前查询的queryId
     */
    var currentQueryId: String? = null

    // 由 AIAskContainer 设置与读取的请求与展示状态
    var fromSDK: Boolean = false
    /**
     * fromSDK, this flag and the next four are absent from equals, hashCode and toString, so
     * changing only them leaves two instances equal and the hash unchanged.
     */
    var isAsking: Boolean = false
    var isFullScreen: Boolean = false
    var resultId: String? = null
    var isExpanded: Boolean = false
    var isRestored: Boolean = false


    /**
     * Compares the same 17 properties that hashCode mixes, including the transient ones, and
     * returns false at the first mismatch.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AiAskResultData) return false

        if (aiAskState != other.aiAskState) return false
        if (lastAIAskState != other.lastAIAskState) return false
        if (currentUIState != other.currentUIState) return false
        if (lastUIState != other.lastUIState) return false
        if (isSetAIAskData != other.isSetAIAskData) return false
        if (inRequestStage != other.inRequestStage) return false
        if (lastInRequestState != other.lastInRequestState) return false
        if (innerViewNeedAnimation != other.innerViewNeedAnimation) return false
        if (innerViewResultAnimation != other.innerViewResultAnimation) return false
        if (queryId != other.queryId) return false
        if (currentQuery != other.currentQuery) return false
        if (isForceQuery != other.isForceQuery) return false
        if (currentQueryId != other.currentQueryId) return false
        // StringBuilder does not override equals, so this passes only when both instances share
        // the same builder object, not merely the same text.
        if (content != other.content) return false
        if (hasCompleted != other.hasCompleted) return false
        // List equality goes element by element in order and relies on Reference.equals.
        if (references != other.references) return false
        if (queries != other.queries) return false

        return true
    }

    /**
     * Uses a 31-multiplier hash over the properties from equals, in the same order, and a null
     * nullable field adds 0. Every field is mutable, so the hash changes after any of them is
     * modified, and an instance must not be mutated while it is a HashMap key.
     */
    override fun hashCode(): Int {
        var result = aiAskState.hashCode()
        result = 31 * result + lastAIAskState.hashCode()
        result = 31 * result + currentUIState.hashCode()
        result = 31 * result + lastUIState.hashCode()
        result = 31 * result + isSetAIAskData.hashCode()
        result = 31 * result + inRequestStage.hashCode()
        result = 31 * result + (lastInRequestState?.hashCode() ?: 0)
        result = 31 * result + innerViewNeedAnimation.hashCode()
        result = 31 * result + innerViewResultAnimation.hashCode()
        result = 31 * result + (queryId?.hashCode() ?: 0)
        result = 31 * result + (currentQuery?.hashCode() ?: 0)
        result = 31 * result + isForceQuery.hashCode()
        result = 31 * result + (currentQueryId?.hashCode() ?: 0)
        result = 31 * result + content.hashCode()
        result = 31 * result + hasCompleted.hashCode()
        result = 31 * result + references.hashCode()
        result = 31 * result + queries.hashCode()
        return result
    }

    /**
     * Prints the same 17 properties, and content appears as its accumulated text.
     */
    override fun toString(): String {
        return "AiAskResultData(aiAskState=$aiAskState, lastAIAskState=$lastAIAskState," +
                " currentUIState=$currentUIState, lastUIState=$lastUIState," +
                " isSetAIAskData=$isSetAIAskData, inRequestStage=$inRequestStage," +
                " lastInRequestState=$lastInRequestState, innerViewNeedAnimation=$innerViewNeedAnimation," +
                " innerViewResultAnimation=$innerViewResultAnimation, queryId=$queryId," +
                " currentQuery=$currentQuery, isForceQuery=$isForceQuery," +
                " currentQueryId=$currentQueryId, content=$content," +
                " hasCompleted=$hasCompleted, references=$references, queries=$queries)"
    }

}
