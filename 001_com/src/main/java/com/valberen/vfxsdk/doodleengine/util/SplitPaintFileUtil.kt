/*
 * Keeps a split height and one pending result callback: splitPaintFile checks its lists and stores
 * the block, and nativeSplitEnd later reports the result to it once.
 */
package com.valberen.vfxsdk.doodleengine.util

class SplitPaintFileUtil {

    companion object {
        var defaultWidth = 720
        private var defaultHeight = 1019
        /**
         * Holds one callback only, so a second splitPaintFile call replaces a pending one.
         */
        private var callback: ((Boolean) -> Unit)? = null

        fun preSetSplitHeight(height: Int) {
            defaultHeight = height
        }

        fun nativeSplitEnd(result: Boolean) {
            callback?.invoke(result)
            // Cleared after use, so a repeated end report reaches nobody.
            callback = null
        }

        /**
         * 使用方法：
         * 1. 如果需要不同的裁剪大小，请使用 preSetSplitHeight
         * 2. 调用 splitPaintFile，如果裁剪失败，block 返回失败的结果
         *    1 裁剪成功使用 imgList ， paintList 里的路径
         *
         * @param imgList 存放切割后的图片路径
         * @param paintList 存放切割图片对应的涂鸦文件路径
         */
        fun splitPaintFile(
            imgList: List<String>,
            paintList: List<String>,
            block: ((Boolean) -> Unit)? = null
        ) {
            // Each image needs a paint path; two images with one path fail at once.
            if (imgList.isEmpty() || imgList.size != paintList.size) {
                block?.invoke(false)
                return
            }
            callback = block
        }
    }

}
