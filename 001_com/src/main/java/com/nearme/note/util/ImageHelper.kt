/*
 * Places an image view and a content view inside a root view: the image is resized for the root's
 * size class, and the content gets a top margin that puts it at a fixed proportion of the root's
 * usable height. init attaches a one-shot layout listener to the root and another to the image.
 * Each listener sets its flag and posts calculate, which does nothing until both flags are set
 * unless the caller passes isSmallSize. calculate resizes the image first, then posts the margin
 * step so that it runs after that change has been queued.
 */
package com.nearme.note.util

import android.app.Activity
import android.content.res.Resources
import android.graphics.Bitmap
import android.util.Log
import android.view.View
import android.widget.FrameLayout
import androidx.annotation.VisibleForTesting
import androidx.core.graphics.drawable.toBitmap
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import kotlin.math.roundToInt

/**
 * mActivity supplies the resources for the size bounds and the display density used by
 * convertToPixelWithDensityEquals3.
 */
class ImageHelper(private val mActivity:Activity) {

    /**
     * Size bounds read as pixel offsets. When resources are null they fall back to 0, and a 0
     * bound makes the matching small-size check false for any non-negative root size.
     */
    private var mWidthBound = mActivity.resources?.getDimensionPixelOffset(R.dimen.width_360_density_3) ?: 0
    private var mHeightBound = mActivity.resources?.getDimensionPixelOffset(R.dimen.height_420_density_3) ?: 0
    private var mHeightBound200 = mActivity.resources?.getDimensionPixelOffset(R.dimen.height_200_density_3) ?: 0

    /**
     * Space left out of the usable height in calculate; the top value is also added back onto the
     * final margin.
     */
    private var mTopOffSize : Int = 0
    private var mBottomOffSize : Int = 0
    /**
     * Set by the image listener in init; together with rootHasInit it gates calculate when no size
     * class is passed.
     */
    private var  imageHasInit = false
    @VisibleForTesting
     var rootHasInit = false

    @VisibleForTesting
     var mImageWidth = 0
    @VisibleForTesting
     var mImageHeight = 0


    companion object{
        const val LOTTIE_ALPHA = 1F
        private const val MUL_SMALL = 0.6f
        private const val HEIGHT_PROPORTION = 0.45
        private const val DENSITY_3 = 3f
        private const val TAG = "ImageHelper"

        /** The drawable resource drawn into a bitmap of its own size. */
        @JvmStatic
        fun drawGlideDrawable2Bitmap(res: Resources, resId: Int): Bitmap = res.getDrawable(resId, null).toBitmap()

        /** The step that [init] posts once the root is laid out (DelayedActionRunnable 1): the views are placed. */
        @JvmStatic
        fun updateViews(helper: ImageHelper, root: View, content: View, image: View) {
            helper.calculate(root, content, image)
        }
    }

    /**
     * Called with init's from tag, and only after the calculate posted by the image listener
     * finishes; the calculate triggered by the root passes no callback.
     */
    var calculateFinishCallBack : ((from:String)->Unit)? = null

    fun init(
        root: View,
        content: View,
        image: View,
        topOffSize: Int = 0,
        bottomOffSize: Int = 0,
        from: String = ""
    ) {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "init from=$from")
        mTopOffSize = topOffSize
        mBottomOffSize = bottomOffSize

