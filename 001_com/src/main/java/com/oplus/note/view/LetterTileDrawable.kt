/*
 * Draws a filled circle in a tile colour and, on top of it, either one letter taken from a name or
 * a default bitmap. The first instance loads the colour resources into companion fields under a
 * lock, and all later instances reuse them. The constructor picks the letter and derives the
 * colour from a hash of the name. draw reuses one Paint and a one-char buffer per instance, plus a
 * Rect in the companion that every instance writes to.
 */
package com.oplus.note.view

import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Paint.Align
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.nearme.note.util.ImageHelper
import com.ixlalor.note.R
import kotlin.math.abs
import kotlin.math.min

/**
 * A drawable that encapsulates all the functionality needed to display a letter tile to
 * represent a given name.
 *
 * This class does not handle any animations and simply draws the tile based on the given arguments.
 */
class LetterTileDrawable @JvmOverloads constructor(
    res: Resources,
    name: String?,
    email: String?,
    isMyAccount: Boolean,
    val isImage: Boolean,
    val defaultImageRes: Int
) : Drawable() {

    /**
     * Holds an uppercased first char for ASCII letters, the first char as is for any other letter
     * or digit, and null otherwise.
     */
    private val letter: Char?
    var color: Int = 0
    /**
     * A letterScale of 1.0 leaves sizes unchanged, and because isCircle is true the rectangle
     * branch in draw is never taken.
     */
    val letterScale = 1.0f
    val isCircle: Boolean = true

    /**
     * Reused by draw to pass the letter to Paint without allocating a new array.
     */
    private val charBuffer = CharArray(1)
    private val paintLazy: Lazy<Paint> = lazy {
        Paint().apply {
            isFilterBitmap = true
            isDither = true
            textAlign = Align.CENTER
            isAntiAlias = true
        }
    }
    /**
     * The default bitmap is built only when draw first needs it, that is when there is no letter
     * or isImage is set.
     */
    private val bitmapLazy: Lazy<Bitmap> = lazy { ImageHelper.drawGlideDrawable2Bitmap(res, defaultImageRes) }

    init {
        // Only the first instance fills these fields; later instances reuse them, whatever
        // Resources they are given.
        if (tileColors == null) {
            synchronized(LetterTileDrawable::class.java) {
                if (tileColors == null) {
                    tileColors = res.obtainTypedArray(R.array.letter_tile_colors)
                    meColor = res.getColor(R.color.letter_tile_color_for_me, null)
                    defaultColor = tileColors?.let {
                        // An empty colour array falls back to gray.
                        if (it.length() > 0) {
                            it.getColor(0, Color.GRAY)
                        } else Color.GRAY
                    } ?: Color.GRAY
                    fontColor = res.getColor(R.color.letter_tile_font_color)
                    // The fraction uses base 1, so a resource of 50% gives 0.5, the letter height
                    // relative to the tile's smaller side.
                    letterRatio = res.getFraction(R.fraction.letter_to_tile_ratio, 1, 1)
                }
            }
        }
        color = defaultColor
        // The email is used when name is null or empty.
        val nameStr = if (name.isNullOrEmpty()) {
            email
        } else name

        // '[' and '{' come right after 'Z' and 'z', so these ranges are exactly A-Z and a-z.
        letter = if (nameStr.isNullOrEmpty() || (!('A' <= nameStr[0] && nameStr[0] < '[') && !('a' <= nameStr[0] && nameStr[0] < '{'))) {
            // Other letters and digits, such as '7', are kept unchanged; anything else, such as
            // '#', leaves no letter, and the bitmap is drawn instead.
            if (!nameStr.isNullOrEmpty() && Character.isLetterOrDigit(nameStr.codePointAt(0))) {
                nameStr[0]
            } else null
        } else {
            Character.toUpperCase(nameStr[0])
        }

        // The own account gets meColor, empty text gets the default colour, and any other text
        // gets a tile colour picked by its hash.
        color = if (isMyAccount) {
            meColor
        } else {
            if (TextUtils.isEmpty(nameStr)) {
                defaultColor
            } else {
                val hashCode = nameStr?.hashCode() ?: 0
                // abs is taken on a Double, so Int.MIN_VALUE does not stay negative; for example,
                // a hash of -7 with 5 colours gives index 2.
                val index = (abs(hashCode.toDouble()) % tileColors!!.length()).toInt()
                tileColors!!.getColor(index, defaultColor)
            }
        }
    }

    private fun isEmpty(): Boolean {
        return bounds.isEmpty
    }

    override fun draw(canvas: Canvas) {
        // Nothing is drawn until the bounds have a non-zero area.
        if (isEmpty()) return
        val paint = paintLazy.value

        paint.color = color
        val tempBounds = bounds
        val width = tempBounds.width()
        val height = tempBounds.height()
        // The circle fits the smaller side, so bounds of 100x60 give a radius of 30.
        val minTempWidthOrHeight = min(width.toDouble(), height.toDouble()).toInt()
        val radius = minTempWidthOrHeight.toFloat() / 2

        if (isCircle) {
            canvas.drawCircle(tempBounds.centerX().toFloat(), tempBounds.centerY().toFloat(), radius, paint)
        } else {
            canvas.drawRect(tempBounds, paint)
        }

        // isImage forces the bitmap even when a letter exists.
        val shouldDrawLetter = (letter != null && !this.isImage)

        if (shouldDrawLetter) {
            // shouldDrawLetter has already ruled out null, so the elvis only satisfies the
            // nullable type.
            charBuffer[0] = letter ?: return

            // With a letterRatio of 0.5, a 60 px tile gives 30 px text.
            paint.textSize = (letterScale * letterRatio * minTempWidthOrHeight).toFloat()
            // textBounds is the companion Rect shared by all instances; it is overwritten here and
            // again in the bitmap branch.
            paint.getTextBounds(charBuffer, 0, 1, textBounds)
            paint.color = fontColor

            // Draw the letter in the center of the canvas. Note that the baseline for the
            // text is determined by taking the bounds of the text, dividing by two, and adding
            // the center y-coordinate.
            canvas.drawText(
                charBuffer,
                0,
                1,
                tempBounds.centerX().toFloat(),
                (tempBounds.centerY() - textBounds.exactCenterY()),
                paint
            )
        } else { // draw bitmap

            val bitmap = bitmapLazy.value
            val bWidth = bitmap.width
            val bHeight = bitmap.height

            // copyBounds returns a new Rect, so the drawable's own bounds are left untouched.
            val scaledBounds = copyBounds()
            // Builds a square of side min(width, height) centred in the bounds; scaledMin is half
            // of that side.
            val scaledMin = (min(scaledBounds.width().toDouble(), scaledBounds.height().toDouble()) * letterScale / 2).toInt()
            scaledBounds.set(
                scaledBounds.centerX() - scaledMin,
                scaledBounds.centerY() - scaledMin,
                scaledBounds.centerX() + scaledMin,
                scaledBounds.centerY() + scaledMin
            )

            // dx and dy are half the difference between the square's size and the bitmap's size;
            // for example, a square of 60 and a bitmap of 40 give 10.
            val dx = (scaledBounds.width() - bWidth) / 2
            val dy = (scaledBounds.height() - bHeight) / 2
            textBounds.set(dx, dy, dx + bWidth, dy + bHeight)
            // The bitmap is drawn at its own size into textBounds, with the paint still set to the
            // tile colour.
            canvas.drawBitmap(bitmap, null, textBounds, paint)
        }
    }

    /**
     * Alpha and colour filters are ignored by this drawable.
     */
    override fun setAlpha(alpha: Int) {
        // Needed for Drawable implementation
    }

    override fun setColorFilter(cf: ColorFilter?) {
    }

    @Suppress("DeprecatedCallableAddReplaceWith")
    @Deprecated(
        "Deprecated in Java",
        ReplaceWith("PixelFormat.OPAQUE", "android.graphics.PixelFormat")
    )
    override fun getOpacity(): Int {
        return PixelFormat.OPAQUE
    }

    companion object {
        /**
         * Shared by every instance and set once in init; tileColors is volatile so that the first
         * null check can run without the lock.
         */
        @Volatile
        internal var tileColors: TypedArray? = null

        internal var meColor: Int = 0

        internal var defaultColor: Int = 0

        internal var fontColor: Int = 0

        internal var letterRatio: Float = 0f

        private val textBounds = Rect()
    }
}
