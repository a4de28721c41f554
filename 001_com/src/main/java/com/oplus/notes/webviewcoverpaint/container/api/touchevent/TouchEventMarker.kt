/*
 * Empty marker interface: it declares no members, so implementing it only tags a type.
 */
package com.oplus.notes.webviewcoverpaint.container.api.touchevent

interface TouchEventMarker {
}
