package com.oplus.richtext.editor.collector

/**
 * 样式Span收集模式
 */
enum class SpanCollectMode {
    /**
     * 需要收集且只收集与指定Span类型完全相同的Span
     *
     * 例如：指定Span类型为[android.text.style.StyleSpan]，则只会包含实际Span类型
     * 是[android.text.style.StyleSpan]类型的部分。
     */
    EXACT,

    /**
     * 需要收集指定样式flag对应的样式类型的Span
     *
     * 例如：指定Span类型为[android.text.style.StyleSpan]，flag为[android.graphics
     * .Typeface.BOLD]，则不只会包含实际Span类型是[android.text.style.StyleSpan]类型的部分，
     * 实际Span类型为[android.text.style.BulletSpan]同时flag为[android.graphics.Typeface
     * .BOLD]的部分也会被收集到。
     */
    SPAN_FLAGS
}
