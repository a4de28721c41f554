/*
 * Empty marker interface; it declares no members, so implementing it adds no behaviour.
 */
package com.oplus.richtext.editor.view

interface EditorMarker
