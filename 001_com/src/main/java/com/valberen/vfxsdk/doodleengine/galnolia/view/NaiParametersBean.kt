/*
 * A singleton that holds one mutable NaiParameterSingleBean per font mode, filled once in its init
 * block for modes 0 to 5. Lookups search the list by the mode field and fall back to the first
 * entry, or to fixed values, when no mode matches. getNBIParameter copies nine of a bean's fields
 * into an NBIParameter, so changes made to a bean show up in later calls.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view

import com.valberen.vfxsdk.doodleengine.base.FontType
import com.valberen.vfxsdk.logger.AppLogger
import com.galnolia.nbi.sdk.NBIParameter

// NaiParametersBean 是一个 Kotlin 静态单例对象，用于存储和管理不同字体模式下的绘图参数配置
object NaiParametersBean {
    private const val TAG = "SetNaiParametersBean"

    /**
     * Assigned only in getDefaultValue, together with selectedName.
     */
    private var selectedMode = 0
    /**
     * Beans are returned by reference, so a caller that edits one changes what getNBIParameter
     * returns for that mode.
     */
    private val naiParameterSingleBeanList = mutableListOf<NaiParameterSingleBean>()

    private var selectedName = "";

    // 绘图参数的数据类，用于描述一组字体模式下的绘图参数配置
    class NaiParameterSingleBean(
        var name: String,           // 模式名称
        var mode: Int,              // 模式编号
        var intensity: Int,         // 整体绘图强度
        var tip: String,            // 提示信息
        var continuity: Int,        // 连续性
        var cursive: Int,           // 行草程度
        var lightBrush: Int,        // 轻笔
        var width: Int,             // 粗细（线条宽度）
        var feiBai: Int,            // 飞白
        var brushTexture: Int,      // 笔刷纹理
        var yiYang: Int,            // 抑扬
        var smooth: Int,            // 平滑
        var autoSmooth: Int         // 自动平滑
    )

    // 初始化块：构造默认的不同字体模式对应的 NaiParameterSingleBean 配置列表
    init {
        /**
         * Mode 0 goes first; getDefaultValue and the fallback in getItemBeanByMode both read index
         * 0.
         */
        addSingleFontConfig(naiParameterSingleBeanList, FontType.fromMode(0).fontName, 0)
        addSingleFontConfig(naiParameterSingleBeanList, FontType.fromMode(1).fontName, 1)

        /**
         * Modes 3 and 2 are added out of numeric order; lookups match on mode, so only list
         * positions change.
         */
        addSingleFontConfig(naiParameterSingleBeanList, FontType.fromMode(3).fontName, 3)
        addSingleFontConfig(naiParameterSingleBeanList, FontType.fromMode(2).fontName, 2)

        addSingleFontConfig(naiParameterSingleBeanList, FontType.fromMode(4).fontName, 4)
        addSingleFontConfig(naiParameterSingleBeanList, FontType.fromMode(5).fontName, 5)
    }

    // 根据模式添加一套绘图参数配置到列表中
    private fun addSingleFontConfig(
        defaultSetNaiParameterSingleBean: MutableList<NaiParameterSingleBean>,
        name: String,
        mode: Int
    ) {
        // A mode outside 0 to 5 matches no branch and adds nothing. Mode 2 differs from mode 0
        // only in smooth (10 rather than 20), and mode 3 only in lightBrush (1 rather than 10).
        when (mode) {
            0, 1 -> defaultSetNaiParameterSingleBean.add(
                NaiParameterSingleBean(name,mode, 4, "Extrem", 0, 2, 10, 1, 1, 20, 0, 20, 1)
            )
            2 -> defaultSetNaiParameterSingleBean.add(
                NaiParameterSingleBean(name,mode, 4, "Extrem", 0, 2, 10, 1, 1, 20, 0, 10, 1)
            )
            3 -> defaultSetNaiParameterSingleBean.add(
                NaiParameterSingleBean(name,mode, 4, "Extrem", 0, 2, 1, 1, 1, 20, 0, 20, 1)
            )
            4, 5 -> defaultSetNaiParameterSingleBean.add(
                NaiParameterSingleBean(name,mode, 4, "Extrem", 0, 2, 10, 1, 1, 20, 0, 20, 1)
            )
        }
    }

    // 初始化默认参数：设置默认选中的模式名称和模式编号为第一项
    private fun getDefaultValue(): NaiParametersBean {
        // Index 0 is read without a check; the init block guarantees the list is not empty.
        selectedName = naiParameterSingleBeanList[0].name
        selectedMode = naiParameterSingleBeanList[0].mode

        return this
    }

    // 根据模式编号获取对应的 NaiParameterSingleBean 配置项
    fun getItemBeanByMode(mode: Int): NaiParameterSingleBean {
        AppLogger.PAINT.d(TAG, "naiParameterSingleBeanList.size = ${naiParameterSingleBeanList.size}")
        for (item in naiParameterSingleBeanList) {
            if (item.mode == mode) {
                return item;
            }
        }

        // No match returns the mode 0 entry, so getItemBeanByMode(9) yields the same bean as
        // getItemBeanByMode(0).
        return naiParameterSingleBeanList[0]
    }

    // 根据模式编号获取绘图参数
    fun getNBIParameter(fontMode:Int): NBIParameter {
        // name, mode, intensity and tip are not passed on; the nine values go in field order from
        // continuity to autoSmooth.
        naiParameterSingleBeanList.firstOrNull{ it.mode ==  fontMode}?.let {
            return NBIParameter(
                it.continuity, it.cursive, it.lightBrush, it.width, it.feiBai,
                it.brushTexture, it.yiYang, it.smooth, it.autoSmooth
            )
        }
        // These are the same numbers as the mode 0 defaults, but fixed, so edits to that bean do
        // not change this fallback.
        return NBIParameter(0,2, 10, 1, 1, 20, 0,20,1)

    }

    // 将选中项重置为第一项并返回单例
    fun getNaiParametersBean(): NaiParametersBean {
        // Each call sets the selection back to the first entry, mode 0, before returning the
        // singleton.
        return getDefaultValue()
    }

}
