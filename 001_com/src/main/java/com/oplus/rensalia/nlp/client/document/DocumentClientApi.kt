package com.oplus.rensalia.nlp.client.document

/**
 * 文档级别接口
 */
interface DocumentClientApi {
}
