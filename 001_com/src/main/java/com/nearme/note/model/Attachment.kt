/*
 * Holds one note attachment's id, owning note id, type code, change state, optional checksum,
 * location and nested picture and sub-attachment data, and carries it between Android components
 * as a Parcelable. writeToParcel writes the fields in a fixed order and CREATOR reads them back in
 * that same order, so both must change together. Each nested object is preceded by an int flag
 * that says whether it is present.
 */
package com.nearme.note.model

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.Keep
import java.util.UUID

@Keep
data class Attachment(
    val attachmentId: String = UUID.randomUUID().toString(),
    var richNoteId: String = "",
    var type: Int = 0,
    var state: Int = STATE_NEW,
    var md5: String? = null,
    var url: String? = null,
    var picture: Picture? = null,
    var subAttachment: SubAttachment? = null,
    var checkPayload: String? = null
) : Parcelable {

    companion object {

        /**
         * These type codes choose the file suffix in absolutePath; any code outside 0 to 6 makes
         * that function throw.
         */
        const val TYPE_PICTURE = 0
        const val TYPE_PAINT = 1
        const val TYPE_VOICE = 2
        const val TYPE_COVER_PICTURE = 3
        const val TYPE_COVER_PAINT = 4
        const val TYPE_SPEECH_AUDIO = 5
        const val TYPE_SPEECH_LRC = 6

        /**
         * STATE_NEW is the default, so a freshly built attachment counts as new.
         */
        const val STATE_NEW = 0
        const val STATE_UNCHANGE = 1
        const val STATE_MODIFIED = 2

        @JvmField
        val CREATOR: Parcelable.Creator<Attachment> = object : Parcelable.Creator<Attachment> {
            override fun createFromParcel(parcel: Parcel): Attachment {
                // The first two strings are asserted non-null because writeToParcel always writes
                // the non-null attachmentId and richNoteId there.
                return Attachment(
                    parcel.readString()!!,
                    parcel.readString()!!,
                    parcel.readInt(),
                    parcel.readInt(),

                    parcel.readString(),
                    parcel.readString(),
                    if (parcel.readInt() == 0) null else Picture.CREATOR.createFromParcel(parcel),
                    if (parcel.readInt() == 0) null else SubAttachment.CREATOR.createFromParcel(
                        parcel
                    ),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<out Attachment?> {
                return arrayOfNulls(size)
            }

        }
    }

    /**
     * Returning 0 declares that the parcel carries no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(attachmentId)
        out.writeString(richNoteId)
        out.writeInt(type)
        out.writeInt(state)

        // These may be null, and writeString/readString carry that null across.
        out.writeString(md5)
        out.writeString(url)
        // A leading 0/1 flag marks whether the nested parcelable follows
        val picture = this.picture
        // The flag is read back in createFromParcel to choose between null and Picture.CREATOR.
        if (picture == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            picture.writeToParcel(out, flags)
        }
        val subAttachment = this.subAttachment
        if (subAttachment == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            subAttachment.writeToParcel(out, flags)
        }
        // Written last, after both nested blocks, to match the last readString in
        // createFromParcel.
        out.writeString(checkPayload)

    }
}
