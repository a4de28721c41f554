/*
 * Private no-op infix extension on Engine, usable only within this file.
 */
package com.valberen.vfxsdk.doodleengine.galnolia.utils

import com.galnolia.HTREngines.shape.sdk.Engine

private infix fun Engine.setInitializeCallback(any: Any) {

}
