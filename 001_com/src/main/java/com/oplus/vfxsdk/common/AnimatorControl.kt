/*
 * Gives any implementer a set of animation controls once it supplies an animator through
 * getAnimator. Each default method passes its key and arguments to that animator unchanged. When
 * getAnimator returns null, every call does nothing and no listener is registered.
 */
package com.oplus.vfxsdk.common

interface AnimatorControl {
   /**
    * This is called again on every control call, so a different or null result takes effect at the
    * very next call.
    */
   fun getAnimator() : AbsAnimator?

    fun seekAnimTo(key : String , percentage : Float){
        getAnimator()?.seekAnimTo(key , percentage)
    }

    fun seekAnimToEnd(key : String){
        getAnimator()?.seekAnimToEnd(key)
    }

    fun seekAnimNext(key : String){
        getAnimator()?.seekAnimNext(key)
    }

    fun playAnim(key : String){
        getAnimator()?.playAnim(key)
    }
    fun playAnimTo(key : String , percentage : Float){
        getAnimator()?.playAnimTo(key , percentage)
    }

    fun pauseAnim(key : String){
        getAnimator()?.pauseAnim(key)
    }

    fun stopAnim(key : String){
        getAnimator()?.stopAnim(key)
    }

    fun setAnimUpdateListener(key : String  , cb: (Float) -> Unit){
        getAnimator()?.setAnimUpdateListener(key , cb)
    }
    fun restartAnim(key : String ){
        getAnimator()?.restartAnim(key)
    }

    fun setAnimMode(key : String , mode : Animator.AnimMode){
        getAnimator()?.setAnimMode(key , mode)
    }

    fun setAnimEndListener(key : String , cb: () -> Unit){
        getAnimator()?.setAnimEndListener(key , cb)
    }
}
