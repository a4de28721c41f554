/*
 * Joins the panel-close and block-action contracts with handlers for editor input actions such as
 * pictures, camera, speech, tables, files and pasting; of the methods declared here only the two
 * before-methods return a value, and several handlers take a show or open flag.
 */
package com.oplus.richtext.editor.view

import android.view.View

interface EditorActionListener : PanelCloseListener, BlockActionListener {
    fun beforeSpeechClick(): Boolean
    fun beforeViewClick(viewId: Int): Boolean

    // 图片点击
    fun onPictureClick(v: View, isNeedTag: Boolean)
    // 开启画笔绘制
    fun onPaintClick(show: Boolean)

    // 开启富文本编辑
    fun onRichTextClick(openFormat: Boolean)
    // 点击ai
    fun onAiClick()
    // 点击支持的待办类型
    fun onTodoClick()

    // 拍照 录制
    fun onTakePhotoClick(photoView: View, videoView: View)


    fun onTakePhoto()

    // 拍视频
    fun onTakeVideo()


    // 从相册选择
    fun onPickPhotoClick()

    fun onTableClick()

    fun onDistinguishTextClick()

    fun onSpeechClick(show: Boolean)

    fun onPickFile()

    // 剪贴板粘贴
    fun onClipClick()

    fun onScreenShotClick()

    fun onScanDocClick()

    fun onQuickInput()
}
