/*
 * Runs one XML export as an AiClient task on the client's detector. run builds fresh slots, hands
 * the export path and file name to the detector as custom input parameters, and processes them.
 * failure logs and yields no result.
 */
package com.oplus.rensalia.common.client

import com.oplus.rensalia.core.AiClient
import com.oplus.rensalia.core.protocol.common.ErrorCode
import com.oplus.rensalia.common.result.ExportResult
import com.oplus.rensalia.common.slot.CommonOutputSlot

class XmlExportTask(
    @JvmField val client: CommonClient,
    @JvmField val xmlPath: String,
    @JvmField val fileName: String
) : AiClient.Task {

    override fun run(): ExportResult? {
        val inputSlot = client.detector.createInputSlot()
        // The cast throws unless the detector's output slot is a CommonOutputSlot, which
        // CommonDetector produces.
        val outputSlot = client.detector.createOutputSlot() as CommonOutputSlot

        // 导出路径与文件名通过输入槽的自定义参数传给检测器
        inputSlot.setCustomParam("export_xml_path", xmlPath)
        inputSlot.setCustomParam("export_file_name", fileName)

        client.detector.process(inputSlot, outputSlot)

        // The status is always 0 here, whatever process did.
        val result = ExportResult().apply {
            status = 0
        }
        outputSlot.getJsonResult()

        return result
    }

    override fun failure(errorCode: ErrorCode, message: String?): ExportResult? {
        AiClient.Task.Default.logFailure(errorCode, message)
        return null
    }
}
