package com.nearme.note.activity.richedit.h5Share.listener

import com.nearme.note.activity.richedit.h5Share.bean.UploadParams
import com.nearme.note.activity.richedit.h5Share.bean.UploadRemainingSegmentParams

/**
 * 文件上传接口
 */
interface IFileUploader {
    /**
     * 开始上传整个文件
     */
    fun startUpload(params: UploadParams)
    
    /**
     * 上传文件的剩余分片
     */
    fun uploadRemainingSegment(params: UploadRemainingSegmentParams)
    
    /**
     * 注册上传监听器
     */
    fun registerListener(listener: IFileUploaderListener)
    
    /**
     * 取消注册上传监听器
     */
    fun unregisterListener(listener: IFileUploaderListener)
}
