package androidx.constraintlayout.widget

import com.garberex.appcompat.animation.dynamicanimation.COUISpringForce

/** The app's outlined helpers kept under this package's obfuscated name. */
object a_2 {
    /** A spring of the given bounce and response, as the editor's menus animate with. */
    @JvmStatic
    fun f(bounce: Float, response: Float): COUISpringForce = COUISpringForce().setBounce(bounce).setResponse(response)

    /** The builder's text with "first, second)" appended: a pair of coordinates closing a log line. */
    @JvmStatic
    fun h(builder: StringBuilder, first: Int, separator: String, second: Int, end: String): String =
        builder.append(first).append(separator).append(second).append(end).toString()
}
