package androidx.constraintlayout.widget

import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce

/** The app's outlined helpers kept under this package's obfuscated name. */
object a_2 {
    /** A spring of the given bounce and response, as the editor's menus animate with. */
    @JvmStatic
    fun f(bounce: Float, response: Float): COUISpringForce = COUISpringForce().setBounce(bounce).setResponse(response)

    /** Its five arguments joined in order, as the super text screen's position log builds its lines. */
    @JvmStatic
    fun h(a1: Any?, a2: Any?, a3: Any?, a4: Any?, a5: Any?): String = "$a1$a2$a3$a4$a5"
}
