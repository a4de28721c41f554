/*
 * Holds one hand-drawn page of a note together with its pending edits, which live in a second,
 * private HandPaintItem. Each update method creates that pending item on first use, writes into it
 * and sets isDirty, while the committed fields stay unchanged. The refresh* getters read the
 * pending value first and fall back to the committed one, so callers see edits before they are
 * applied. reset() then copies the non-null pending values into the committed fields and drops the
 * pending item.
 */
package com.nearme.note.paint

import com.oplus.note.repo.note.entity.PaintAttachment

data class HandPaintItem(
    val index: Int,
    val noteId : String,
    var paint : PaintAttachment?,
    var pic : PaintAttachment?,
    var skinPic : PaintAttachment?,
    var skin : String?,
    var text : PaintAttachment?,
    var mixture: PaintAttachment,
    var images: List<PaintAttachment>?,
    var isEditing : Boolean
    ) {
    var isDirty : Boolean = false
    /**
     * Pending edits: null until generateNewItemIfNeeded runs, and cleared again by reset.
     */
    private var _newItem: HandPaintItem? = null

    companion object {
        fun createEmptyItem(index: Int, noteId: String, skin: String? = null, skinPic: PaintAttachment? = null): HandPaintItem {
            return HandPaintItem(
                index = index,
                noteId = noteId,
                paint = null,
                mixture = PaintAttachment.Factory.createEmptyMixtureAttachment(noteId),
                pic = null,
                skin = skin,
                skinPic = skinPic,
                text = null,
                images = null,
                isEditing = false
            )
        }
    }
    val newItem: HandPaintItem?
        get() = _newItem

    val picture: PaintAttachment?
        get() = pic

    val skinPicture: PaintAttachment?
        get() = skinPic

    val picturePath: String?
        get() = pic?.absolutePath()

    val paintPath: String?
        get() = paint?.absolutePath()

    val mixturePath: String?
        get() = mixture.absolutePath()

    val skinPicturePath: String?
        get() = skinPic?.absolutePath()

    val refreshPicturePath: String?
        get() = newItem?.picturePath ?: picturePath

    val refreshMixturePath: String?
        get() = refreshMixture.absolutePath()

    val refreshPaintPath: String?
        get() = newItem?.paintPath ?: paintPath

    val refreshPaint: PaintAttachment?
        get() = newItem?.paint ?: paint

    val refreshPicture: PaintAttachment?
        get() = newItem?.picture ?: picture

    val refreshSkin: String?
        get() = newItem?.skin ?: skin

    /**
     * The pending mixture is used only when the pending item also has a paint, because
     * createEmptyItem always gives the pending item an empty mixture; after only updateSkin, the
     * pending paint is null and the committed mixture is returned.
     */
    val refreshMixture: PaintAttachment
        get() = if (newItem?.paint != null) newItem?.mixture ?: mixture else mixture

    val refreshText: PaintAttachment?
        get() = newItem?.text ?: text

    /**
     * A pending item made only by updateSkinPic has a null skin, so it counts as a skin change
     * whenever the committed skin is non-null.
     */
    fun needUpdateSkinPic(): Boolean =
        newItem != null && (newItem?.pic != null || newItem?.skin != skin)

    val refreshSkinPicture: PaintAttachment?
        get() = newItem?.skinPicture ?: skinPicture

    val refreshSkinPicturePath: String?
        get() = newItem?.skinPicturePath ?: skinPicturePath

    private fun withNewItem(update: (HandPaintItem) -> Unit) {
        generateNewItemIfNeeded()
        newItem?.let {
            update.invoke(it)
            isDirty = true
        }
    }

    /**
     * Every update path calls this first, so at most one pending item exists until reset.
     */
    fun generateNewItemIfNeeded() {
        if (_newItem == null) {
            _newItem = createEmptyItem(index, noteId)
        }
    }

    fun forceUpdateSkin(skinType: String) {
        generateNewItemIfNeeded()
        newItem?.apply {
            this.skin = skinType
            this@HandPaintItem.isDirty = true
        }
    }

    /**
     * Returns without marking dirty when the effective skin already matches; forceUpdateSkin skips
     * this check.
     */
    fun updateSkin(skinType: String) {
        if (refreshSkin == skinType) {
            return
        }

        generateNewItemIfNeeded()
        newItem?.apply {
            this.skin = skinType
            this@HandPaintItem.isDirty = true
        }
    }

    fun updatePaint(paint: PaintAttachment, picture: PaintAttachment, mixture: PaintAttachment) {
        generateNewItemIfNeeded()
        newItem?.apply {
            this.paint = paint
            this.pic = picture
            this.mixture = mixture
            this@HandPaintItem.isDirty = true
        }
    }

    fun updateSkinPic(skinPic: PaintAttachment) {
        generateNewItemIfNeeded()
        newItem?.apply {
            this.skinPic = skinPic
            this@HandPaintItem.isDirty = true
        }
    }

    /**
     * Appends to the pending list if there is one, else to the committed images, so the pending
     * list always holds the full result: committed [a], then putImages([b]) and putImages([c]),
     * gives pending [a, b, c]. An empty input changes nothing.
     */
    fun putImages(images: List<PaintAttachment>) {
        if (images.isEmpty()) {
            return
        }
        generateNewItemIfNeeded()
        newItem?.apply {
            val list = this.images ?: this@HandPaintItem.images
            val all = if (list == null) {
                images.toList()
            } else {
                list + images
            }
            this.images = all
            this@HandPaintItem.isDirty = true
        }
    }

    fun getRefreshImages(): List<PaintAttachment>? {
        val list = newItem?.images ?: images
        return list
    }

    /**
     * Pending picture, mixture, images and text are applied only when a pending paint exists; skin
     * and skinPic are applied on their own. A null pending value keeps the committed one, and
     * isDirty is not cleared here.
     */
    fun reset() {
        val newItem = _newItem ?: return
        newItem.paint?.let {
            paint = it
            newItem.pic?.let { it1 -> pic = it1 }
            mixture= newItem.mixture
            newItem.images?.let { it1 -> images = it1 }
            newItem.text?.let { it2 -> text = it2 }
        }
        newItem.skin?.let {  skin = it }
        newItem.skinPic?.let {  skinPic = it }
        _newItem = null
    }
}
