package com.oplus.richtext.editor.view.toolbar.itemview

/**
 * Marks an Int as the type code of a toolbar item (an [ItemView] or a [LineItemView]).
 */
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY, AnnotationTarget.FIELD)
annotation class ItemViewType
