package com.nearme.note.util

import android.content.Context
import android.content.res.Resources
import androidx.annotation.DimenRes
import com.nearme.note.MyApplication
import com.oplus.richtext.core.utils.RichUiHelper

object DensityHelper {

    private const val HALF_ONE = 0.5f;

    /**
     * 将中间态 xhdpi 取出的尺寸 转换成为 当前的 px 值
     * @param id xhdpi 的dimension 资源值
     * @return 可以直接应用的 px 单位尺寸
     */
    @JvmStatic
    fun getDefaultConfigDimension(@DimenRes id: Int): Int {
        val mContext = MyApplication.appContext
        val resources: Resources = mContext.getResources()
        // Scale relative to the 160 dpi baseline; at densityDpi 480 the scale is 3.0.
        val scale = RichUiHelper.densityDpi / 160f
        var dimen: Float = resources.getDimension(id)
        // Undoes the system density and applies RichUiHelper's density instead. Example: 48px read
        // at density 3.0 with densityDpi 320 gives 48 / 3 * 2 = 32px.
        dimen = dimen / resources.displayMetrics.density * scale
        // Truncates toward zero instead of rounding.
        return dimen.toInt()
    }

    /**
     * 返回当前px转换为 dp 的值
     */
    @JvmStatic
    fun px2dip(context: Context, pxValue: Float): Int {
        val scale = context.resources.displayMetrics.density
        // Adding 0.5 before truncating rounds to the nearest dp. Example: 100px at density 3.0
        // gives 33.33 + 0.5, which is 33.
        return (pxValue / scale + HALF_ONE).toInt()
    }

    /**
     * 将中间态 xhdpi 取出的尺寸 转换成为 当前的 px 值
     * @param context 使用当前密度的context
     * @param id xhdpi 的dimension 资源值
     * @return 可以直接应用的 px 单位尺寸
     */
    @JvmStatic
    fun getDefaultConfigDimension(context: Context?, @DimenRes id: Int): Int {
        var mContext: Context? = context
        if (mContext == null) {
            // A null context falls back to the application.
            mContext = MyApplication.getApplication()
        }
        val resources: Resources = mContext.getResources()
        val scale = RichUiHelper.densityDpi / 160f
        var dimen: Float = resources.getDimension(id)
        dimen = dimen / resources.displayMetrics.density * scale
        return dimen.toInt()
    }

}
