package com.oplus.richtext.editor.view.widget

/**
 * The Edit action listener.
 * 编辑动作监听
 *
 */
interface EditActionListener {

    /**
     * Insert API.
     *
     * 插入动作
     */
    fun insert()

    /**
     * Delete API.
     *
     * 删除动作
     */
    fun delete()

    /**
     * Replace API.
     *
     * 替换动作
     */
    fun replace()

    /**
     * Adjust API.
     *
     * 调整动作
     */
    fun adjust(newContent: String?)

    /**
     * Retry API.
     *
     * 重试动作
     */
    fun retry()
}
