/*
 * Makes a FrameLayout that is itself a spring-chain item. It stores the position and size that
 * callers give through setItemSize and setItemXY. Spring offsets move this layout by setting its
 * own translation. Unlike COUIChainItem, it always has a view to move, so spring updates never do
 * nothing.
 */
package com.garberex.appcompat.springchain

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.garberex.appcompat.springchain.api.IChainItem

open class COUIGridSpringChainItem : FrameLayout, IChainItem {

    /**
     * Each constructor applies !! to context, so a null context throws NullPointerException before
     * the layout is built.
     */
    constructor(context: Context?) : super(context!!)

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) :
        super(context!!, attrs, defStyleAttr)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) :
        super(context!!, attrs, defStyleAttr, defStyleRes)

    override var itemX = 0

    override var itemY = 0

    /**
     * Width and height start at 1, not 0.
     */
    override var itemWidth = 1

    override var itemHeight = 1

    override var skipSpringChainCalc = false

    /**
     * Starts as this layout, so the field is never null.
     */
    private var proxyView: View = this

    override fun setItemSize(width: Int, height: Int) {
        this.itemWidth = width
        this.itemHeight = height
    }

    override fun setItemXY(x: Int, y: Int) {
        this.itemX = x
        this.itemY = y
    }

    override fun setProxyView(proxyView: View) {
        this.proxyView = proxyView
    }

    /**
     * This sets translationX on this layout, adding to its laid-out position without changing its
     * layout.
     */
    override fun updateSpringX(springX: Float) {
        setTranslationX(springX)
    }

    override fun updateSpringY(springY: Float) {
        setTranslationY(springY)
    }
}
