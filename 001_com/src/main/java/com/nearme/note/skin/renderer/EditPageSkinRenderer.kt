/*
 * Builds the drawables for a skinned edit page: the content background, the top time-info strip,
 * the checkbox images and the content margins. Solid colors come from tinting the pure-color
 * resource, and each result is cached by its color string in one of two small LRU caches. Image
 * backgrounds are decoded from a file and wrapped as a nine-patch. Checkbox images are read from a
 * file path or a content URI, depending on whether the skin is embedded. A missing checkbox file
 * switches the dialog to the default skin and blanks that skin's detail in the shared skin list.
 */
package com.nearme.note.skin.renderer

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Rect
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.collection.LruCache
import androidx.core.content.ContextCompat
import com.nearme.note.activity.edit.NinePatchBitmapFactory
import com.nearme.note.skin.SkinBoardDialog
import com.nearme.note.skin.SkinData
import com.nearme.note.skin.api.SkinManager
import com.nearme.note.util.DarkModeUtil
import com.ixlalor.note.R
import com.oplus.note.logger.NoteLoggers
import com.oplus.note.repo.skin.bean.Skin
import java.io.File
import java.io.FileNotFoundException

class EditPageSkinRenderer {
    /**
     * Top-strip drawables keyed by color string. The cache holds up to ten entries and drops the
     * least recently used one first.
     */
    private val topDrawables = LruCache<String, Drawable>(LRU_CACHE_MAX_SIZE)
    /**
     * Content backgrounds get their own cache, so the same color key yields a separate drawable
     * instance here and in the top cache.
     */
    private val contentDrawables = LruCache<String, Drawable>(LRU_CACHE_MAX_SIZE)

    /**
     * Returns the cached drawable for a color key, or tints a copy of the pure-color resource and
     * caches it. A null key, or a resource that fails to load, gives null.
     */
    private fun getDrawable(cache: LruCache<String, Drawable>, context: Context, key: String?): Drawable? {
        if (key == null) {
            return null
        }
        if (cache.get(key) != null) {
            return cache.get(key)
        }
        // mutate() gives this drawable its own state, so the tint does not spread to other
        // drawables loaded from the same resource.
        val drawable = ContextCompat.getDrawable(context, R.drawable.skin_spotlight_pure_color)?.mutate()
        if (drawable != null) {
            val color = SkinManager.getColor(key)
            drawable.setTint(color)
            cache.put(key, drawable)
        }
        return cache.get(key)
    }

    /**
     * The top strip is colored from the toolbar background color, which is converted to a string
     * to serve as the cache key.
     */
    private fun getTimeInfoDrawable(context: Context, configuration: Skin.EditPage): Drawable? {
        val position = configuration.background.toolbarBgColor
        val key = SkinManager.getStringColor(position)
        return getDrawable(topDrawables, context, key)
    }

    private fun handleTypePicture(
        skinId: String,
        context: Context,
        configuration: Skin.EditPage,
        block: (Drawable?, Drawable?) -> Unit
    ) {
        val resId = configuration.background.contentCenterBg.img.toString()
        val uri = SkinManager.getUri(skinId, resId)

        // If decoding fails, the callback is never invoked, so the caller gets neither drawable.
        val bitmap = BitmapFactory.decodeFile(uri)
        if (bitmap == null) {
            NoteLoggers.untitledLogger.error(TAG, "Source bitmap is null")
            return
        }
        // The bitmap is wrapped as a nine-patch so it can stretch to the content area.
        val ninePatchDrawable =
            NinePatchBitmapFactory.createNinePatchDrawable(context.resources, bitmap)

        block.invoke(ninePatchDrawable, getTimeInfoDrawable(context, configuration))
    }

    /**
     * Delivers the content background and the top-strip drawable through the callback instead of
     * returning them. Type 1 is an image and type 2 is a solid color; any other type invokes
     * nothing.
     */
    fun getEditPageContentBackground(
        context: Context, skinId: String, configuration: Skin.EditPage,
        block: (Drawable?, Drawable?) -> Unit
    ) {
        configuration.background.contentCenterBg.also {
            when (it.type) {
                // Image background
                1 -> {
                    handleTypePicture(skinId, context, configuration, block)
                }
                // Solid color background
                2 -> {
                    val key = it.color.let { color ->
                        SkinManager.getStringColor(color)
                    }
                    block.invoke(
                        getDrawable(contentDrawables, context, key),
                        getTimeInfoDrawable(context, configuration)
                    )
                }
            }
        }
    }

    /**
     * Left and right margins of 24 and top and bottom margins of zero are each scaled by
     * getStableSize. The Rect holds these four margins, not coordinates.
     */
    fun getEditPageContentOffset(): Rect {
        return try {
            val marginLeft = SkinManager.getStableSize("24".toFloat())
            val marginTop = SkinManager.getStableSize("0".toFloat())
            val marginRight = SkinManager.getStableSize("24".toFloat())
            val marginBottom = SkinManager.getStableSize("0".toFloat())
            Rect(
                marginLeft.toInt(),
                marginTop.toInt(),
                marginRight.toInt(),
                marginBottom.toInt()
            )
        } catch (_: Exception) {
            // Ensure that there are no external exceptions
            Rect()
        }
    }

