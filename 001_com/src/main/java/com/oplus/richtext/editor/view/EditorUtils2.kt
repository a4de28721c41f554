/*
 * Empty class with no members and no constructor logic of its own.
 */
package com.oplus.richtext.editor.view

class EditorUtils2
