package com.oplus.rensalia.nlp.client.graphic

/**
 * 字符处理接口
 */
interface GraphicClientApi {
}
