package com.oplus.support.dmp.aiask

import com.oplus.dmp.sdk.aiask.data.Reference
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.collections.Grouping

/**
 * 引用分组器
 *
 * <p>**功能描述**：按引用类型对引用列表进行分组</p>
 *
 * <p>**实现逻辑**：使用引用的类名作为分组键</p>
 *
 * @property list 引用列表
 */
internal class ReferenceGrouping(
    private val list: CopyOnWriteArrayList<Reference>
) : Grouping<Reference, String?> {
    /**
     * 获取源迭代器
     *
     * @return 迭代器
     */
    override fun sourceIterator(): Iterator<Reference> = list.iterator()

    /**
     * 获取分组键
     *
     * @param element 引用元素
     * @return 分组键（类名）
     */
    override fun keyOf(element: Reference): String? = element::class.simpleName
}
