/*
 * Exposes the single shared HtmlTransformManager as a top-level property.
 */
package com.oplus.richtext.transform.manager

val htmlTransManager: HtmlTransformManager by HtmlTransformManager.lazyInstance
