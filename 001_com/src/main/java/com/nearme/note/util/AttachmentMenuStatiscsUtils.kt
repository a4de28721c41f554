/*
 * Turns attachment menu actions into statistics events. Each public entry first resolves an
 * attachment type, either from note data, from a WebView view type or as a direct value. It then
 * hands the operator type to a per-attachment private method, which calls
 * StatisticsUtils.setEventClickAttachmentsMenu with appContext, the attachment type, a reported
 * operation code and a state flag. Operator types that an attachment does not handle, and
 * attachment types with no branch, such as the paint type, record nothing. The object keeps no
 * state, so its methods can be called in any order.
 */
package com.nearme.note.util

import com.nearme.note.MyApplication.Companion.appContext
import com.nearme.note.activity.richedit.DataOperatorController
import com.nearme.note.activity.richedit.entity.RichData

/**
 * 通过菜单发生的事件操作类型，属于卡片、图片、录音、语音转文字类型的任意一种，具有一定的关联性
 **/
object AttachmentMenuStatiscsUtils {
    //// 0:图片类型
    const val TYPE_ATTACHMENT_TYPE_IMAGE = 0

    //// 1:卡片类型
    const val TYPE_ATTACHMENT_TYPE_CARD = 1

    /// 2:录音类型
    const val TYPE_ATTACHMENT_TYPE_VOICE = 2

    //// 3:语音转文字类型
    const val TYPE_ATTACHMENT_TYPE_SPEECH_AUDIO = 3

    //// 4:画笔类型
    const val TYPE_ATTACHMENT_TYPE_PAINT = 4

    //// 0:展示菜单
    private const val TYPE_OPERATION_TYPE_SHOW_MENU = 0

    //// 1:复制操作
    private const val TYPE_OPERATION_TYPE_COPY = 1

    //// 2:粘贴操作
    private const val TYPE_OPERATION_TYPE_PASTE = 2

    //// 3:剪切操作
    private const val TYPE_OPERATION_TYPE_CUT = 3

    //// 4:保存操作
    private const val TYPE_OPERATION_TYPE_SAVE = 4

    //// 5:分享操作
    private const val TYPE_OPERATION_TYPE_SHARE = 5

    //// 6:删除操作
    private const val TYPE_OPERATION_TYPE_DELECT = 6

    /**
     * Resolves the attachment type of the item at dataPosition through RichData.positionDataType
     * with the given controller; a result outside the four routed constants, including the paint
     * type, matches no branch and records nothing.
     */
    @JvmStatic
    fun setEventClickAttachmentsMenu(
        note: RichData?,
        dataPosition: Int,
        operatorType: Int,
        operatorState: Boolean,
        controller: DataOperatorController,
    ) {
        when (RichData.positionDataType(note, dataPosition, controller)) {
            //// 0:图片类型
            TYPE_ATTACHMENT_TYPE_IMAGE -> {
                setEventClickImageMenu(operatorType, operatorState)
            }

            /// 3:语音转文字类型
            TYPE_ATTACHMENT_TYPE_SPEECH_AUDIO -> {
                setEventClickSpeechAudioMenu(operatorType, operatorState)
            }

            //// 2:录音类型
            TYPE_ATTACHMENT_TYPE_VOICE -> {
                setEventClickVoiceMenu(operatorType, operatorState)
            }

            //// 1:卡片类型
            TYPE_ATTACHMENT_TYPE_CARD -> {
                setEventClickCardMenu(operatorType)
            }
        }
    }

    /**
     * use by WebView
     */
    @JvmStatic
    fun setEventClickAttachmentsMenuWV(viewType: Int, operatorType: Int, operatorState: Boolean) {
        // The WebView view type is first mapped to an attachment constant; an unmapped view type
        // yields -1, which falls into the empty else branch and records nothing.
        when (getTypeByViewTypeWV(viewType)) {
            TYPE_ATTACHMENT_TYPE_IMAGE -> {
                setEventClickImageMenu(operatorType, operatorState)
            }

            TYPE_ATTACHMENT_TYPE_CARD -> {
                setEventClickCardMenu(operatorType)
            }

            TYPE_ATTACHMENT_TYPE_VOICE -> {
                setEventClickVoiceMenu(operatorType, operatorState)
            }

            TYPE_ATTACHMENT_TYPE_SPEECH_AUDIO -> {
                setEventClickSpeechAudioMenu(operatorType, operatorState)
            }

            else -> {}
        }
    }

    // use by WebView getTypeByViewTypeWV
    @JvmStatic
    private fun getTypeByViewTypeWV(type: Int): Int {
        // Maps WebView view types to attachment constants: 3 gives image, 6 gives card, 10 gives
        // voice and 9 gives speech audio; every other value gives -1.
        return when (type) {
            3 -> {
                TYPE_ATTACHMENT_TYPE_IMAGE
            }

            6 -> {
                TYPE_ATTACHMENT_TYPE_CARD
            }

            10 -> {
                TYPE_ATTACHMENT_TYPE_VOICE
            }

            9 -> {
                TYPE_ATTACHMENT_TYPE_SPEECH_AUDIO
            }

            else -> {
                -1
            }
        }
    }

