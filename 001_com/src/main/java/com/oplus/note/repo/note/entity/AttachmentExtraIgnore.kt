package com.oplus.note.repo.note.entity

/**
 * Annotation to ignore an annotated field in Note json.
 *
 */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class AttachmentExtraIgnore
