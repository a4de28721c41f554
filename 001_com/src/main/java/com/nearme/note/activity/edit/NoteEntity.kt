/*
 * Holds a note's ordered list of content elements and a separate list of elements removed from it,
 * and notifies one optional observer when the list changes. Adding, inserting and removing must
 * run on the main thread, or they throw IllegalAccessError. Insertion marks an element with
 * operation 1, and removal marks it with operation 3 before moving it to the deleted list.
 * Observer calls fire only after setEnableObserver(true), so elements can be loaded first without
 * notifications. The deleted list feeds getDeletePicture, while the normal list drives share text,
 * character counts and the picture cap.
 */
package com.nearme.note.activity.edit

import android.os.Looper
import android.text.TextUtils
import android.util.Log
import com.nearme.note.data.NoteAttribute
import com.nearme.note.data.NoteAttribute.PictureAttribute
import com.oplus.note.logger.NoteLoggers

class NoteEntity {

    /**
     * Gate for notifyEleChanged; it is false by default, so changes made before
     * setEnableObserver(true) reach no observer.
     */
    private var isEnableObserver = false

    var elementObserver: ElementObserver? = null
    private val mNormalEles: MutableList<NoteAttribute> = ArrayList()
    private val mDeletedEles: MutableList<NoteAttribute> = ArrayList()
    var noteGuid: String? = null
    var noteState: Int = 0

    /**
     * Returns true when the index is out of range, e.g. -1 or size, so callers bail out on true.
     */
    private fun checkIndex(index: Int): Boolean {
        return index < 0 || index >= mNormalEles.size
    }

    private fun notifyEleChanged() {
        if (isEnableObserver) {
            elementObserver?.onChange()
        }
    }

    fun addElement(ele: NoteAttribute) {
        checkCallingThread("addElement")
        mNormalEles.add(ele)
        notifyEleChanged()
    }

    /**
     * Clears without marking operations, moving anything to the deleted list or notifying the
     * observer.
     */
    fun clearNormalElement() {
        mNormalEles.clear()
    }

    /**
     * Returns null when nothing was removed, but an empty set when there are removals and none of
     * them is a PictureAttribute.
     */
    fun getDeletePicture(): Set<String>? {
        if (mDeletedEles.isNullOrEmpty()) {
            return null
        }
        val pictureOperations: MutableSet<String> = HashSet()
        val imageString = StringBuilder()
        // Each removed picture becomes "type,noteGuid,attrGuid,param". The set drops identical
        // strings, and the builder is emptied after each one so entries don't run together.
        for (attr in mDeletedEles) {
            if (attr is PictureAttribute) {
                attr.run {
                    imageString.apply {
                        append(type)
                        append(",")
                        append(noteGuid)
                        append(",")
                        append(attrGuid)
                        append(",")
                        append(param)
                    }
                    pictureOperations.add(imageString.toString())
                    imageString.delete(0, imageString.length)
                }
            }
        }
        return pictureOperations
    }

