package com.nearme.note.activity.richedit.h5Share.listener

import com.nearme.note.activity.richedit.h5Share.bean.H5ShareAttachment

/**
 * 文件上传监听器接口
 */
interface IFileUploaderListener {
    /**
     * 上传进度回调
     */
    fun onProgress(fileId: String, percent: Int)
    
    /**
     * 文件上传完成回调
     */
    fun onFileComplete(fileId: String, success: Boolean, errorMsg: String?)
    
    /**
     * 全部文件上传完成回调
     */
    fun onComplete()
    
    /**
     * 重新上传文件回调
     * 
     * @param shareId 分享ID
     * @param attachment 附件信息
     */
    fun onReUploadFile(shareId: String, attachment: H5ShareAttachment)
}
