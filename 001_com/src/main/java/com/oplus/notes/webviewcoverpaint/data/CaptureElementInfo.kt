/*
 * Describes a page element to capture by id, save path, tag name and attribute map. The factories
 * build div elements keyed by an attachment id, which is also used as the element id. The audio,
 * file and file-card forms add a type attribute, while the attachment-id form carries no type and
 * an empty save path.
 */
package com.oplus.notes.webviewcoverpaint.data

import androidx.annotation.Keep

@Keep
data class CaptureElementInfo(
    val id: String,
    val savePath: String,
    val tagName: String,
    val attrs: Map<String, String>
) {
    /**
     * Attribute keys and type values used by the factories; every factory uses the div tag.
     */
    companion object {
        private const val KEY_TYPE = "type"
        private const val KEY_ATTACH_ID: String = "attachid"
        private const val TYPE_RECORD = "record"
        private const val TYPE_FILE = "file"
        private const val TYPE_FILE_CARD = "filecard"
        private const val DIV_TAG = "div"

        /**
         * For attachId "a1", this yields id "a1", tag div and attrs {type=record, attachid=a1}.
         */
        @JvmStatic
        fun getAudioElementInfo(attachId: String, savePath: String): CaptureElementInfo {
            return CaptureElementInfo(
                attachId,
                savePath,
                DIV_TAG,
                mapOf(
                    KEY_TYPE to TYPE_RECORD,
                    KEY_ATTACH_ID to attachId
                )
            )
        }

        @JvmStatic
        fun getFileElementInfo(attachId: String, savePath: String): CaptureElementInfo {
            return CaptureElementInfo(
                attachId,
                savePath,
                DIV_TAG,
                mapOf(
                    KEY_TYPE to TYPE_FILE,
                    KEY_ATTACH_ID to attachId
                )
            )
        }

        @JvmStatic
        fun getFileCardElementInfo(attachId: String, savePath: String): CaptureElementInfo {
            return CaptureElementInfo(
                attachId,
                savePath,
                DIV_TAG,
                mapOf(
                    KEY_TYPE to TYPE_FILE_CARD,
                    KEY_ATTACH_ID to attachId
                )
            )
        }

        /**
         * Unlike the three typed factories, this one carries only the attachid attribute and
         * leaves the save path empty.
         */
        @JvmStatic
        fun getElementByAttachId(attachId: String): CaptureElementInfo {
            return CaptureElementInfo(
                attachId,
                "",
                DIV_TAG,
                mapOf(
                    KEY_ATTACH_ID to attachId
                )
            )
        }
    }
}
