// Stand-in for the AI unit SDK's image rotation (not in the tree), written from its caller
// DocRectificationClient, which sends the value as the "orientation" parameter: the image's
// rotation angle in degrees.
package com.oplus.rensalia.vision.client

enum class Rotate(val value: Int) {
    ROTATE_0(0),
    ROTATE_90(90),
    ROTATE_180(180),
    ROTATE_270(270),
}
