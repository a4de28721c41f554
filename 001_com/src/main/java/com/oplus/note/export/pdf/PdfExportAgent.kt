package com.oplus.note.export.pdf

import com.oplus.note.export.ExportAgent
import com.oplus.note.export.doc.ExportDocData

/**
 * 描述:导出成 Pdf 相关实现代理类
 */
interface PdfExportAgent: ExportAgent<ExportDocData, Pair<Int, String>>
