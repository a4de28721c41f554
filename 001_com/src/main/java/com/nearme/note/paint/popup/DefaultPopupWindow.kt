/*
 * Shows the base popup centred over the given view, measuring first and moving a visible popup
 * with `update` instead of showing it again.
 */
package com.nearme.note.paint.popup

import android.content.Context
import android.view.Gravity
import android.view.View

class DefaultPopupWindow(context: Context, val view: View) : BasePopupWindow(context) {

    companion object {
        private const val TAG = "DefaultPopupWindow"
    }

    override fun show(anchor: View) {
        if(!checkCanShow(context)){
            return
        }
        measurePopupWindow()
        val inArr = IntArray(2)
        view.getLocationInWindow(inArr)
        // Example: a view at x 100 that is 400 wide, with a popup 200 wide, gives offsetX 100 +
        // 100 = 200.
        val offsetX = inArr[0] + (view.width - width) / 2
        val offsetY = inArr[1] + (view.height - height) / 2
        if(isShowing){
            update(offsetX, offsetY,width, height)
        }else{
            showAtLocation(view,Gravity.NO_GRAVITY,offsetX,offsetY)
        }
    }
}
