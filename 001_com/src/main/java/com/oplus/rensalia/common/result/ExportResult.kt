package com.oplus.rensalia.common.result

/**
 * 导出 XML 结果
 */
class ExportResult {
    /**
     * XmlExportTask sets this to 0 on success.
     */
    @JvmField
    var status: Int = 0
}
