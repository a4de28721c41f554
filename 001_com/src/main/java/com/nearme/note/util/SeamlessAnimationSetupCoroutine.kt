/*
 * Prepares a seamless animation and then starts it, in three steps. It works out the top crop from
 * the WebView's screen position and size. It derives preload scroll parameters from the
 * attachment, the image path, that crop and the screen width in pixels. It then switches to the
 * main thread to show the animation with those parameters. Each step needs the result of the one
 * before it.
 */
package com.nearme.note.util

import android.os.Bundle
import android.widget.ImageView
import androidx.lifecycle.LifecycleCoroutineScope
import com.nearme.note.util.SeamlessAnimationHelper.SeamlessAnimationConfig
import com.nearme.note.util.SeamlessAnimationHelper.SeamlessAnimationSetupResult
import com.oplus.note.repo.note.entity.Attachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext

/**
 * 无缝动画数据准备：裁剪顶部后计算预加载滚动高度，再在主线程显示动画
 */
internal suspend fun CoroutineScope.setupSeamlessAnimationCoroutine(
    paintAttachment: Attachment,
    config: SeamlessAnimationConfig,
    webViewScreenX: Int,
    webViewScreenY: Int,
    webViewWidth: Int,
    webViewHeight: Int,
    imageView: ImageView,
    lifecycleScope: LifecycleCoroutineScope,
    onSetupComplete: (SeamlessAnimationSetupResult) -> Unit,//外层数据处理
    animationBundle: Bundle,
    isTopOccludedOnly: Boolean
) {
    // The async is awaited at once, so the crop runs in this scope's context and the function
    // suspends until it finishes; an exception from the crop is rethrown by await.
    val croppedTopDeferred = async {
        cropTopForAnimation(
            config,
            webViewScreenX,
            webViewScreenY,
            webViewWidth,
            webViewHeight
        )
    }
    val cropTop = croppedTopDeferred.await()

    val setupParams = SeamlessAnimationHelper.calculatePreloadScrollHeight(
        paintAttachment, config.imageAbsolutePath, cropTop, config.context.resources.displayMetrics.widthPixels
    )

    // 主线程显示动画
    withContext(Dispatchers.Main) {
        showSeamlessAnimation(
            imageView,
            lifecycleScope,
            onSetupComplete,
            config,
            animationBundle,
            setupParams,
            isTopOccludedOnly
        )
    }
}
