package com.nearme.note.view

import com.google.android.material.transition.platform.MaterialContainerTransformSharedElementCallback

/**
 * The shared-element callback of the container transform between the notes list and an opened
 * note: the material library's callback under the name the app uses.
 */
class ColorContainerTransformSharedElementCallback : MaterialContainerTransformSharedElementCallback()
