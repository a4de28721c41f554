/*
 * Keeps one shared instance of each style class, built lazily the first time it is read. Each
 * delegate uses a synchronized lazy, so concurrent first reads get the same object. Only the four
 * compose styles can be read from outside the companion.
 */
package com.oplus.richtext.editor.styles

/**
 * The class holds no state of its own, so callers read styles as StylesFactory.bulletStyle without
 * constructing it.
 */
class StylesFactory {

    /**
     * Each property starts on its own first read: reading one style constructs only that style.
     */
    companion object {

        // Custom Style
        private val boldStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BoldStyle() }

        private val italicStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ItalicStyle() }

        private val textSizeStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TextSizeStyle() }

        private val backgroundColorStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            BackgroundColorStyle()
        }

        private val underlineStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { UnderlineStyle() }

        private val strikethroughStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            StrikethroughStyle()
        }

        private val bulletHXStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BulletHXStyle() }

        private val colorStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ColorStyle() }

        // Compose Style
        val numberStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { NumberStyle() }

        /**
         * If two threads read this first at once, one waits, the constructor runs once, and both
         * receive that instance.
         */
        val bulletStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { BulletStyle() }

        val alignStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AlignStyle() }

        val checkBoxStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { CheckBoxStyle() }

        // Paragraph Style
        private val titleStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TitleStyle() }

        private val smallTitleStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SmallTitleStyle() }

        private val subTitleStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SubTitleStyle() }

        private val contentStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ContentStyle() }

        private val aidTextStyle by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AidTextStyle() }
    }
}
