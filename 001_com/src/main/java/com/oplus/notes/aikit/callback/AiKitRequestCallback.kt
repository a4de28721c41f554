/*
 * Declares the callbacks a notes screen implements to take part in an AI kit session driven by the
 * input method. NoteKitServiceCallback unpacks the IME's bundles and forwards them here. The
 * methods that return a Bundle answer the IME directly, and the rest only report events.
 * onEventMethod and onKitStateChange have empty default bodies, so implementers may skip them.
 */
package com.oplus.notes.aikit.callback

import android.os.Bundle

/**
 * A null returned from onStartKit, getTextOrFile, onInsertKitData or onReplaceKitData is passed
 * back to the IME as the call's result.
 */
interface AiKitRequestCallback {

    /**
     * 交互类型接口
     */
    fun onEventMethod(mBundle: Bundle?, kitName: String) {}

    /**
     * 点击提示词，IME启动JetPage
     */
    fun onStartKit(mBundle: Bundle?, kitName: String): Bundle?

    /**
     * 业务方返回需要AI处理的数据，告诉业务方已经创建好AI kit,准备就绪可以处理数据
     */
    fun getTextOrFile(kitName: String): Bundle?

    // Kit相关的接口
    /**
     * Kit开始加载AI生成内容
     */
    fun onKitStartLoading(mBundle: Bundle?, kitName: String)

    /**
     * Kit加载AI生成内容已完成
     */
    fun onKitStopLoading(kitName: String)

    /**
     * 桌面AI退出
     */
    fun onSideAiKit(mBundle: Bundle?, kitName: String)

    /**
     * 业务方插${getSelectText}入数据
     */
    fun onInsertKitData(kitName: String, content: String): Bundle?

    /**
     * 业务方替换${getSelectText}数据
     */
    fun onReplaceKitData(kitName: String, content: String): Bundle?

    /**
     * IME透传Kit内部错误
     */
    fun onKitError(errorCode: Int, kitName: String, msg: String?)

    /**
     * IME主动关闭了Kit面板
     */
    fun onKitExit(kitName: String)

    /**
     * 返回到IME第一级页面
     */
    fun onKitBackEvent(kitName: String)

    /**
     * Kit状态变化透传
     *
     * @param kitName Kit名称
     * @param status 当前状态，定义：KitState
     */
    fun onKitStateChange(kitName: String, status: Int) {}

    /**
     * 数据展示状态结果
     */
    fun onDataAvailable(
        kitName: String,
        content: String,
        isFinished: Boolean,
        contentType: Int,
        isCacheData: Boolean
    )

    /**
     * Kit主页面面板变化结果
     */
    fun onKitPanelResult(height: Int, width: Int, isShow: Boolean)

    /**
     * Kit子页面面板变化结果
     */
    fun onChildPanelResult(height: Int, width: Int, isShow: Boolean)

    /**
     * 数据展示状态结果
     */
    fun onDataFinished(finishIndex: Int, totalCount: Int, kitName: String)
}
