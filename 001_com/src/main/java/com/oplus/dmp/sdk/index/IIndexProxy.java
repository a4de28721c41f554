package com.oplus.dmp.sdk.index;

import android.os.Looper;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Single and batch operations report failures through IndexError instead of exceptions; an empty
 * IndexError means success.
 */
public interface IIndexProxy {

    /**
     * 添加文档到索引中
     *
     * @param document 需要索引的文档
     * @return 添加的错误信息
     */
    <T> IndexError<Document<T>> addDocument(Document<T> document);

    /**
     * 批量添加文档到索引中
     *
     * @param documents 需要索引的文档
     * @return 添加的错误信息
     */
    <T> IndexError<Document<T>> addDocuments(List<Document<T>> documents);

    /**
     * 批量添加文档到索引中，异步的方法
     *
     * @param documents 需要索引的文档
     * @param callback  回调
     */
    <T> void addDocumentsAsync(List<Document<T>> documents, IIndexCallback<T> callback);

    /**
     * 清空索引
     *
     * @return 清空是否成功
     */
    boolean clear();

    /**
     * 尝试整理索引
     */
    boolean tryRearrange();

    /**
     * 尝试执行日常任务
     */
    boolean tryDailyTask();

    /**
     * 从索引中删除文档
     *
     * @param identification 包含了删除对象id的对象
     * @return 删除的错误信息
     */
    <T> IndexError<T> deleteDocument(T identification);

    /**
     * 从索引中删除文档
     *
     * @param identifications 包含了删除对象id的对象
     * @return 删除的错误信息
     */
    <T> IndexError<T> deleteDocuments(List<T> identifications);

    /**
     * 获取索引的基本信息
     *
     * @return 详见{@link IndexInfo}
     */
    @Nullable
    IndexInfo getIndexInfo();

    /**
     * 更新文档
     *
     * @param document 要更新的文档
     * @return 更新的错误信息
     */
    <T> IndexError<Document<T>> updateDocument(Document<T> document);

    /**
     * 批量更新文档
     *
     * @param documents 要更新的文档
     * @return 更新的错误信息
     */
    <T> IndexError<Document<T>> updateDocuments(List<Document<T>> documents);

    /**
     * 批量更新文档，异步的方法
     *
     * @param documents 要更新的文档
     * @param callback 更新回调
     */
    <T> void updateDocumentsAsync(List<Document<T>> documents, IIndexCallback<T> callback);

    /**
     * 判断索引是否可读
     * @return 索引是否可读
     */
    boolean isAccessible();

    /**
     * 获取store的的标识
     */
    String getResource();

    /**
     * 判断当前索引是否需要重建
     * @return 当前索引是否需要重建
     */
    boolean isRebuildRequired();

    /**
     * Returns one of the IndexState values, with INDEX_STATE_UNKNOWN used when the reported state
     * is not recognised.
     */
    IndexState getState();

    /**
     * 设置Looper
     * @param looper 要使用的Looper
     */
    void setLooper(Looper looper);
}
