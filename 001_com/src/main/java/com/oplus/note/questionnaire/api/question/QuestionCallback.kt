/*
 * Declares a memberless interface, usable only as a type.
 */
package com.oplus.note.questionnaire.api.question

interface QuestionCallback
