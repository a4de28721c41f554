/*
 * An edit view that passes its text edits, layout bounds and measure passes to a
 * SpannedEditViewModel it creates in init. Every forward uses a safe call, so it does nothing
 * while the model is null, and drawing reaches the base class only when the model reports edit
 * state enabled or the view has a parent.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.view

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.valberen.vfxsdk.doodleengine.galnolia.span.SpannedEditViewModel
import com.valberen.vfxsdk.doodleengine.span.step.SpannedStepManger
import com.valberen.vfxsdk.doodleengine.view.BaseSpannedEditView
import com.valberen.vfxsdk.logger.AppLogger

class GalnoliaSpannedEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : BaseSpannedEditView(context, attrs, defStyle) {

    /**
     * Readable from outside but assigned only inside this class, in init.
     */
    var editViewModel:SpannedEditViewModel? = null
        private set
  override  fun init(){
      super.init()
      editViewModel = SpannedEditViewModel(this)
      // The model is added as a text change listener, so it is called on each edit of this view's
      // text.
      this.addTextChangedListener(editViewModel)
        // A lambda is passed rather than an instance, so each call of the factory builds a new
        // SpannedStepManger.
        editViewModel?.setStepManagerFactory {
           SpannedStepManger()
        }
    }


   override fun onDraw(canvas: Canvas) {
       // With a null model the first test is false, so only a non-null parent lets the view draw.
       if(editViewModel?.isEnableEditState() == true||this.parent!=null)
            super.onDraw(canvas)
   }
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed,left,top,right,bottom)
        AppLogger.PAINT.d(TAG,"onLayout: $left, $top, $right$bottom")
        // Forwarded after super.onLayout, so the model is given bounds the view has already
        // applied.
        editViewModel?.onLayout(left, top, right, bottom)

    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Called after super.onMeasure, so the view's measured size is already set when the model
        // runs.
        editViewModel?.onMeasure()
    }
    companion object{
        private const val TAG = "GalnoliaSpannedEditView"

    }
}