    fun getElement(index: Int): NoteAttribute? {
        if (checkIndex(index)) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "getElement wrong index")
            return null
        }
        return mNormalEles[index]
    }

    /**
     * Compares the given value with each element's content, not with an attrGuid field, and
     * returns the first PictureAttribute that matches; a text element with the same content is
     * passed over.
     */
    fun getElementByAttrGuid(attrGuid: String?): PictureAttribute? {
        if (attrGuid == null) {
            return null
        }
        for (attribute in mNormalEles) {
            if (attrGuid == attribute.content && attribute is PictureAttribute) {
                return attribute
            }
        }
        return null
    }

    fun getElementCount(): Int {
        return mNormalEles.size
    }

    /**
     * Returns the live list, so changes made through it skip both the thread check and the
     * observer.
     */
    fun getElements(): MutableList<NoteAttribute> {
        return mNormalEles
    }

    fun getDeleteElements(): MutableList<NoteAttribute> {
        return mDeletedEles
    }

    fun getPicCount(): Int {
        var picCount = 0
        for (ele in getElements()) {
            if (NoteEntityUtils.isPicAttr(ele)) {
                picCount++
            }
        }
        return picCount
    }

    /**
     * Builds share text: type 2 elements are trimmed and joined with no separator, type 6 adds its
     * content plus a newline, and any other type adds only a newline. One trailing newline is cut
     * at the end.
     */
    fun getTextContentForShare(): String {
        val builder = StringBuilder("")
        val len = this.getElementCount()
        for (index in 0 until len) {
            val ele: NoteAttribute? = this.getElement(index)
            if (ele == null) {
                NoteLoggers.untitledLogger.error("NoteEntity", "getTextContentForShare: ele is null!")
                return ""
            } else {
                val type = ele.type.toInt()
                when (type) {
                    2 -> if (!TextUtils.isEmpty(ele.content)) {
                        val content = ele.content
                        var start = 0
                        var end = content!!.length - 1
                        var findStart = false
                        // Two-phase trim: first advance start past chars at or below space, then
                        // pull end back. For "  hi \n", start stops at 2 and end at 3, giving
                        // "hi". An all-blank string ends with start = end + 1, so nothing is
                        // appended.
                        while (start <= end) {
                            val index = if (!findStart) start else end
                            val isWhileSpace = (content[index].toInt() <= ' '.toInt())
                            if (!findStart) {
                                if (!isWhileSpace) {
                                    findStart = true
                                } else {
                                    start++
                                }
                            } else {
                                if (!isWhileSpace) break
                                end--
                            }
                        }
                        builder.append(content.subSequence(start, end + 1))
                    }
                    6 -> if (!TextUtils.isEmpty(ele.content)) {
                        builder.append(ele.content)
                        builder.append("\n")
                    }
                    else -> builder.append("\n")
                }
            }
        }
        val lastIndex = builder.lastIndexOf("\n")
        return if (lastIndex >= 0 && lastIndex == builder.length - 1) {
            builder.substring(0, builder.lastIndexOf("\n"))
        } else builder.toString()
    }

    /**
     * Counts characters only in type 2 elements; null content adds nothing.
     */
    fun getTotalCharCount(): Int {
        var count = 0
        for (ele in getElements()) {
            if (ele.type.toInt() == 2) {
                val content = ele.content
                if (content != null) {
                    count += ele.content!!.length
                }
            }
        }
        return count
    }

    fun insertElement(index: Int, ele: NoteAttribute) {
        checkCallingThread("insertElement")
        ele.setOperation(1.toByte())
        // Out-of-range indexes are clamped rather than rejected: an index at or past size appends,
        // and a negative one inserts at the front.
        if (index >= mNormalEles.size) {
            mNormalEles.add(ele)
        } else if (index < 0) {
            mNormalEles.add(0, ele)
        } else {
            mNormalEles.add(index, ele)
        }
        notifyEleChanged()
    }

    fun isEnableObserver(): Boolean {
        return isEnableObserver
    }

    fun reachMaxImageCountLimit(): Boolean {
        // The size check comes first, so pictures are not counted when the list has fewer than 50
        // elements, since the picture count can't exceed the list size.
        return getElements().size >= PICS_UPPER_BOUND && getPicCount() >= PICS_UPPER_BOUND
    }

    fun removeElement(index: Int): Int {
        checkCallingThread("removeElement")
        if (checkIndex(index)) {
            NoteLoggers.untitledLogger.log(Log.WARN, TAG, "removeElement wrong index")
            return -1
        }
        // The element is marked with operation 3 before it moves to the deleted list, and the
        // returned value is its position in that list.
        val attr = mNormalEles.removeAt(index).apply {
            setOperation(3.toByte())
        }
        mDeletedEles.add(attr)
        notifyEleChanged()
        return mDeletedEles.size - 1
    }

    fun resetElementsState(state: Byte) {
        val elementCount: Int = getElementCount()
        for (index in 0 until elementCount) {
            mNormalEles[index].setOperation(state)
        }
    }

    fun restoreRemovedElement(index: Int) {
        if (mDeletedEles.isNullOrEmpty() || index >= mDeletedEles.size) {
            return
        }
        mDeletedEles.removeAt(index)
    }

    fun setEnableObserver(isEnableObserver: Boolean) {
        this.isEnableObserver = isEnableObserver
    }

    fun updateElement(position: Int, type: Int) {
        notifyEleChanged()
    }

    /**
     * Sets link highlighting on every TextAttribute and notifies once after the loop, not once per
     * element.
     */
    fun updateLinkClickState(enabled: Boolean) {
        val elementCount = getElementCount()
        for (index in 0 until elementCount) {
            val ele = mNormalEles[index]
            if (ele is NoteAttribute.TextAttribute) {
                ele.isHighLightLink = enabled
            }
        }
        notifyEleChanged()
    }

    interface ElementObserver {
        fun onChange()
    }

    companion object {
        private const val TAG = "NoteEntity"

        /**
         * Picture cap that reachMaxImageCountLimit checks against.
         */
        const val PICS_UPPER_BOUND = 50

        const val STATE_NEW: Int = 0
        const val STATE_MODIFIED: Int = 1
        const val STATE_UNCHANGE: Int = 3

        private fun isOnMainThread(): Boolean {
            return Looper.myLooper() == Looper.getMainLooper()
        }

        /**
         * Only addElement, insertElement and removeElement call this check; reads and the other
         * updates don't check the thread.
         */
        private fun checkCallingThread(methodName: String) {
            if (!isOnMainThread()) {
                throw IllegalAccessError("You should call this method [$methodName] in main ui thread!")
            }
        }
    }
}