    /**
     * Card events take no state and always report true. For operator types 0 to 3 and 5, the
     * reported operation code equals the operator type, so a cut (3) on a card records attachment
     * 1, operation 3, true. Other operator values, including save (4), record nothing.
     */
    @JvmStatic
    private fun setEventClickCardMenu(operatorType: Int) {
        when (operatorType) {
            TYPE_OPERATION_TYPE_SHOW_MENU -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_CARD,
                    0,
                    true
                )
            }

            TYPE_OPERATION_TYPE_COPY -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_CARD,
                    1,
                    true
                )
            }

            TYPE_OPERATION_TYPE_PASTE -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_CARD,
                    2,
                    true
                )
            }

            TYPE_OPERATION_TYPE_CUT -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_CARD,
                    3,
                    true
                )
            }

            TYPE_OPERATION_TYPE_SHARE -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_CARD,
                    5,
                    true
                )
            }

            // Operator value 8 is recorded as operation code 6.
            8 -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_CARD,
                    6,
                    true
                )
            }
        }
    }

    /**
     * Image events report true in every branch except save. Show menu, copy, paste, cut, save and
     * share each report their own operator value as the code.
     */
    @JvmStatic
    private fun setEventClickImageMenu(operatorType: Int, operatorState: Boolean) {
        when (operatorType) {
            TYPE_OPERATION_TYPE_SHOW_MENU -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_IMAGE,
                    0,
                    true
                )
            }

            TYPE_OPERATION_TYPE_COPY -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_IMAGE,
                    1,
                    true
                )
            }

            TYPE_OPERATION_TYPE_PASTE -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_IMAGE,
                    2,
                    true
                )
            }

            TYPE_OPERATION_TYPE_CUT -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_IMAGE,
                    3,
                    true
                )
            }

            // Save is the only image branch whose state comes from the caller, so a failed save
            // (4, false) records attachment 0, operation 4, false.
            TYPE_OPERATION_TYPE_SAVE -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_IMAGE,
                    4,
                    operatorState
                )
            }

            TYPE_OPERATION_TYPE_SHARE -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_IMAGE,
                    5,
                    true
                )
            }

            // As for cards, operator value 8 is recorded as operation code 6.
            8 -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_IMAGE,
                    6,
                    true
                )
            }
        }
    }

    /**
     * Speech audio handles only save, share and operator value 8. Save always reports true, while
     * share and 8 pass operatorState through, with 8 recorded as operation code 6. Show menu,
     * copy, paste and cut record nothing.
     */
    @JvmStatic
    private fun setEventClickSpeechAudioMenu(operatorType: Int, operatorState: Boolean) {
        when (operatorType) {
            TYPE_OPERATION_TYPE_SAVE -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_SPEECH_AUDIO,
                    4,
                    true
                )
            }

            TYPE_OPERATION_TYPE_SHARE -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_SPEECH_AUDIO,
                    5,
                    operatorState
                )
            }

            8 -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_SPEECH_AUDIO,
                    6,
                    operatorState
                )
            }
        }
    }

    /**
     * Voice handles only show menu, save and share, and share is its one branch that passes
     * operatorState through. Operator value 8 records nothing here, unlike in the image, card and
     * speech audio methods.
     */
    @JvmStatic
    private fun setEventClickVoiceMenu(operatorType: Int, operatorState: Boolean) {
        when (operatorType) {
            TYPE_OPERATION_TYPE_SHOW_MENU -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_VOICE,
                    0,
                    true
                )
            }

            TYPE_OPERATION_TYPE_SAVE -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_VOICE,
                    4,
                    true
                )
            }

            TYPE_OPERATION_TYPE_SHARE -> {
                StatisticsUtils.setEventClickAttachmentsMenu(
                    appContext,
                    TYPE_ATTACHMENT_TYPE_VOICE,
                    5,
                    operatorState
                )
            }
        }
    }

    /**
     * Entry for callers that already hold an attachment constant. It dispatches the same way as
     * the other two public entries, and any other value, including the paint type, falls into the
     * empty else branch.
     */
    @JvmStatic
    fun setEventClickAttachmentsMenu(attachmentType: Int, operatorType: Int, operatorState: Boolean) {
        when (attachmentType) {
            TYPE_ATTACHMENT_TYPE_IMAGE -> {
                setEventClickImageMenu(operatorType, operatorState)
            }

            TYPE_ATTACHMENT_TYPE_CARD -> {
                setEventClickCardMenu(operatorType)
            }

            TYPE_ATTACHMENT_TYPE_VOICE -> {
                setEventClickVoiceMenu(operatorType, operatorState)
            }

            TYPE_ATTACHMENT_TYPE_SPEECH_AUDIO -> {
                setEventClickSpeechAudioMenu(operatorType, operatorState)
            }
            else -> {}
        }
    }
}
