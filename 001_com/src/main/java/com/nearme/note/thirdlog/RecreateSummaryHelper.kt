/*
 * Holds the retry type values and runs a block only for a fixed set of negative status codes.
 */
package com.nearme.note.thirdlog

/*
@note: 重生内容辅助类
*/
object RecreateSummaryHelper {

    const val TYPE_NONE = 0
    const val TYPE_ASR = 1
    const val TYPE_SUMMARY = 2
    const val TYPE_ENTITY_CARD = 3

    @JvmStatic
    fun checkRecreateSummaryByStatus(status: Int, block: () -> Unit) {
        // Any other status, including zero or a positive value, is ignored and block is not
        // called.
        when(status) {
            -205,
            -100,
            -8,
            -7,
            -4,
            -3,
            -2,
            -1,
            -203,
            -202,
            -201 -> {
                block.invoke()
            }
        }
    }

}
