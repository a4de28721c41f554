package com.oplus.rensalia.nlp.client.note

/**
 * 提供Note APP 调用的AI模型相关接口
 */
interface NoteClientApi {
}
