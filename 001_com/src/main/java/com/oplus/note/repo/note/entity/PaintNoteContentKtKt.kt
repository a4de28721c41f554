@file:JvmName("PaintNoteContentKtKt")

package com.oplus.note.repo.note.entity

/**
 * Builds a PaintNoteContent message through the DSL.
 */
@kotlin.jvm.JvmName("-initializepaintNoteContent")
inline fun paintNoteContent(block: com.oplus.note.repo.note.entity.PaintNoteContentKt.Dsl.() -> kotlin.Unit): com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent =
  com.oplus.note.repo.note.entity.PaintNoteContentKt.Dsl._create(com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.newBuilder()).apply { block() }._build()

/**
 * Returns a modified copy of this PaintNoteContent.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.copy(block: com.oplus.note.repo.note.entity.PaintNoteContentKt.Dsl.() -> kotlin.Unit): com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent =
  com.oplus.note.repo.note.entity.PaintNoteContentKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * Returns a modified copy of this Paint.
 */
@kotlin.jvm.JvmSynthetic
inline fun com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint.copy(block: com.oplus.note.repo.note.entity.PaintNoteContentKt.PaintKt.Dsl.() -> kotlin.Unit): com.oplus.note.repo.note.entity.PaintNoteContentProto.PaintNoteContent.Paint =
  com.oplus.note.repo.note.entity.PaintNoteContentKt.PaintKt.Dsl._create(this.toBuilder()).apply { block() }._build()