        // Keeps listening until the root's horizontal or vertical extent first changes to a
        // nonzero size, then removes itself, so this path places the views once.
        root.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                if (isLayoutChange(left,oldLeft,right,oldRight) || isLayoutChange(top,oldTop,bottom,oldBottom)) {
                    rootHasInit = true
                    root.removeOnLayoutChangeListener(this)
                    // Deferred so that the layout-param changes in calculate happen after this
                    // layout pass rather than inside its callback.
                    root.post {
                        calculate(root, content, image)
                    }
                }
            }
        })

        image.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                // Removed on the first callback whatever changed, so the image size is captured
                // only once.
                v.removeOnLayoutChangeListener(this)
                imageHasInit = true
                image.post {
                    NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "img doOnNextLayout from=${from},w=${image.width},h=${image.height},mw=${mImageWidth},mh=${mImageHeight}");
                    mImageWidth = image.width
                    mImageHeight = image.height
                    // A size of 0 or less is replaced by the R.dimen.empty_animate_size_width and
                    // empty_animate_size_height resources.
                    if(mImageWidth <= 0 ){
                        mImageWidth = root.context.resources.getDimensionPixelSize(R.dimen.empty_animate_size_width)
                    }
                    if(mImageHeight <= 0){
                        mImageHeight = root.context.resources.getDimensionPixelSize(R.dimen.empty_animate_size_height)
                    }
                    calculate(root, content, image,callBack = {
                        calculateFinishCallBack?.invoke(from)
                    })
                }
            }
        })
    }

    /**
     * A given isSmallSize overrides the computed size class and skips the readiness check, so
     * views can be placed again without waiting for init's listeners. callBack runs at the end of
     * the posted margin step.
     */
    fun calculate(
        root: View,
        content: View,
        image: View,
        isSmallSize: Boolean ?= null,
        callBack:(() -> Unit) ?= null,
    ) {
        if ((isSmallSize == null && !(imageHasInit && rootHasInit)) ) {
            return
        }
        val isSmallSize = isSmallSize ?: isSmallSize(root)
        val isSmallSize200 = isSmallSize200(root)
        NoteLoggers.untitledLogger.log(
            Log.DEBUG,
            TAG,
            "calculate isSmallSize=${isSmallSize} isSmallSize200=${isSmallSize200}"
        )
        // In the normal size class any top padding on the root is cleared; in the small class the
        // existing padding is kept.
        if(!isSmallSize && root.paddingTop != 0){
            root.setPadding(root.paddingStart,0,root.paddingEnd,root.paddingBottom)
        }
        var imageHeight = image.height
        val layoutParams = image.layoutParams
        if (layoutParams != null) {
            // Example: with mImageWidth 300 in the small class, the width becomes 180 (300 × 0.6,
            // rounded). The height uses the same factor unless isSmallSize200 forces it to 0,
            // which wins even in the normal class.
            layoutParams.width = if (isSmallSize) (mImageWidth * MUL_SMALL).roundToInt() else mImageWidth
            // On very small roots the image is collapsed entirely
            imageHeight = if (isSmallSize200) {
                0
            } else if (isSmallSize) {
                (mImageHeight * MUL_SMALL).roundToInt()
            } else {
                mImageHeight
            }
            layoutParams.height = imageHeight
        }
        image.layoutParams = layoutParams
        // Posted so the margin is computed after the image change is queued; imageHeight is the
        // target height, while image.height may still be the old value.
        image.post {
            val contentHeight = content.height
            // Content height is corrected by the pending change of the image height
            var translationY =
                (root.height - root.paddingTop - root.paddingBottom - mTopOffSize - mBottomOffSize) * HEIGHT_PROPORTION - (contentHeight - (image.height - imageHeight)) / 2
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "calculate top=${translationY} , contentHeight =${contentHeight}")
            // Content too tall for the proportion would give a negative margin, so it is pinned to
            // the top of the usable area before the top offset is added.
            if (translationY < 0) {
                translationY = 0.0
            }
            translationY += mTopOffSize
            NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "calculate top=${translationY}")
            // Only FrameLayout params are updated; with any other params type the margin is
            // skipped, but callBack still runs.
            val contentLayoutParams = content.layoutParams as? FrameLayout.LayoutParams
            if (contentLayoutParams != null) {
                contentLayoutParams.topMargin = translationY.roundToInt()
                content.layoutParams = contentLayoutParams
            }
            callBack?.invoke()
        }
    }

    private fun isLayoutChange(data: Int, oldData: Int): Boolean {
        return data != oldData
    }

    @VisibleForTesting
    fun isLayoutChange(left: Int, oldLeft: Int, right: Int, oldRight: Int) : Boolean {
        // Example: left 0→0 with right 0→1080 counts as a change, but a change that leaves right
        // equal to left does not, so a collapse to zero size is ignored. init also passes top and
        // bottom through here.
        return (left != oldLeft || right != oldRight) && right - left != 0
    }

    private fun isSmallSize(root: View) : Boolean {
        NoteLoggers.untitledLogger.log(Log.DEBUG, TAG, "calculate isSmallSize root.width=${root.width}, height=${root.height}")
        // Either dimension under its bound selects the small class.
        return root.width < convertToPixelWithDensityEquals3(mWidthBound) || root.height < convertToPixelWithDensityEquals3(mHeightBound)
    }

    @VisibleForTesting
    fun isSmallSize200(root: View) : Boolean {
        return root.height < convertToPixelWithDensityEquals3(mHeightBound200)
    }

    @VisibleForTesting
    fun convertToPixelWithDensityEquals3(value: Int): Int {
        // Rescales a pixel value from the current density to density 3 and truncates. For example,
        // 1080 at density 2.0 is 540 dp, which gives 1620.
        val density = mActivity.resources.displayMetrics.density
        val dp = value / density
        return (dp * DENSITY_3).toInt()
    }

}
