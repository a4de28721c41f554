/*
 * Serves two one-argument Kotlin functions chosen by kind. Kind 0 forwards an AiMenuItemData to
 * NewPaintFragment.filterAiMenuItem, and any other kind reports as a Boolean whether a Path is a
 * directory.
 */
package com.nearme.note.paint;

import com.valberen.vfxsdk.doodleengine.toolkit.data.AiMenuItemData;

import java.nio.file.Files;
import java.nio.file.Path;

import kotlin.jvm.functions.Function1;

public final class PaintFilterFunction
  implements Function1
{
  // Selects which filter is applied
  public final int kind;
  
  public PaintFilterFunction(int kind) {
    this.kind = kind;
  }
  
  @Override
  public final Object invoke(Object object) {
    int kind = this.kind;
    switch (kind) {
      case 0:
        return NewPaintFragment.filterAiMenuItem((AiMenuItemData)object);
      default:
        // The empty LinkOption array means symbolic links are followed, so a link to a directory
        // counts as a directory.
        return Boolean.valueOf(Files.isDirectory((Path)object, new java.nio.file.LinkOption[0]));
    } 
  }
}
