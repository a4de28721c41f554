/*
 * Defers one of two three-argument calls as a Kotlin no-argument function. Kind 0 passes a
 * HandPaintItem, a RectF and the fragment to HandPaintNoteFragment.handlePaintItemRect; any other
 * kind passes two jsoup Elements and an IOSWirelessHtmlAnalyzeUtil to parseParagraphChildren.
 */
package com.nearme.note.paint;

import android.graphics.RectF;

import com.oplus.migrate.backuprestore.plugin.third.analyze.ios.wireless.IOSWirelessHtmlAnalyzeUtil;

import kotlin.jvm.functions.Function0;

import org.jsoup.nodes.Element;

public final class PaintSupplier
  implements Function0
{
  // Selects which supplier is invoked
  public final int kind;
  
  public final Object target;
  
  public final Object argument;
  
  public final Object extra;
  
  public PaintSupplier(Object target, int kind, Object argument, Object extra) {
    this.kind = kind;
    this.target = target;
    this.argument = argument;
    this.extra = extra;
  }
  
  @Override
  public final Object invoke() {
    int kind = this.kind;
    Object extra = this.extra, argument = this.argument, target = this.target;
    switch (kind) {
      case 0:
        // The stored fields go in a different order per kind: here extra comes first and target
        // last, while the other branch keeps target, argument, extra.
        return HandPaintNoteFragment.handlePaintItemRect((HandPaintItem)extra, (RectF)argument, (HandPaintNoteFragment)target);
      default:
        return IOSWirelessHtmlAnalyzeUtil.parseParagraphChildren((Element)target, (Element)argument, (IOSWirelessHtmlAnalyzeUtil)extra);
    } 
  }
}
