/*
 * Holds default ARGB colors for the pens; the Long values are turned into Int by toInt() where a
 * pen uses them, while the Int ones are converted here.
 */
package com.nearme.note.paint.view

class PaintConstants {
    companion object {
        /**
         * 默认铅笔颜色
         */
        const val PENCIL_COLOR : Long = 0xff000000


        /**
         * toInt() keeps the low 32 bits, so 0xff000000 becomes a negative Int with alpha 0xff.
         */
        const val ERASER_COLOR : Int = 0xff000000.toInt()

        /**
         * 默认钢笔颜色
         */
        const val FOUNTAINPEN_COLOR : Long = 0xff000000

        /**
         * 默认圆珠笔颜色
         */
        const val BALLPEN_COLOR : Long = 0xff0062FE

        /**
         * 默认记号笔颜色
         */
        const val MARKER_COLOR : Long = 0xffFFCA00

        /**
         * 默认套索颜色
         */
        const val LASSO_COLOR : Int = 0xff000000.toInt()
    }
}
