/*
 * Keeps one spring-chain item's position, size and skip flag, and applies spring offsets to an
 * optional proxy view as its translation. Position and size are only stored here. Each spring
 * update sets the proxy view's translation only once a view has been given, either to the
 * constructor or through setProxyView.
 */
package com.garberex.appcompat.springchain

import android.view.View
import com.garberex.appcompat.springchain.api.IChainItem

class COUIChainItem(
    private var proxyView: View?,
    override var itemX: Int = 0,
    override var itemY: Int = 0,
    override var itemWidth: Int = 1,
    override var itemHeight: Int = 1,
    override var skipSpringChainCalc: Boolean = false
) : IChainItem {

    override fun setItemSize(width: Int, height: Int) {
        itemWidth = width
        itemHeight = height
    }

    override fun setItemXY(x: Int, y: Int) {
        itemX = x
        itemY = y
    }

    override fun setProxyView(proxyView: View) {
        this.proxyView = proxyView
    }

    /**
     * While proxyView is null, this call and updateSpringY do nothing.
     */
    override fun updateSpringX(springX: Float) {
        proxyView?.translationX = springX
    }

    override fun updateSpringY(springY: Float) {
        proxyView?.translationY = springY
    }
}
