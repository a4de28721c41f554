/*
 * Empty marker interface with no members, so implementing it adds no behavior.
 */
package com.oplus.notes.webview.container.api.touchevent

interface TouchEventTag
