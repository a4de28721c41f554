package com.oplus.aiunit.handwritten.data

/**
 * @Package:        com.oplus.aiunit.handwritten.data
 * @ClassName:      ProcessRspData
 * @Description:    中间过程执行回调数据格式
 */
data class ProcessRspData(val type : String,
                          val msg : String,
                          val progress : Int)
