/*
 * Declares an internal helper class with no members in the editor view package.
 */
package com.oplus.richtext.editor.view

internal class PaintViewHelper
