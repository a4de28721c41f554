package com.oplus.richtext.editor.styles

import android.text.Layout
import com.oplus.richtext.core.spans.RichSpan

/**
 * A rich-text style that the tool bar applies with a value of type [V] (on or off, a size, a
 * colour, an alignment); [StylesFactory] holds one of each, and the web-view editor's tool bar
 * listener maps each kind to its editor command.
 */
abstract class RichStyle<V, C : RichSpan>

// Character styles
class BoldStyle : RichStyle<Boolean, RichSpan>()
class ItalicStyle : RichStyle<Boolean, RichSpan>()
class UnderlineStyle : RichStyle<Boolean, RichSpan>()
class StrikethroughStyle : RichStyle<Boolean, RichSpan>()
class TextSizeStyle : RichStyle<Int, RichSpan>()
class BackgroundColorStyle : RichStyle<Int, RichSpan>()
class ColorStyle : RichStyle<String, RichSpan>()
class AidTextStyle : RichStyle<Boolean, RichSpan>()

// List and paragraph styles
class BulletStyle : RichStyle<Boolean, RichSpan>()
class BulletHXStyle : RichStyle<Boolean, RichSpan>()
class NumberStyle : RichStyle<Boolean, RichSpan>()
class CheckBoxStyle : RichStyle<Boolean, RichSpan>()
class AlignStyle : RichStyle<Layout.Alignment, RichSpan>()
class TitleStyle : RichStyle<Boolean, RichSpan>()
class SubTitleStyle : RichStyle<Boolean, RichSpan>()
class SmallTitleStyle : RichStyle<Boolean, RichSpan>()
class ContentStyle : RichStyle<Boolean, RichSpan>()
