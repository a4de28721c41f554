/*
 * Internal ValueAnimator subclass that adds nothing to ValueAnimator.
 */
package com.oplus.richtext.editor.view

import android.animation.ValueAnimator

internal class PaintAnimator : ValueAnimator()
