// Stand-in for the UI component library's IChainItem: an item of a spring chain, with its place and size, moved
// by the chain's springs.
package com.garberex.appcompat.springchain.api

import android.view.View

interface IChainItem {
    var itemX: Int
    var itemY: Int
    var itemWidth: Int
    var itemHeight: Int
    var skipSpringChainCalc: Boolean

    fun setItemSize(width: Int, height: Int)

    fun setItemXY(x: Int, y: Int)

    fun setProxyView(proxyView: View)

    fun updateSpringX(springX: Float)

    fun updateSpringY(springY: Float)
}