    companion object {
        private const val LRU_CACHE_MAX_SIZE = 10

        private const val TAG = "EditPageSkinRenderer"

        /**
         * For type 1, embedded skins are read through a content URI and other skins from a file
         * path. For type 2, the checked-on resource is tinted. A FileNotFoundException resets the
         * skin state; any other exception returns null without logging.
         */
        @SuppressLint("Range")
        fun getCheckDrawable(
            context: Context,
            skinId: String,
            checkboxRes: Skin.EditPage.Checkbox,
            skinDialog: SkinBoardDialog?
        ): Drawable? {
            return try {
                val checkedDrawable = checkboxRes.check
                when (checkedDrawable.type) {
                    1 -> {
                        val url = SkinManager.getUri(skinId, checkedDrawable.img.toString())
                        NoteLoggers.untitledLogger.error(TAG, "getCheckDrawable skinId:--$skinId")
                        if (!SkinManager.isEmbedSkin(skinId)) {
                            val checkboxFile = File(url)
                            // A downloaded skin whose checkbox file is gone is treated as broken:
                            // its state is reset and no drawable is returned.
                            if (checkboxFile.exists()) {
                                val bitmap: Bitmap = BitmapFactory.decodeFile(url)
                                BitmapDrawable(context.resources, bitmap)
                            } else {
                                resetSkinState(skinId, skinDialog)
                                null
                            }
                        } else {
                            // When openInputStream returns null, the result is null; use closes
                            // the stream after decoding.
                            context.contentResolver.openInputStream(Uri.parse(url))?.use {
                                val bitmap: Bitmap = BitmapFactory.decodeStream(it)
                                BitmapDrawable(context.resources, bitmap)
                            }
                        }
                    }
                    2 -> {
                        val drawable = ContextCompat.getDrawable(context, R.drawable.note_detail_todo_checked_on)
                        // The color_skin_white skin and manual skins keep the resource's own
                        // colors untinted.
                        if (skinId != "color_skin_white" && !SkinData.isManualSkin(skinId) && drawable != null
                        ) {
                            val color =
                                SkinManager.getIntColor(checkedDrawable.color)
                            drawable.mutate().setTint(color)
                        }
                        drawable
                    }
                    else -> null
                }
            } catch (e: FileNotFoundException) {
                NoteLoggers.untitledLogger.error(TAG, "CheckDrawable FileNotFoundException:${e.message}")
                resetSkinState(skinId, skinDialog)
                null
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Switches the dialog, if there is one, to the default skin, then blanks the detail of
         * every summary whose id matches. The whole list is then pushed back through
         * updateSkinList. If the list value is null, the list is left untouched.
         */
        private fun resetSkinState(skinId: String, skinDialog: SkinBoardDialog?) {
            skinDialog?.updateDefaultSkin()
            SkinManager.getSkinListData().value?.let {
                for (skinSummary in it) {
                    if (skinId == skinSummary.id) {
                        //清除单个皮肤和全局皮肤的状态
                        skinSummary.detail = ""
                    }
                }
                SkinManager.updateSkinList(it)
            }
        }

        /**
         * Follows the same file, URI and error paths as getCheckDrawable, but reads the uncheck
         * entry; only the type 2 branch differs.
         */
        @SuppressLint("Range")
        fun getUnCheckDrawable(
            context: Context,
            skinId: String,
            checkboxRes: Skin.EditPage.Checkbox,
            skinDialog: SkinBoardDialog?
        ): Drawable? {
            return try {
                val uncheckedDrawable = checkboxRes.uncheck
                when (uncheckedDrawable.type) {
                    1 -> {
                        val url = SkinManager.getUri(skinId, uncheckedDrawable.img.toString())
                        if (!SkinManager.isEmbedSkin(skinId)) {
                            val checkboxFile = File(url)
                            if (!checkboxFile.exists()) {
                                resetSkinState(skinId, skinDialog)
                                null
                            } else {
                                val bitmap: Bitmap = BitmapFactory.decodeFile(url)
                                BitmapDrawable(context.resources, bitmap)
                            }
                        } else {
                            context.contentResolver.openInputStream(Uri.parse(url))?.use {
                                val bitmap: Bitmap = BitmapFactory.decodeStream(it)
                                BitmapDrawable(context.resources, bitmap)
                            }
                        }
                    }
                    2 -> {
                        // The color_skin_white skin in dark mode uses the night resource without a
                        // tint. Every other case, including manual skins, tints the off resource
                        // with the unchecked color.
                        val drawable = if (skinId == "color_skin_white" && DarkModeUtil.isDarkMode(context)) {
                            ContextCompat.getDrawable(context, R.drawable.note_detail_todo_checked_off_night)
                        } else {
                            ContextCompat.getDrawable(context, R.drawable.note_detail_todo_checked_off)
                                ?.mutate()?.apply {
                                    val color =
                                        SkinManager.getIntColor(uncheckedDrawable.color)
                                    setTint(color)
                                }
                        }
                        drawable
                    }
                    else -> null
                }
            } catch (e: FileNotFoundException) {
                NoteLoggers.untitledLogger.error(TAG, "UnCheckDrawable FileNotFoundException:${e.message}")
                resetSkinState(skinId, skinDialog)
                null
            } catch (e: Exception) {
                null
            }
        }
    }
}
