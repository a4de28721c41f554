/*
 * Converts an ImageView's drawable to a bitmap sized to the view on the IO dispatcher, stores it
 * in SeamlessBitmapCache under a fresh key, and reports the outcome to onSetupComplete on the main
 * dispatcher. A null drawable or a failed conversion produces an error result. Otherwise the
 * result carries the cache key together with the bundle, scroll height and occlusion flag passed
 * in. The function returns right after launching, before the bitmap exists.
 */
package com.nearme.note.util

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope
import com.nearme.note.util.SeamlessAnimationHelper.SeamlessAnimationConfig
import com.nearme.note.util.SeamlessAnimationHelper.SeamlessAnimationSetupResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 设置无缝动画所需的 Bitmap 缓存并回调结果
 */
private suspend fun setupSeamlessAnimation(
    imageView: ImageView,
    lifecycleScope: LifecycleCoroutineScope,
    onSetupComplete: (SeamlessAnimationSetupResult) -> Unit,
    config: SeamlessAnimationConfig,
    animationBundle: Bundle?,
    preloadScrollHeight: Float,
    isTopOccludedOnly: Boolean
) {
    val drawable = imageView.drawable
    if (drawable == null) {
        onSetupComplete(
            SeamlessAnimationSetupResult(
                true,
                errorMessage = "ImageView drawable 为 null"
            )
        )
        return
    }

    // The size is captured before launching, so the IO coroutine works only with values read on
    // the calling thread.
    val viewWidth = imageView.width
    val viewHeight = imageView.height

    // Bitmap 转换在 IO 线程执行
    lifecycleScope.launch(Dispatchers.IO) {
        val bitmap = SeamlessAnimationHelper.convertDrawableToBitmap(drawable, viewWidth, viewHeight)

        if (bitmap != null && !bitmap.isRecycled) {
            withContext(Dispatchers.Main) {
                // 再次检查 bitmap 是否已被回收
                val cacheKey = if (!bitmap.isRecycled) {
                    // Adding the current time gives setups for the same attachment made in
                    // different milliseconds separate cache entries.
                    val key =
                        "seamless_${config.paintInfo.attachId}_${System.currentTimeMillis()}"
                    // 存入缓存
                    SeamlessBitmapCache.putBitmap(key, bitmap)
                    key
                } else {
                    // A bitmap recycled in the meantime still yields a non-error result, but with
                    // a null bitmapKey.
                    null
                }

                onSetupComplete(
                    SeamlessAnimationSetupResult(
                        false,
                        animationBundle = animationBundle,
                        preloadScrollHeight = preloadScrollHeight,
                        bitmapKey = cacheKey,
                        isTopOccluded = isTopOccludedOnly
                    )
                )
            }
        } else {
            withContext(Dispatchers.Main) {
                onSetupComplete(
                    SeamlessAnimationSetupResult(
                        true,
                        errorMessage = "Bitmap 转换失败或已回收"
                    )
                )
            }
        }
    }
}
